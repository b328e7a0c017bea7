/*
 * Shows each MeetingDeviceItem as a row in the item_layout_meeting_device_detail layout, filling
 * the name view with its name and the number view with its number as decimal text.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.MeetingDeviceItem;
import jeez.pms.mobilesys.R;

public class MeetingDeviceAdapter extends SuperListAdapter<MeetingDeviceItem>{

	@Override
	protected int getLayoutId() {
		return R.layout.item_layout_meeting_device_detail;
	}
	
	public MeetingDeviceAdapter(List<MeetingDeviceItem> mDatas){
		super(mDatas);
	}
	
	@Override
	protected void setUI(ViewHolder holder, MeetingDeviceItem item,
			int position, Context context) {
		TextView tvName = holder.getItemView(R.id.tv_meeting_device_name);
		TextView tvNumber = holder.getItemView(R.id.tv_meeting_device_number);
		tvName.setText(item.getName());
		tvNumber.setText(String.valueOf(item.getNumber()));
	}

}
