/*
 * Lets the user pick a start and an end date as yyyy-MM-dd strings and hands both to a listener.
 * The base class calls initData once the layout is inflated. initData finds the views, sets both
 * dates to today and wires the buttons. Tapping a date label opens a DatePickerDialogFragment
 * preset to that label's text, and the chosen date updates both the label and the matching field.
 * Confirm passes both strings to the listener, if one is set, and then dismisses. Cancel only
 * dismisses.
 */
package jeez.pms.view.widget;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jeez.pms.mobilesys.R;
import jeez.pms.view.calendar.DatePickerDialogFragment;

public class DateRangeDialog extends JeezDialogFragment{
	
	private TextView tvStartDate, tvEndDate;
	private Button btnEnsure, btnCancel;
	
	private String startDate, endDate;
	
	@Override
	protected void initData() {
		tvStartDate = findViewById(R.id.tv_date_start);
		tvEndDate = findViewById(R.id.tv_date_end);
		btnEnsure = findViewById(R.id.btn_dialog_date_decide);
		btnCancel = findViewById(R.id.btn_dialog_date_cancel);
		
		// The shared picker callback reads these tags to decide which field to update: "start"
		// updates startDate, and any other tag updates endDate.
		tvStartDate.setTag("start");
		tvEndDate.setTag("end");
		
		//获取当前的年月日
		long currTime = System.currentTimeMillis();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String currDate = sf.format(new Date(currTime));
		tvEndDate.setText(currDate);
		tvStartDate.setText(currDate);
		
		// Both fields start with the same formatted string as the labels, so confirming without
		// touching either reports a one-day range.
		endDate = currDate;
		startDate = currDate;
		
		tvStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDateDialog(tvStartDate);
			}
		});
		tvEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDateDialog(tvEndDate);
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener is optional, and confirm still dismisses when none is set.
				if (onDateChangeListener != null) {
					onDateChangeListener.onDate(startDate, endDate);
				}
				dismiss();
			}
		});
		
	}
	
	@SuppressLint("SetTextI18n")
	private void setDateDialog(final TextView tv) {
		DatePickerDialogFragment dialog = new DatePickerDialogFragment();
		//设置默认日期
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			String s = tv.getText().toString().trim();

			// parse only checks the text: on ParseException the picker opens with no preset.
			// Otherwise the split parts are passed as written, so the month stays 1-based.
			sf.parse(s);
			String[] split = s.split("-");
			int year = Integer.parseInt(split[0]);
			int month = Integer.parseInt(split[1]);
			int day = Integer.parseInt(split[2]);
			dialog.setSelectedDate(year, month, day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		dialog.setOnDateChooseListener(new DatePickerDialogFragment.OnDateChooseListener() {
			@Override
			public void onDateChoose(int year, int month, int date) {
				String monS = String.valueOf(month);
				String dayS = String.valueOf(date);
				// A single-digit month or day gets a leading zero, so month 3 and day 7 become
				// "03" and "07", the form the preset step parses again.
				String setDate = year + "-" + ((month > 0 && month < 10) ? "0" + monS : monS)
						+ "-" + ((date > 0 && date < 10) ? "0" + dayS : dayS);
				tv.setText(setDate);
				
				
				if (tv.getTag().equals("start")) {
					startDate = setDate;
				} else {
					endDate = setDate;
				}
				
			}
		});
		dialog.show(getFragmentManager(), "DatePickerDialogFragment");
	}
	
	private OnDateChangeListener onDateChangeListener;
	
	public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
		this.onDateChangeListener = onDateChangeListener;
	}
	
	public interface OnDateChangeListener {
		void onDate(String start, String end);
	}
	
	@Override
	protected int setDialogView() {
		return R.layout.dialog_date_range;
	}
}
