/*
 * Maps a Simple XML "Data" root whose "List" elements sit directly under it; if none are present,
 * getType returns null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class ServiceType {
    @ElementList(entry = "List", inline = true, required = false)
    private List<Type> Type;

    public List<Type> getType() {
        return Type;
    }

    public void setType(List<Type> Type) {
        this.Type = Type;
    }
}
