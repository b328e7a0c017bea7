/*
 * Shows materials to pick in a list. Check state lives in map, keyed by position, and getView
 * restores each row's checkbox from it, because recycled rows carry the previous row's state.
 * setData does not touch map, so its entries refer to positions in whatever list is current.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.material.Material;
import jeez.pms.mobilesys.R;

/**
 * 选择物料的列表：每行一个勾选框，行的 tag 是它的 CheckBox；map 记下标（mMaterials 里的位置）是否勾选
 */
public class MaterialDataAdapter extends BaseAdapter {

	private Context mContext;
	public List<Material> mMaterials;
	/**
	 * Absent or false entries show as unchecked; only Boolean.TRUE checks the box.
	 */
	public HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	/** 有仓库时行里显示库存 */
	private boolean hasWarehouseId;

	public MaterialDataAdapter(Context context, List<Material> materials) {
		mContext = context;
		mMaterials = materials;
	}

	public void setHasWarehouseId(boolean hasWarehouseId) {
		this.hasWarehouseId = hasWarehouseId;
	}

	public void setData(List<Material> materials) {
		mMaterials = materials;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mMaterials == null ? 0 : mMaterials.size();
	}

	@Override
	public Object getItem(int position) {
		return mMaterials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_materail_item, parent, false);
			// The checkbox is stored in the row's tag once, at inflation, so later binds skip that
			// lookup.
			convertView.setTag(convertView.findViewById(R.id.checkbox));
		}
		Material m = mMaterials.get(position);
		String title = m.getNumber() + "-" + m.getName();
		// Stock is appended only when the warehouse flag is set and a stock value exists. For
		// example, number M01, name Bolt and stock 12 give "M01-Bolt(库存:12)".
		if (hasWarehouseId && m.getStock() != null) {
			title += "(库存:" + m.getStock() + ")";
		}
		((TextView) convertView.findViewById(R.id.title)).setText(title);
		((TextView) convertView.findViewById(R.id.type)).setText(m.getModel());
		((TextView) convertView.findViewById(R.id.PArea)).setText(m.getPArea());
		((TextView) convertView.findViewById(R.id.Barcode)).setText(m.getBarCode());
		((TextView) convertView.findViewById(R.id.price)).setText(new DecimalFormat("0.00").format(m.getPrice()));
		((CheckBox) convertView.getTag()).setChecked(Boolean.TRUE.equals(map.get(position)));
		return convertView;
	}
}
