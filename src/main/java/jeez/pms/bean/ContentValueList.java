/*
 * Data root holding ContentValue options as inline List elements; absent options leave the list
 * null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class ContentValueList {
    @ElementList(entry = "List", inline = true, required = false)
    private List<ContentValue> list;

    public List<ContentValue> getList() {
        return list;
    }

    public void setList(List<ContentValue> list) {
        this.list = list;
    }
}
