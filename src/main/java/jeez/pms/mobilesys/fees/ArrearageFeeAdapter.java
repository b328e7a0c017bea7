/*
 * Feeds a list of arrears with two kinds of row: year or year-month header rows (item type 1) and
 * fee rows showing item name, amount, date and an optional late-fee line. Each row's checkbox
 * reads its tick from boolArray by position; every tick starts set, and getDelete keeps ticks
 * lined up with rows after a removal. setPayLiquidatedDamages switches fee rows between getAmount
 * and getBaseAmount and redraws. The late-fee line needs both the global
 * CommonUtils.isWeiYueJinDamages flag and this adapter's flag.
 */
package jeez.pms.mobilesys.fees;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ArrearageBean;
import jeez.pms.bean.HomeBean;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

public class ArrearageFeeAdapter extends BaseAdapter {
	private static final String tag = "ArrearageFeeAdapter";

	private Context context;
	private List<ArrearageBean> list = new ArrayList<>();
	/**
	 * Keyed by list position and public, so callers can read or change ticks; a key never put
	 * reads as false.
	 */
	public SparseBooleanArray boolArray = new SparseBooleanArray();

	/**
	 * True by default, so fee rows start with the full amount and may show the late-fee line.
	 */
	private boolean isPayLiquidatedDamages = true;

	public void setPayLiquidatedDamages(boolean payLiquidatedDamages) {
		isPayLiquidatedDamages = payLiquidatedDamages;
		// Redraws the visible rows so their amounts and late-fee lines follow the new mode.
		notifyDataSetChanged();
	}

	public ArrearageFeeAdapter(Context context, List<ArrearageBean> list) {
		this.context = context;
		this.list = list;
		initData();
		// Set after initData but inside the constructor, so it exists before any row is drawn.
		format = new DecimalFormat("0.00");
	}

	/**
	 * Every row starts checked. The array is filled here, from the list passed to the
	 * constructor, and getDelete keeps it in step.
	 */
	private void initData() {
		for (int i = 0; i < list.size(); i++) {
			boolArray.put(i, true);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ArrearageBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The ticks of the rows after the removed one move up with their rows. */
	public void getDelete(HomeBean bean) {
		// The index is taken before removal because the bean is gone afterwards; if remove fails,
		// ticks stay untouched.
		int position = list.indexOf(bean);
		if (list.remove(bean)) {
			for (int i = position; i < list.size(); i++) {
				// Example: with 4 rows, removing index 1 copies ticks 2 and 3 down to 1 and 2.
				boolArray.put(i, boolArray.get(i + 1));
			}
			// After removal the size equals the old last index, so this drops the now-duplicated
			// last key (3 in the example).
			boolArray.delete(list.size());
		}
	}

	private DecimalFormat format;

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so header and fee layouts never mix between
		// positions.
		ArrearageBean bean = list.get(position);
		View view;
		if(bean.getItemType() == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.jz_item_arrearage_fee_type_date, null);
            View layMarginTop = view.findViewById(R.id.layMarginTop);
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            if(!TextUtils.isEmpty(bean.getShouldDate())) {
                // A "Y/M" value becomes Y, the year mark, M, the month mark; a value without a
                // slash is a bare year and only gets the year mark.
                if(bean.getShouldDate().contains("/")){
                    tvDate.setText(bean.getShouldDate().replace("/", "年") + "月");
                }else {
                    tvDate.setText(bean.getShouldDate() + "年");
                }
            } else {
                // A null date is turned into the text "null" by string concatenation.
                tvDate.setText(bean.getShouldDate() + "");
            }
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.mCheckBox);
            // Only the first header hides its top spacer, so the list starts without a gap.
            if(position == 0) {
				layMarginTop.setVisibility(View.GONE);
			} else {
				layMarginTop.setVisibility(View.VISIBLE);
			}
            checkBox.setChecked(boolArray.get(position));
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.jz_item_arrearage_fee, null);
			TextView txtName = (TextView) view.findViewById(R.id.txt_name);
			TextView txtMoneyThree = (TextView) view.findViewById(R.id.txt_money_three);
			TextView txtMoneyFour = (TextView) view.findViewById(R.id.txt_money_four);
			TextView txtLiquidatedDamages = (TextView) view.findViewById(R.id.tv_liquidated_damages);
			TextView txtTime = (TextView) view.findViewById(R.id.txt_time);
			TextView textview = (TextView) view.findViewById(R.id.textview);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.mCheckBox);
			txtName.setText(bean.getTollItem() + "");
			String shouldAmount;
			if(isPayLiquidatedDamages){
				shouldAmount = bean.getAmount();
			}else {
				shouldAmount = bean.getBaseAmount();	
			}
			String money = "";
			String pennyMoney = "";
			if (shouldAmount.contains(".")) {
				money = shouldAmount.substring(0, shouldAmount.indexOf("."));
				pennyMoney = shouldAmount.substring(shouldAmount.indexOf("."));
			}
			txtMoneyThree.setText("");
			// The whole amount string is shown in one field with the yuan mark; the other money
			// field is cleared.
			txtMoneyFour.setText(shouldAmount + "元");
			txtTime.setText(bean.getCalcDate());
			checkBox.setChecked(boolArray.get(position));
			
			if (CommonUtils.isWeiYueJinDamages) {
				if (isPayLiquidatedDamages) {
					txtLiquidatedDamages.setVisibility(View.VISIBLE);
				} else {
					txtLiquidatedDamages.setVisibility(View.GONE);
				}

				// Rounded to cents, so "0.29" stays 29 (a plain cast of 28.999... gave 28). A fee under
				// half a cent, or none, becomes 0 and hides the line.
				int lateFee = TextUtils.isEmpty(bean.getLateFee()) ? 0 : (int) Math.round(Double.parseDouble(bean.getLateFee()) * 100);

				if (0 != lateFee) {
					// The fee in cents is divided back and printed with two decimals, e.g. 1234
					// gives "12.34".
					txtLiquidatedDamages.setText("含违约金: " + format.format(lateFee / 100F) + " 元");
				} else {
					txtLiquidatedDamages.setVisibility(View.GONE);
				}
			} else {
				txtLiquidatedDamages.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
