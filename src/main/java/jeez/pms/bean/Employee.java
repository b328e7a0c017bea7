/*
 * Maps one <List> entry of an employee listing to a serializable object with ids, name, number,
 * department, organisation and a delete flag. Every element is optional, so a missing one leaves
 * its field at the Java default.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class Employee implements Serializable {
    /**
     * The int ids default to 0 when their element is absent, so a 0 here cannot be told apart from
     * a missing value.
     */
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;
    @Element(name = "Name", required = false)
    private String Name;
    @Element(name = "Number", required = false)
    private String Number;
    @Element(name = "DeptID", required = false)
    private int DeptID;
    @Element(name = "DeptName", required = false)
    private String DeptName;
    @Element(name = "OrgID", required = false)
    private int OrgID;
    /**
     * IsDelete is false when the element is missing, the same value an explicit false gives.
     */
    @Element(name = "IsDelete", required = false)
    private boolean IsDelete;

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public int getDeptID() {
        return DeptID;
    }

    public void setDeptID(int DeptID) {
        this.DeptID = DeptID;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int OrgID) {
        this.OrgID = OrgID;
    }

    /**
     * The getter uses the get prefix for this boolean, so the bean property name follows
     * getIsDelete rather than an is-style name.
     */
    public boolean getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(boolean IsDelete) {
        this.IsDelete = IsDelete;
    }
}
