/*
 * Lists meeting rooms by name, pairing each position with a Boolean in map that starts false for
 * every room present at construction. The row checkbox is hidden, so map only drives its invisible
 * checked state. Rows are recycled through a ViewHolder kept as the view tag.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.MeettingRoom;
import jeez.pms.mobilesys.R;

/**
 * @ClassName: MeetRoomSelectAdapter
 *
 */
public class MeetRoomSelectAdapter extends BaseAdapter {

	private Context mContext;
	public List<MeettingRoom> list = null;
	/**
	 * Public, so callers can read or flip selections by position; getView reads map.get(position)
	 * for each row.
	 */
	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public MeetRoomSelectAdapter(Context context, List<MeettingRoom> list) {
		this.mContext = context;
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final MeettingRoom bean = list.get(position);
		// Views are inflated and looked up only when no recycled view is passed; title and check
		// state are rebound in both cases.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.probtypeitem, null);

			viewHolder.tvTitle = (TextView) convertView
					.findViewById(android.support.v4.R.id.title);

			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			viewHolder.checkBox.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(bean.getName());
		viewHolder.checkBox.setChecked(map.get(position));
		return convertView;
	}

	static final class ViewHolder {
		TextView tvTitle;
		CheckBox checkBox;
	}

}
