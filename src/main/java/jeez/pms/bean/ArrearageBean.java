/*
 * One row of an arrears listing read from a List element, extending HomeBean. A row is either a
 * date header or a fee with its due date, item, amount, base amount, calculation date and late
 * fee.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class ArrearageBean extends HomeBean {
    /**
     * 1 = a date header row; otherwise a fee row.
     */
    @Element(name = "ItemType", required = false)
    private int ItemType;
    /**
     * Missing elements leave these fields null. An absent ItemType reads as 0, which counts as a
     * fee row, not a header.
     */
    @Element(name = "ShouldDate", required = false)
    private String ShouldDate;
    @Element(name = "TollItem", required = false)
    private String TollItem;
    /**
     * Money values are kept as the text the server sent, with no number parsing, so formatting and
     * rounding stay as received.
     */
    @Element(name = "Amount", required = false)
    private String Amount;
    @Element(name = "BaseAmount", required = false)
    private String BaseAmount;
    @Element(name = "CalcDate", required = false)
    private String CalcDate;
    @Element(name = "LateFee", required = false)
    private String LateFee;

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int ItemType) {
        this.ItemType = ItemType;
    }

    public String getShouldDate() {
        return ShouldDate;
    }

    public void setShouldDate(String ShouldDate) {
        this.ShouldDate = ShouldDate;
    }

    public String getTollItem() {
        return TollItem;
    }

    public void setTollItem(String TollItem) {
        this.TollItem = TollItem;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getBaseAmount() {
        return BaseAmount;
    }

    public void setBaseAmount(String BaseAmount) {
        this.BaseAmount = BaseAmount;
    }

    public String getCalcDate() {
        return CalcDate;
    }

    public void setCalcDate(String CalcDate) {
        this.CalcDate = CalcDate;
    }

    public String getLateFee() {
        return LateFee;
    }

    public void setLateFee(String LateFee) {
        this.LateFee = LateFee;
    }
}
