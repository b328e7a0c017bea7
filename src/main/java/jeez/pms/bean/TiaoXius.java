/*
 * Maps a Data root whose Bill children sit directly inside it, each read as one TiaoXiu. If none
 * are present the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class TiaoXius {
    @ElementList(entry = "Bill", inline = true, required = false)
    private List<TiaoXiu> TiaoXius;

    public List<TiaoXiu> getTiaoXius() {
        return TiaoXius;
    }

    public void setTiaoXius(List<TiaoXiu> TiaoXius) {
        this.TiaoXius = TiaoXius;
    }
}
