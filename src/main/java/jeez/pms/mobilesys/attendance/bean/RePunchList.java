/*
 * Holds one response page of make-up punch rows read from a Data element: a Count value and the
 * RePunchItem entries.
 */
package jeez.pms.mobilesys.attendance.bean;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 补卡记录的 bean
 */
@Root(name = "Data")
public class RePunchList {
    @Element(name = "Count", required = false)
    private int count;
    /**
     * inline = true reads each List element found directly under Data as an item. The list starts
     * empty, so a response with no entries still leaves getList non-null.
     */
    @ElementList(name = "List", inline = true, required = false)
    private List<RePunchItem> list = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RePunchItem> getList() {
        return list;
    }

    public void setList(List<RePunchItem> list) {
        this.list = list;
    }
}
