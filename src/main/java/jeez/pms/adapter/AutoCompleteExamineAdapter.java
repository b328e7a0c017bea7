/*
 * Suggests employees from the local table and keeps Employee objects as the rows, so each row view
 * can carry the ID. The base filter calls find, and text builds each row's label. That same label
 * is what the box receives when a row is chosen.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.Employee;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;

/**
 * 输入职员时的提示：本地职员表里姓名或编号含输入文字的职员。每行文字为 "姓名(编号)"
 * （type 2 为 "姓名(部门)"），tag 为职员ID
 */
public class AutoCompleteExamineAdapter extends AutoCompleteListAdapter<Employee> {
	private int type;

	public AutoCompleteExamineAdapter(Context context, int resource, List<Employee> list, String column, int flags) {
		super(context);
		// A non-null initial list is shown until the first filtering replaces it. A null one keeps
		// the base class's empty list.
		if (list != null) {
			mRows = list;
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected List<Employee> find(String key) {
		List<Employee> found = new EmployeeDb().query(key);
		DatabaseManager.getInstance().closeDatabase();
		return found;
	}

	@Override
	protected String text(Employee e) {
		return e.getName() + "(" + (type == 2 ? e.getDeptName() : e.getNumber()) + ")";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		tv.setText(text(getItem(position)));
		tv.setTag(getItem(position).getEmployeeID());
		return tv;
	}
}
