/*
 * Maps one Bill element of a TiaoXiu request into fields that Simple XML fills by reflection: its
 * keys, the employee, dates and times kept as text, a float hour count and two nested lists. It is
 * Serializable, and its SourceRecord entries are Serializable too, so a bill can be written
 * through Java serialization together with those records. Every element is optional: absent ints
 * read as 0, Hours as 0.0, and text or lists as null. Callers must therefore check each list
 * before iterating.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class TiaoXiu implements Serializable {
    @Element(name = "TiaoxiuID", required = false)
    private int TiaoxiuID;
    @Element(name = "BillID", required = false)
    private int BillID;
    @Element(name = "MsgID", required = false)
    private int MsgID;
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;
    @Element(name = "EmployeeName", required = false)
    private String EmployeeName;
    /**
     * SQDate, StartTime and EndTime stay as raw text. Nothing here parses them or checks that the
     * end falls after the start.
     */
    @Element(name = "SQDate", required = false)
    private String SQDate;
    @Element(name = "StartTime", required = false)
    private String StartTime;
    @Element(name = "EndTime", required = false)
    private String EndTime;
    /**
     * Hours is not derived from StartTime and EndTime in this class; it holds whatever value the
     * XML carries.
     */
    @Element(name = "Hours", required = false)
    private float Hours;
    @Element(name = "WhyTiaoXiu", required = false)
    private String WhyTiaoXiu;
    @Element(name = "UserList", required = false)
    private String UserList;
    /**
     * Unlike in TiaoXius, these lists are not inline: the XML wraps the entries in a SourceRecords
     * element, and an Images element below, with each entry named List.
     */
    @ElementList(name = "SourceRecords", entry = "List", required = false)
    private List<SourceRecord> SourceRecords;
    @ElementList(name = "Images", entry = "List", required = false)
    private List<Accessory> Images;

    public int getTiaoxiuID() {
        return TiaoxiuID;
    }

    public void setTiaoxiuID(int TiaoxiuID) {
        this.TiaoxiuID = TiaoxiuID;
    }

    public int getBillID() {
        return BillID;
    }

    public void setBillID(int BillID) {
        this.BillID = BillID;
    }

    public int getMsgID() {
        return MsgID;
    }

    public void setMsgID(int MsgID) {
        this.MsgID = MsgID;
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

    public String getSQDate() {
        return SQDate;
    }

    public void setSQDate(String SQDate) {
        this.SQDate = SQDate;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public float getHours() {
        return Hours;
    }

    public void setHours(float Hours) {
        this.Hours = Hours;
    }

    public String getWhyTiaoXiu() {
        return WhyTiaoXiu;
    }

    public void setWhyTiaoXiu(String WhyTiaoXiu) {
        this.WhyTiaoXiu = WhyTiaoXiu;
    }

    public String getUserList() {
        return UserList;
    }

    public void setUserList(String UserList) {
        this.UserList = UserList;
    }

    public List<SourceRecord> getSourceRecords() {
        return SourceRecords;
    }

    public void setSourceRecords(List<SourceRecord> SourceRecords) {
        this.SourceRecords = SourceRecords;
    }

    public List<Accessory> getImages() {
        return Images;
    }

    public void setImages(List<Accessory> Images) {
        this.Images = Images;
    }
}
