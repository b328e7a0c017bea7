/*
 * XML root Accessories holding Accessory entries as direct List children, with no wrapper element;
 * when none are present the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Accessories")
public class Accessories {
    @ElementList(entry = "List", inline = true, required = false)
    private List<Accessory> AccessoryList;

    public List<Accessory> getAccessoryList() {
        return AccessoryList;
    }

    public void setAccessoryList(List<Accessory> AccessoryList) {
        this.AccessoryList = AccessoryList;
    }
}
