/*
 * Maps a UIRight element whose List children sit directly inside it, each read as a UIRightItem.
 * If none are present the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "UIRight")
public class UIRight {
    @ElementList(entry = "List", inline = true, required = false)
    private List<UIRightItem> list;

    public List<UIRightItem> getList() {
        return list;
    }

    public void setList(List<UIRightItem> list) {
        this.list = list;
    }
}
