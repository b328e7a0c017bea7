/*
 * Holds the CheckAccess entries bound by Simple XML from a Data element; when none are present the
 * list stays null.
 */
package jeez.pms.bean.authority;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Data")
public class Authority {

	@ElementList(inline=true, name="List" ,required=false)
	private List<CheckAccess> list;

	public List<CheckAccess> getList() {
		return list;
	}

	public void setList(List<CheckAccess> list) {
		this.list = list;
	}
	
}
