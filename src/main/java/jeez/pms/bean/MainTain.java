/*
 * Maps one <Bill> of a maintenance request to a serializable object that Simple XML can read or
 * write. Text fields carry dates, contents, company, amount and a user list as sent; nested
 * elements hold archives, type, images and materials. Materials are set through a list-taking
 * setter that wraps them, while the XML reader fills the wrapper field directly.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.Materials;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class MainTain implements Serializable {
    /**
     * Local row id of an offline bill; not in the XML.
     */
    private int Kid;
    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "MsgID", required = false)
    private int MsgID;
    /**
     * AproveStatusID is a raw int with no range check; 0 is also what an absent element gives.
     */
    @Element(name = "AproveStatusID", required = false)
    private int AproveStatusID;
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;
    @Element(name = "EmployeeName", required = false)
    private String EmployeeName;
    @Element(name = "BillNo", required = false)
    private String BillNo;
    /**
     * Date, StartDate and EndDate are plain strings; no format is enforced and no order between
     * start and end is checked.
     */
    @Element(name = "Date", required = false)
    private String Date;
    @Element(name = "StartDate", required = false)
    private String StartDate;
    @Element(name = "EndDate", required = false)
    private String EndDate;
    @Element(name = "Failurecontent", required = false)
    private String Failurecontent;
    @Element(name = "Description", required = false)
    private String Description;
    @Element(name = "Reason", required = false)
    private String Reason;
    @Element(name = "MaintianContent", required = false)
    private String MaintianContent;
    @Element(name = "MaintainCompany", required = false)
    private String MaintainCompany;
    /**
     * MaintainAmount is text, so an empty or non-numeric amount loads without error and any parse
     * is left to its users.
     */
    @Element(name = "MaintainAmount", required = false)
    private String MaintainAmount;
    /**
     * UserList is one string, not a list element; any separator inside it is not defined by this
     * class.
     */
    @Element(name = "UserList", required = false)
    private String UserList;
    /**
     * Archives and Type are nested elements, null when absent.
     */
    @Element(name = "Archives", required = false)
    private Archives Archives;
    @Element(name = "Type", required = false)
    private Type Type;
    /**
     * Unlike the inline lists elsewhere, the images sit inside an <Images> wrapper whose children
     * are <List> entries; Image is null when <Images> is absent.
     */
    @ElementList(name = "Images", entry = "List", required = false)
    private List<Accessory> Image;
    /**
     * The field is named MaterialsList but its element is <Materials>, and no setter takes a
     * Materials object.
     */
    @Element(name = "Materials", required = false)
    private Materials MaterialsList;
    /**
     * Offline bills only: whether it is to be submitted; not in the XML.
     */
    private boolean IsSubmit;

    public int getKid() {
        return Kid;
    }

    public void setKid(int Kid) {
        this.Kid = Kid;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getMsgID() {
        return MsgID;
    }

    public void setMsgID(int MsgID) {
        this.MsgID = MsgID;
    }

    public int getAproveStatusID() {
        return AproveStatusID;
    }

    public void setAproveStatusID(int AproveStatusID) {
        this.AproveStatusID = AproveStatusID;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getFailurecontent() {
        return Failurecontent;
    }

    public void setFailurecontent(String Failurecontent) {
        this.Failurecontent = Failurecontent;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getMaintianContent() {
        return MaintianContent;
    }

    public void setMaintianContent(String MaintianContent) {
        this.MaintianContent = MaintianContent;
    }

    public String getMaintainCompany() {
        return MaintainCompany;
    }

    public void setMaintainCompany(String MaintainCompany) {
        this.MaintainCompany = MaintainCompany;
    }

    public String getMaintainAmount() {
        return MaintainAmount;
    }

    public void setMaintainAmount(String MaintainAmount) {
        this.MaintainAmount = MaintainAmount;
    }

    public String getUserList() {
        return UserList;
    }

    public void setUserList(String UserList) {
        this.UserList = UserList;
    }

    public Archives getArchives() {
        return Archives;
    }

    public void setArchives(Archives Archives) {
        this.Archives = Archives;
    }

    public Type getType() {
        return Type;
    }

    public void setType(Type Type) {
        this.Type = Type;
    }

    public List<Accessory> getImage() {
        return Image;
    }

    public void setImage(List<Accessory> Image) {
        this.Image = Image;
    }

    /**
     * Returns the wrapper, not the list; the list itself is reached through the Materials class.
     */
    public Materials getMaterialsList() {
        return MaterialsList;
    }

    /**
     * Each call replaces the wrapper with a fresh Materials holding the given list, so a wrapper
     * obtained earlier from getMaterialsList no longer belongs to this bill; a null list still
     * yields a non-null wrapper.
     */
    public void setMaterials(List<Material> materials) {
        // Built here rather than at declaration, so MaterialsList stays null until this setter
        // runs or the XML supplies it.
        MaterialsList = new Materials();
        MaterialsList.setMaterials(materials);
    }

    public boolean getIsSubmit() {
        return IsSubmit;
    }

    public void setIsSubmit(boolean IsSubmit) {
        this.IsSubmit = IsSubmit;
    }
}
