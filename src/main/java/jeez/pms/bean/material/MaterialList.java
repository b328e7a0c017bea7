/*
 * Binds a Data element carrying repeated inline MaterialListItem entries and a separate Count
 * element. When the entries are missing the list stays null, and when Count is missing it stays 0.
 */
package jeez.pms.bean.material;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Data")
public class MaterialList {

	@ElementList(inline=true, name="List" ,required=false)
	private List<MaterialListItem> list;
	
	/**
	 * Count is read as its own element and is not derived from list.size(), so the two values can
	 * differ.
	 */
	@Element(name="Count" ,required=false)
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MaterialListItem> getList() {
		return list;
	}

	public void setList(List<MaterialListItem> list) {
		this.list = list;
	}
	
}
