/*
 * Wraps Opinion entries that sit inline as <List> children of <Opinions>; the list is null when
 * the wrapper has no entries.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Opinions")
public class Opinions {
    @ElementList(entry = "List", inline = true, required = false)
    private List<Opinion> Opinions;

    public List<Opinion> getOpinions() {
        return Opinions;
    }

    public void setOpinions(List<Opinion> Opinions) {
        this.Opinions = Opinions;
    }
}
