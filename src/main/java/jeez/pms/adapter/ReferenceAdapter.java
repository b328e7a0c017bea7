/*
 * Lists reference forms to pick from. Each row joins all of a form's name/value pairs into one
 * multi-line text. The list is held by reference, and setData swaps it and redraws.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.ReferenceForm;
import jeez.pms.bean.ReferenceFormValue;
import jeez.pms.mobilesys.R;

/**
 * 参照表单列表（GetTypeActivity）：每行一张表单，每个字段一行 "名称：值"；list 是当前显示的（过滤后的）表单
 */
public class ReferenceAdapter extends BaseAdapter {

	private Context context;
	public List<ReferenceForm> list;

	public ReferenceAdapter(Context context, List<ReferenceForm> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<ReferenceForm> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ReferenceForm getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; its text is always fully reset below.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
		}
		StringBuilder text = new StringBuilder();
		List<ReferenceFormValue> values = list.get(position).getItems();
		// A form without items shows an empty row.
		if (values != null) {
			for (ReferenceFormValue value : values) {
				// Pairs are separated by newlines with no leading one: A=1 and B=2 give
				// "A：1\nB：2".
				text.append(text.length() == 0 ? "" : "\n").append(value.getName()).append("：").append(value.getValue());
			}
		}
		((TextView) convertView.findViewById(R.id.tv_search_item)).setText(text);
		return convertView;
	}
}
