/*
 * Maps a <Data> response of inline <List> entries, each a material id with a quantity; the list is
 * null when no entry is present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class GetWHQtyEntities {
    @ElementList(entry = "List", inline = true, required = false)
    private List<GetWHQtyEntity> list;

    public List<GetWHQtyEntity> getList() {
        return list;
    }

    public void setList(List<GetWHQtyEntity> list) {
        this.list = list;
    }
}
