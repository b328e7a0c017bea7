/*
 * Shows a list of phone numbers, each row with a call button and a text-message button. The
 * constructor builds the list as the first child; bind splits a comma-separated string into rows
 * fed to an adapter, or hides the list and appends an empty layout when the string is null or
 * empty. The adapter reads the shared isShowIcon flag as it builds each row, so the two-argument
 * bind sets that flag before binding.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;

public class PhoneView extends LinearLayout {

	private Context mContext;
	private MyListView mListView;
	/**
	 * Read by the adapter in each getView call; in this class only the two-argument bind changes
	 * it, setting it to false.
	 */
	private boolean isShowIcon = true;
	public static final int NOT_SHOW_NOTE_ICON = 1;//电话列表视图不显示短信

	public PhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/*
	 * 初始化视图显示
	 */
	private void initView() {
		// Converts 5 dp to pixels using the screen density, so a density of 2.0 gives 10 px of
		// bottom padding.
		int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.mContext.getResources().getDisplayMetrics());

		mListView = new MyListView(mContext);
		mListView.setDivider(null);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setVerticalScrollBarEnabled(false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(params);
		mListView.setPadding(0, 0, 0, bottomPadding);
		addView(mListView);
	}

	/**
	 * 绑定电话数据，根据","分隔电话数据 String phones格式: 以","分隔的多个号码
	 */
	public void bind(String phones) {
		List<String> list = new ArrayList<String>();
		// Drops the empty layout of an earlier bind; the list stays the first child.
		removeViews(1, getChildCount() - 1);
		if (!TextUtils.isEmpty(phones)) {
			// 有","则分隔处理数据
			if (phones.indexOf(",") > -1) {
				// For "123,456" this gives two rows. An empty piece between commas, as in "1,,2",
				// becomes a blank row, while split drops trailing empty pieces.
				String[] arr = phones.split(",");
				if (arr != null) {
					for (int i = 0; i < arr.length; i++) {
						list.add(arr[i]);
					}
				}
			} else {//没有","直接添加到列表
				list.add(phones);
			}
			// Each bind creates a new adapter, which replaces all rows from the previous bind.
			PhoneViewAdapter adapter = new PhoneViewAdapter(list);
			mListView.setAdapter(adapter);
			mListView.setVisibility(View.VISIBLE);
		}
		else{//没有电话号码显示空布局
			// The list is hidden until a bind with numbers shows it again.
			mListView.setVisibility(View.GONE);
			// Inflates the same layout used for a row and adds it as a second child after the
			// hidden list.
			View emptyview = LayoutInflater.from(mContext).inflate(R.layout.phoneview, null);
			emptyview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			addView(emptyview);
		}
	}

	/**
	 * 拨号视图的显示 同时包括拨号和发短信 ，间隔符号为","
	 * 
	 * @param phones 电话号码
	 * @param flag   列表的显示 ,eg:PhoneView.NOT_SHOW_NOTE_ICON 列表视图不显示短信图标
	 */
	public void bind(String phones, int flag) {

		//不需要显示短信图标
		if (flag == NOT_SHOW_NOTE_ICON) {
			// Set before binding so that the rows built by the new adapter hide the SMS icon.
			this.isShowIcon = false;
			bind(phones);
		}
	}

	// 自定义适配器
	private class PhoneViewAdapter extends BaseAdapter {

		private List<String> mList;

		public PhoneViewAdapter(List<String> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Inflates a row only when no recycled view is passed in; the steps below reset
				// every part of a recycled row.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.phoneview, null);
			}
			// Both click listeners below capture this number and are set again on each call, so a
			// recycled row acts on its current number rather than the one it showed before.
			final String phone = mList.get(position);

			TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			ImageView im_dx = (ImageView) convertView.findViewById(R.id.im_dx);
			ImageView im_dh = (ImageView) convertView.findViewById(R.id.im_dh);

			if (isShowIcon) {
				im_dx.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE, unlike GONE, keeps the icon's space in the row.
				im_dx.setVisibility(View.INVISIBLE);
			}
			im_dh.setVisibility(View.VISIBLE);

			tv_phone.setText(phone);

			// 短信
			im_dx.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens a messaging activity addressed to this row's number, with an empty
					// message body.
					Uri uri = Uri.parse("smsto:" + phone);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", "");
					mContext.startActivity(intent);
				}
			});

			// 拨号
			im_dh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					CommonHelper.callPhone(mContext, phone);
				}
			});
			// Stores the displayed number as the row's tag.
			convertView.setTag(phone);
			return convertView;
		}
	}
}
