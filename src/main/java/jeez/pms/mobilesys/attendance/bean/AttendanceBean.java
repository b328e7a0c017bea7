/*
 * Holds one attendance record that Simple XML reads from a List element: its ID, EName, TName and
 * FingerTime, exposed through getters and setters for AttendanceListAdapter.
 */
package jeez.pms.mobilesys.attendance.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 考勤记录 bean
 */
@Root(name="List")
public class AttendanceBean {
    /**
     * Every element is optional, so a missing element leaves its field at the default value, 0 or
     * null.
     */
    @Element(name = "ID", required = false)
    private int id;
    @Element(name = "EName", required = false)
    private String eName;
    @Element(name = "TName", required = false)
    private String tName;
    @Element(name = "FingerTime", required = false)
    private String fingerTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public String getFingerTime() {
        return fingerTime;
    }

    public void setFingerTime(String fingerTime) {
        this.fingerTime = fingerTime;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }
}
