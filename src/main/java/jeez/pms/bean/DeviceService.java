/*
 * Data root whose direct Bill children are read into MainTain objects; an absent set of Bill
 * elements leaves the list null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class DeviceService {
    @ElementList(entry = "Bill", inline = true, required = false)
    private List<MainTain> MainTain;

    public List<MainTain> getMainTain() {
        return MainTain;
    }

    public void setMainTain(List<MainTain> MainTain) {
        this.MainTain = MainTain;
    }
}
