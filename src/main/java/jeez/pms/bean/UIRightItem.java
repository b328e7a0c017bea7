/*
 * Maps one List entry of a UIRight element into an int ID and three text values (name, number and
 * description), which Simple XML reads.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class UIRightItem {
    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "Name", required = false)
    private String Name;
    /**
     * Number is text, not an int, so it keeps whatever form the XML gives. A missing element
     * leaves it null, while a missing ID reads as 0.
     */
    @Element(name = "Number", required = false)
    private String Number;
    @Element(name = "Description", required = false)
    private String Description;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }
}
