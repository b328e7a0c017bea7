/*
 * Maps one <Bill> element of a downloaded equipment bill list, carrying its BillID, Number and
 * Name as optional values.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class EquipmentBill implements Serializable {
    /**
     * Left at 0 when the element is missing; InspectionContent carries a BillID of the same int
     * type.
     */
    @Element(name = "BillID", required = false)
    private int BillID;
    @Element(name = "Number", required = false)
    private String Number;
    @Element(name = "Name", required = false)
    private String Name;

    public int getBillID() {
        return BillID;
    }

    public void setBillID(int BillID) {
        this.BillID = BillID;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
