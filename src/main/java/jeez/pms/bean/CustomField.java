/*
 * Describes one custom field read from a List element: its name, its column ID and its data type
 * text.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class CustomField {
    @Element(name = "Name", required = false)
    private String Name;
    @Element(name = "ColID", required = false)
    private int ColID;
    /**
     * DataType is free text as sent by the server; nothing here checks or converts it.
     */
    @Element(name = "DataType", required = false)
    private String DataType;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getColID() {
        return ColID;
    }

    public void setColID(int ColID) {
        this.ColID = ColID;
    }

    public String getDataType() {
        return DataType;
    }

    public void setDataType(String DataType) {
        this.DataType = DataType;
    }
}
