/*
 * Data root that gathers BillTypeBean entries appearing directly as List children; a reply with no
 * entries leaves the list null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class BillTypeList {
    @ElementList(entry = "List", inline = true, required = false)
    private List<BillTypeBean> BillTypeList;

    public List<BillTypeBean> getBillTypeList() {
        return BillTypeList;
    }

    public void setBillTypeList(List<BillTypeBean> BillTypeList) {
        this.BillTypeList = BillTypeList;
    }
}
