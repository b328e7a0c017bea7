/*
 * Maps a Data root whose List children are read directly, without a wrapper, into SourceRecord
 * entries. If none are present the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class SourceRecords {
    @ElementList(entry = "List", inline = true, required = false)
    private List<SourceRecord> list;

    public List<SourceRecord> getList() {
        return list;
    }

    public void setList(List<SourceRecord> list) {
        this.list = list;
    }
}
