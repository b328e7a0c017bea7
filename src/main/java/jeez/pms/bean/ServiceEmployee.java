/*
 * Maps one List element for an employee into an int ID, a name, a weight and an amount, which
 * Simple XML reads from matching children.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class ServiceEmployee {
    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "Name", required = false)
    private String Name;
    /**
     * Share of the work as decimal text.
     */
    @Element(name = "Weight", required = false)
    private String Weight;
    /**
     * Amount is a double while Weight is text, so any arithmetic combining them needs the caller
     * to parse Weight first. A missing Amount reads as 0.0.
     */
    @Element(name = "Amount", required = false)
    private double Amount;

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

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String Weight) {
        this.Weight = Weight;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }
}
