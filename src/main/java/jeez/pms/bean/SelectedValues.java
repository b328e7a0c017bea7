/*
 * Maps a Data root whose List children are read straight into a list of SelectedValue. A new
 * instance starts with an empty list rather than null.
 */
package jeez.pms.bean;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The rows that SelectedDataSourceActivity and AutoCompleteDeviceAdapter offer (the devices).
 */
@Root(name = "Data")
public class SelectedValues {

    @ElementList(entry = "List", inline = true, required = false)
    private List<SelectedValue> Items = new ArrayList<SelectedValue>();

    /**
     * Returns the live list, not a copy.
     */
    public List<SelectedValue> getList() {
        return Items;
    }
}
