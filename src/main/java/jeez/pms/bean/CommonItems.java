/*
 * Data root collecting CommonItem entries directly as List children, with no wrapper; absent
 * entries leave the list null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class CommonItems {
    @ElementList(entry = "List", inline = true, required = false)
    private List<CommonItem> Items;

    public List<CommonItem> getItems() {
        return Items;
    }

    public void setItems(List<CommonItem> Items) {
        this.Items = Items;
    }
}
