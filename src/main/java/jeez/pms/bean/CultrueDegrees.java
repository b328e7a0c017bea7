/*
 * Data root holding CultrueDegreee entries as inline List children; the list is null when none are
 * sent.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class CultrueDegrees {
    @ElementList(entry = "List", inline = true, required = false)
    private List<CultrueDegreee> list;

    public List<CultrueDegreee> getList() {
        return list;
    }

    public void setList(List<CultrueDegreee> list) {
        this.list = list;
    }
}
