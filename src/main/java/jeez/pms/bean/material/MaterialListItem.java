/*
 * Maps one List element of a material line into text fields for ids, bill number, quantity,
 * amount, price, model, names and numbers, which Simple XML reads from matching children. Every
 * numeric value is kept as a String, so parsing and arithmetic fall to callers, and a missing
 * element leaves its field null. isFromMaterialBill has no setter, so its initial true is what
 * every instance reports.
 */
package jeez.pms.bean.material;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class MaterialListItem {
    @Element(name = "MaterialID", required = false)
    private String MaterialID;
    @Element(name = "BillNo", required = false)
    private String BillNo;
    @Element(name = "DetailId", required = false)
    private String DetailId;
    /**
     * Quantity, Amount and Price are text, and nothing here checks that Amount equals Quantity
     * times Price. A caller computing it must parse both, for example 3 and 2.5 giving 7.5.
     */
    @Element(name = "Quantity", required = false)
    private String Quantity;
    @Element(name = "Amount", required = false)
    private String Amount;
    @Element(name = "Price", required = false)
    private String Price;
    /**
     * Material use type id.
     */
    @Element(name = "TID", required = false)
    private String tID;
    /**
     * The short field names pArea, mName, mNumber, uName and uID bind to PArea, MName, MNumber,
     * UName and UID. The getters follow the field names, as in getpArea.
     */
    @Element(name = "PArea", required = false)
    private String pArea;
    @Element(name = "Model", required = false)
    private String Model;
    @Element(name = "MName", required = false)
    private String mName;
    @Element(name = "MNumber", required = false)
    private String mNumber;
    @Element(name = "UName", required = false)
    private String uName;
    @Element(name = "UID", required = false)
    private String uID;
    /**
     * Every item of this list comes from a material bill; not in the XML.
     */
    private boolean isFromMaterialBill = true;

    public String getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(String MaterialID) {
        this.MaterialID = MaterialID;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public String getDetailId() {
        return DetailId;
    }

    public void setDetailId(String DetailId) {
        this.DetailId = DetailId;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String Quantity) {
        this.Quantity = Quantity;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String gettID() {
        return tID;
    }

    public void settID(String tID) {
        this.tID = tID;
    }

    public String getpArea() {
        return pArea;
    }

    public void setpArea(String pArea) {
        this.pArea = pArea;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String Model) {
        this.Model = Model;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmNumber() {
        return mNumber;
    }

    public void setmNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getuID() {
        return uID;
    }

    public void setuID(String uID) {
        this.uID = uID;
    }

    /**
     * Nothing in this class writes the field after its initializer, so this returns true.
     */
    public boolean isFromMaterialBill() {
        return isFromMaterialBill;
    }
}
