/*
 * Maps an XML List element that holds a text ID and Item children sitting directly under it,
 * because the list is inline and has no wrapping element.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class ReferenceForm {
    @Element(name = "ID", required = false)
    private String ID;
    /**
     * Stays null when no Item child is present.
     */
    @ElementList(entry = "Item", inline = true, required = false)
    private List<ReferenceFormValue> Items;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public List<ReferenceFormValue> getItems() {
        return Items;
    }

    public void setItems(List<ReferenceFormValue> Items) {
        this.Items = Items;
    }
}
