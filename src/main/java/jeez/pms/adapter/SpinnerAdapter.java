/*
 * Spinner adapter for ContentValue items: the base ArrayAdapter renders each item's text, and
 * getView adds the item's code as the row's tag.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jeez.pms.bean.ContentValue;

/**
 * 下拉框的选项：每项显示 ContentValue 的 Text（toString），行的 tag 是它的编号（Tag，没有时取 Value），
 * 选中时调用处从 tag 读编号。调用处传入的资源号都是 0，行布局用系统的下拉框行
 */
public class SpinnerAdapter extends ArrayAdapter<ContentValue> {

	public SpinnerAdapter(Context context, int resource, List<ContentValue> list) {
		// The resource argument is ignored; the platform spinner layouts are used instead.
		super(context, android.R.layout.simple_spinner_item, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ContentValue item = getItem(position);
		// Only the closed spinner view gets this tag. Drop-down rows come from getDropDownView,
		// which is not overridden.
		view.setTag(TextUtils.isEmpty(item.getTag()) ? String.valueOf(item.getValue()) : item.getTag());
		return view;
	}
}
