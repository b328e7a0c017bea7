/*
 * Maps the <Data> response for one equipment record into a flat object holding failure, repair and
 * maintenance text and int fields, plus three nested sections for materials, attachments and
 * opinions. Every element is optional, so a partial response still loads and leaves missing fields
 * at null, 0 or an absent section. Dates and the amount are kept as the raw strings sent, with no
 * parsing or format check here.
 */
package jeez.pms.bean;

import jeez.pms.bean.material.Materials;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class EquipmentDetail {
    @Element(name = "ID", required = false)
    private int Id;
    /**
     * CheckMsgID and CanCheck are plain ints; 0 is also what a missing element yields, so 0 cannot
     * signal anything distinct from absence.
     */
    @Element(name = "CheckMsgID", required = false)
    private int CheckMsgID;
    @Element(name = "CanCheck", required = false)
    private int CanCheck;
    @Element(name = "Dealer", required = false)
    private String Dealer;
    @Element(name = "BillNo", required = false)
    private String BillNo;
    /**
     * BeginDate, EndDate and FailureTime stay as the text sent; anything that compares or orders
     * them must parse them first.
     */
    @Element(name = "BeginDate", required = false)
    private String BeginDate;
    @Element(name = "EndDate", required = false)
    private String EndDate;
    @Element(name = "FailureTime", required = false)
    private String FailureTime;
    @Element(name = "FailureContent", required = false)
    private String FailureContent;
    @Element(name = "FailureType", required = false)
    private String FailureType;
    @Element(name = "RepairContent", required = false)
    private String RepairContent;
    @Element(name = "MaintainCompany", required = false)
    private String MaintainCompany;
    /**
     * MaintainAmount is text, not a number, so any arithmetic needs a parse that can fail on empty
     * or non-numeric values.
     */
    @Element(name = "MaintainAmount", required = false)
    private String MaintainAmount;
    /**
     * EmployeeName is a display string only; no employee id travels with it in this class.
     */
    @Element(name = "EmployeeName", required = false)
    private String EmployeeName;
    @Element(name = "Reason", required = false)
    private String Reason;
    @Element(name = "EquipmentName", required = false)
    private String EquipmentName;
    @Element(name = "EquipmentPosition", required = false)
    private String EquipmentPosition;
    @Element(name = "Desc", required = false)
    private String Desc;
    /**
     * Materials comes from the material package and defines its own element layout; here the whole
     * section is null when <Materials> is absent.
     */
    @Element(name = "Materials", required = false)
    private Materials Materials;
    /**
     * Opinions holds its <List> entries inline, so an empty <Opinions/> gives a non-null wrapper
     * whose list is null.
     */
    @Element(name = "Accessories", required = false)
    private Accessories Accessories;
    @Element(name = "Opinions", required = false)
    private Opinions Opinions;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getCheckMsgID() {
        return CheckMsgID;
    }

    public void setCheckMsgID(int CheckMsgID) {
        this.CheckMsgID = CheckMsgID;
    }

    /**
     * Returns the raw int; nothing here limits it to particular values.
     */
    public int getCanCheck() {
        return CanCheck;
    }

    public void setCanCheck(int CanCheck) {
        this.CanCheck = CanCheck;
    }

    public String getDealer() {
        return Dealer;
    }

    public void setDealer(String Dealer) {
        this.Dealer = Dealer;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String BeginDate) {
        this.BeginDate = BeginDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getFailureTime() {
        return FailureTime;
    }

    public void setFailureTime(String FailureTime) {
        this.FailureTime = FailureTime;
    }

    public String getFailureContent() {
        return FailureContent;
    }

    public void setFailureContent(String FailureContent) {
        this.FailureContent = FailureContent;
    }

    public String getFailureType() {
        return FailureType;
    }

    public void setFailureType(String FailureType) {
        this.FailureType = FailureType;
    }

    public String getRepairContent() {
        return RepairContent;
    }

    public void setRepairContent(String RepairContent) {
        this.RepairContent = RepairContent;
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

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getEquipmentName() {
        return EquipmentName;
    }

    public void setEquipmentName(String EquipmentName) {
        this.EquipmentName = EquipmentName;
    }

    public String getEquipmentPosition() {
        return EquipmentPosition;
    }

    public void setEquipmentPosition(String EquipmentPosition) {
        this.EquipmentPosition = EquipmentPosition;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    /**
     * Field and class share the name Materials: the return type resolves to the class, while the
     * name in the return expression refers to the field.
     */
    public Materials getMaterials() {
        return Materials;
    }

    public void setMaterials(Materials Materials) {
        this.Materials = Materials;
    }

    public Accessories getAccessories() {
        return Accessories;
    }

    public void setAccessories(Accessories Accessories) {
        this.Accessories = Accessories;
    }

    public Opinions getOpinions() {
        return Opinions;
    }

    public void setOpinions(Opinions Opinions) {
        this.Opinions = Opinions;
    }
}
