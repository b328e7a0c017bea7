/*
 * Maps one serializable <List> device row with Name, Equipment and Number text, all optional.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class MeetingDeviceItem implements Serializable {
    @Element(name = "Name", required = false)
    private String Name;
    /**
     * Equipment id as text.
     */
    @Element(name = "Equipment", required = false)
    private String Equipment;
    @Element(name = "Number", required = false)
    private String Number;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * Returns the text as sent; turning it into a numeric id needs a parse that fails on empty or
     * non-numeric text.
     */
    public String getEquipment() {
        return Equipment;
    }

    public void setEquipment(String Equipment) {
        this.Equipment = Equipment;
    }

    /**
     * Number is separate text from Equipment; neither is checked against the other.
     */
    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }
}
