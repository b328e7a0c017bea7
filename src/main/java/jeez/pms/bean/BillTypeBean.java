/*
 * One bill type read from a List element: an integer value paired with its display name, both
 * optional, so a missing Value reads as 0.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class BillTypeBean {
    @Element(name = "Value", required = false)
    private int Value;
    @Element(name = "Name", required = false)
    private String Name;

    public int getValue() {
        return Value;
    }

    public void setValue(int Value) {
        this.Value = Value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
