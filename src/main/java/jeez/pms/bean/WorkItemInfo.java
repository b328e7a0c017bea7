/*
 * Maps one List element of a work item into its header values, such as subject, content, sender,
 * department, send time and bill number, plus the item itself in Entity. Simple XML fills the
 * annotated fields by reflection, and the getters and setters only copy values. Nothing here
 * groups, sorts or validates items. Every element is optional: absent ints read as 0, and absent
 * text or Entity as null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class WorkItemInfo {
    /**
     * EntityID and LastID are separate int keys. A missing one reads as 0, the same as a real
     * zero.
     */
    @Element(name = "EntityID", required = false)
    private int EntityID;
    @Element(name = "LastID", required = false)
    private int LastID;
    /**
     * 0 today, 1 yesterday, 2 earlier.
     */
    @Element(name = "GroupType", required = false)
    private int GroupType;
    @Element(name = "Subject", required = false)
    private String Subject;
    @Element(name = "Content", required = false)
    private String Content;
    @Element(name = "Sender", required = false)
    private String Sender;
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;
    /**
     * SexID is an int code whose values are not defined in this class.
     */
    @Element(name = "SexID", required = false)
    private int SexID;
    @Element(name = "DeptName", required = false)
    private String DeptName;
    /**
     * SendTime stays as raw text and is not parsed or compared here. GroupType is read from the
     * XML rather than derived from it.
     */
    @Element(name = "SendTime", required = false)
    private String SendTime;
    @Element(name = "BillNo", required = false)
    private String BillNo;
    @Element(name = "ExtendData", required = false)
    private String ExtendData;
    /**
     * The item itself (Undeal, Email, LicenseBorrow...); the XML names its class.
     */
    @Element(name = "Entity", required = false)
    private Object Entity;

    public int getEntityID() {
        return EntityID;
    }

    public void setEntityID(int EntityID) {
        this.EntityID = EntityID;
    }

    public int getLastID() {
        return LastID;
    }

    public void setLastID(int LastID) {
        this.LastID = LastID;
    }

    public int getGroupType() {
        return GroupType;
    }

    public void setGroupType(int GroupType) {
        this.GroupType = GroupType;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String Sender) {
        this.Sender = Sender;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public int getSexID() {
        return SexID;
    }

    public void setSexID(int SexID) {
        this.SexID = SexID;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String SendTime) {
        this.SendTime = SendTime;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public String getExtendData() {
        return ExtendData;
    }

    public void setExtendData(String ExtendData) {
        this.ExtendData = ExtendData;
    }

    /**
     * Returns a plain Object, so callers must test its runtime type before casting and must handle
     * null when no Entity element came back.
     */
    public Object getEntity() {
        return Entity;
    }

    public void setEntity(Object Entity) {
        this.Entity = Entity;
    }
}
