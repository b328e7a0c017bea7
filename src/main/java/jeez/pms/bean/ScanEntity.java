/*
 * Maps a Data root whose List children are read without a wrapping element as BarCodeItem entries.
 * The holder is marked Serializable for Java serialization.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class ScanEntity implements Serializable {
    @ElementList(entry = "List", inline = true, required = false)
    private List<BarCodeItem> BarCodeitems;

    public List<BarCodeItem> getBarCodeitems() {
        return BarCodeitems;
    }

    public void setBarCodeitems(List<BarCodeItem> BarCodeitems) {
        this.BarCodeitems = BarCodeitems;
    }
}
