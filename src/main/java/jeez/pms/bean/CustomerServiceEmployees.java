/*
 * Root element CustomerServiceEmployees listing ServiceEmployee entries as direct List children.
 * DispatchEntity embeds it as a nested element under the same name.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CustomerServiceEmployees")
public class CustomerServiceEmployees {
    @ElementList(entry = "List", inline = true, required = false)
    private List<ServiceEmployee> list;

    public List<ServiceEmployee> getList() {
        return list;
    }

    public void setList(List<ServiceEmployee> list) {
        this.list = list;
    }
}
