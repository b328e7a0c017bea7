/*
 * Maps one Item element of a ReferenceForm into a Name and Value text pair, and either stays null
 * when its child element is absent.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class ReferenceFormValue {
    @Element(name = "Name", required = false)
    private String Name;
    @Element(name = "Value", required = false)
    private String Value;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }
}
