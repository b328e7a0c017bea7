/*
 * Maps a <Data> response whose employee <List> entries sit directly under the root with no wrapper
 * element, plus an optional FiltrationTime text.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class Employees {
    /**
     * When no entry is present the list stays null rather than empty, so callers must check for
     * null before iterating.
     */
    @ElementList(entry = "List", inline = true, required = false)
    private List<Employee> list;
    @Element(name = "FiltrationTime", required = false)
    private String FiltrationTime;

    public List<Employee> getList() {
        return list;
    }

    public void setList(List<Employee> list) {
        this.list = list;
    }

    public String getFiltrationTime() {
        return FiltrationTime;
    }

    public void setFiltrationTime(String FiltrationTime) {
        this.FiltrationTime = FiltrationTime;
    }
}
