/*
 * Maps a Data root whose List children are read directly into WorkItemInfo entries. If none are
 * present the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class WorkItemInfos {
    @ElementList(entry = "List", inline = true, required = false)
    private List<WorkItemInfo> list;

    public List<WorkItemInfo> getList() {
        return list;
    }

    public void setList(List<WorkItemInfo> list) {
        this.list = list;
    }
}
