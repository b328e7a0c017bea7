/*
 * Maps a Data root whose List children are read directly into TimeMachine entries. If none are
 * present the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class TimeMachines {
    @ElementList(entry = "List", inline = true, required = false)
    private List<TimeMachine> list;

    public List<TimeMachine> getList() {
        return list;
    }

    public void setList(List<TimeMachine> list) {
        this.list = list;
    }
}
