/*
 * Lists CommonItems as "number - name" rows in the search_item layout. setData swaps the list,
 * which is held by reference, and redraws.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.CommonItem;
import jeez.pms.mobilesys.R;

/**
 * 类型列表（GetTypeActivity）：每行 "编号 - 名称"；list 是当前显示的（过滤后的）数据
 */
public class TypeAdapter extends BaseAdapter {

	private Context context;
	public List<CommonItem> list;

	public TypeAdapter(Context context, List<CommonItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<CommonItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so setData(null) empties the view.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is given; the text is always overwritten below.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
		}
		CommonItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_search_item)).setText(item.getNumber() + " - " + item.getName());
		return convertView;
	}
}
