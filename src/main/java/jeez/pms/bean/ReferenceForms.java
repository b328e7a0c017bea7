/*
 * Maps a Data root whose List children sit directly inside it, each read as a ReferenceForm with
 * its own Item entries.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class ReferenceForms {
    /**
     * Null when no form came back.
     */
    @ElementList(entry = "List", inline = true, required = false)
    private List<ReferenceForm> Lists;

    public List<ReferenceForm> getLists() {
        return Lists;
    }

    public void setLists(List<ReferenceForm> Lists) {
        this.Lists = Lists;
    }
}
