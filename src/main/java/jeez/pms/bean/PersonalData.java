/*
 * Maps the <PersonalData> section of a user's profile: three int ids, then name, department,
 * GangWei, contact details, Culturedegree, birth data and address as text. Each element is
 * optional, so any subset loads, leaving absent ints at 0 and absent texts null. Nothing is
 * validated or parsed here.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PersonalData")
public class PersonalData {
    /**
     * Both UserID and EmployeeID are read; Employee entries expose an EmployeeID of the same int
     * type, while Opinion uses UserID.
     */
    @Element(name = "UserID", required = false)
    private int UserID;
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;
    /**
     * Same int type as Employee's DeptID, though the element names differ.
     */
    @Element(name = "DepartmentID", required = false)
    private int DepartmentID;
    @Element(name = "Name", required = false)
    private String Name;
    @Element(name = "DeptName", required = false)
    private String DeptName;
    @Element(name = "GangWei", required = false)
    private String GangWei;
    /**
     * Plain text here, unrelated to the Email class in this package despite the shared name.
     */
    @Element(name = "Email", required = false)
    private String Email;
    /**
     * Phone and Mobile are two independent text values; either may be null while the other is set.
     */
    @Element(name = "Phone", required = false)
    private String Phone;
    @Element(name = "Mobile", required = false)
    private String Mobile;
    @Element(name = "Culturedegree", required = false)
    private String Culturedegree;
    /**
     * Birthday is kept as text; any date handling must parse it and cope with null or empty
     * values.
     */
    @Element(name = "Birthday", required = false)
    private String Birthday;
    @Element(name = "Birthaddress", required = false)
    private String Birthaddress;
    @Element(name = "Address", required = false)
    private String Address;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public int getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(int DepartmentID) {
        this.DepartmentID = DepartmentID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }

    public String getGangWei() {
        return GangWei;
    }

    public void setGangWei(String GangWei) {
        this.GangWei = GangWei;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getCulturedegree() {
        return Culturedegree;
    }

    public void setCulturedegree(String Culturedegree) {
        this.Culturedegree = Culturedegree;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public String getBirthaddress() {
        return Birthaddress;
    }

    public void setBirthaddress(String Birthaddress) {
        this.Birthaddress = Birthaddress;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }
}
