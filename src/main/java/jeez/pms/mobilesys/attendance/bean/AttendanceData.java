/*
 * Simple XML bean for a page of attendance records under the root "Data": an optional Count plus
 * inline entries named "List".
 */
package jeez.pms.mobilesys.attendance.bean;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 考勤记录列表 bean
 */
@Root(name = "Data")
public class AttendanceData {
    /**
     * Optional; when absent it stays 0. It is read on its own and is not derived from the list.
     */
    @Element(name = "Count", required = false)
    private int Count;
    /**
     * Starts empty, so a page without rows gives an empty list.
     */
    @ElementList(entry = "List", inline = true, required = false)
    private List<AttendanceBean> list = new ArrayList<>();

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    /**
     * Returns the live list itself, so changes made by the caller show up in this object.
     */
    public List<AttendanceBean> getList() {
        return list;
    }
}
