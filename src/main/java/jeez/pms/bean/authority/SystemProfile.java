/*
 * Binds a List element whose repeated inline children become SystemProfileValue objects; when none
 * are present the list stays null rather than empty.
 */
package jeez.pms.bean.authority;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="List")
public class SystemProfile {

	@ElementList(inline=true, name="List" ,required=false)
	private List<SystemProfileValue> list;

	public List<SystemProfileValue> getList() {
		return list;
	}

	public void setList(List<SystemProfileValue> list) {
		this.list = list;
	}
	
}
