/*
 * Holds a make-up punch request mapped by Simple XML to a Bill element: its ID, employee, apply
 * date, begin and end times, description and user list. The RePunchItem rows and Accessory
 * attachments sit in plain fields alongside these and are set and read through their own
 * accessors.
 */
package jeez.pms.mobilesys.attendance.bean;

import java.util.List;

import jeez.pms.bean.Accessory;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 补卡申请 bean
 */
@Root(name = "Bill")
public class RePunchBillBean {
    /**
     * Element names are case-sensitive, so ID, EmployeeID and the others must match the Bill XML
     * exactly; required = false leaves any absent element at 0 or null.
     */
    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;
    @Element(name = "ApplyDate", required = false)
    private String applyDate;
    @Element(name = "BeginTime", required = false)
    private String beginTime;
    @Element(name = "EndTime", required = false)
    private String endTime;
    @Element(name = "Description", required = false)
    private String Description;
    @Element(name = "UserList", required = false)
    private String UserList;
    /**
     * Unlike the fields above, these two lists carry no Simple XML annotation, and they stay null
     * until a setter fills them.
     */
    private List<RePunchItem> rePunchItems;
    private List<Accessory> accessories;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getUserList() {
        return UserList;
    }

    public void setUserList(String userList) {
        UserList = userList;
    }

    public List<RePunchItem> getRePunchItems() {
        return rePunchItems;
    }

    public void setRePunchItems(List<RePunchItem> rePunchItems) {
        this.rePunchItems = rePunchItems;
    }

    public List<Accessory> getAccessories() {
        return accessories;
    }

    public void setAccessories(List<Accessory> accessories) {
        this.accessories = accessories;
    }
}
