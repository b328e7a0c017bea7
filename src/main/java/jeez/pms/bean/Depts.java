/*
 * Data root holding Dept entries as inline List children; absent entries leave the list null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class Depts {
    @ElementList(entry = "List", inline = true, required = false)
    private List<Dept> list;

    public List<Dept> getList() {
        return list;
    }

    public void setList(List<Dept> list) {
        this.list = list;
    }
}
