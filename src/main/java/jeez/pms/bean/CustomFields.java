/*
 * Data root holding CustomField descriptions as inline List children; a reply without any leaves
 * the list null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class CustomFields {
    @ElementList(entry = "List", inline = true, required = false)
    private List<CustomField> list;

    public List<CustomField> getList() {
        return list;
    }

    public void setList(List<CustomField> list) {
        this.list = list;
    }
}
