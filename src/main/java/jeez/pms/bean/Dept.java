/*
 * One department read from a List element: its own ID, name and number, plus the ID of its parent
 * and the ID of its organization.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class Dept {
    @Element(name = "DeptID", required = false)
    private int DeptID;
    @Element(name = "Name", required = false)
    private String Name;
    @Element(name = "Number", required = false)
    private String Number;
    /**
     * Optional like every field here, so a missing ParentID reads as 0, the same value an explicit
     * 0 gives.
     */
    @Element(name = "ParentID", required = false)
    private int ParentID;
    @Element(name = "OrgID", required = false)
    private int OrgID;

    public int getDeptID() {
        return DeptID;
    }

    public void setDeptID(int DeptID) {
        this.DeptID = DeptID;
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

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int ParentID) {
        this.ParentID = ParentID;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int OrgID) {
        this.OrgID = OrgID;
    }
}
