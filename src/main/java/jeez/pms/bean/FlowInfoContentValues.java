package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The fields of a bill that the generic bill screen shows (FlowInfoActivity reads them from the bill
 * data of GetOneNewsAndOpinions).
 */
@Root(name = "Data")
public class FlowInfoContentValues {
    @ElementList(entry = "List", inline = true, required = false)
    private List<FlowInfoContentValue> list;

    public List<FlowInfoContentValue> getList() {
        return list;
    }
}
