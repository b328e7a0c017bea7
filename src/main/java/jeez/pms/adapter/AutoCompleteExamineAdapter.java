package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Employee;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;

/**
 * 输入职员时的提示：本地职员表里姓名或编号含输入文字的职员。每行文字为 "姓名(编号)"
 * （type 2 为 "姓名(部门)"），tag 为职员ID
 */
public class AutoCompleteExamineAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private List<Employee> list;
	private int type;

	public AutoCompleteExamineAdapter(Context context, int resource, List<Employee> list, String column, int flags) {
		this.context = context;
		this.list = list != null ? list : new ArrayList<Employee>();
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Employee getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String text(Employee e) {
		return e.getName() + "(" + (type == 2 ? e.getDeptName() : e.getNumber()) + ")";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		tv.setText(text(getItem(position)));
		tv.setTag(getItem(position).getEmployeeID());
		return tv;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<Employee> found = new EmployeeDb().query(constraint == null ? "" : constraint.toString());
				DatabaseManager.getInstance().closeDatabase();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				list = (List<Employee>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return text((Employee) resultValue);
			}
		};
	}
}
