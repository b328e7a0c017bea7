/*
 * A dialog fragment that picks one date. setDialogView names the layout the base class shows.
 * initData presets the DatePicker and wires the confirm button to report the date to
 * OnDateChooseListener and then dismiss. Months go in and come out as 1-12, while DatePicker
 * itself counts 0-11.
 */
package jeez.pms.view.calendar;

import android.view.View;
import android.widget.DatePicker;

import jeez.pms.mobilesys.R;
import jeez.pms.view.widget.JeezDialogFragment;

/**
 * 选择一个日期的对话框：月份按 1-12 传入和返回，确定后回调 OnDateChooseListener
 */
public class DatePickerDialogFragment extends JeezDialogFragment {

	/**
	 * A year of -1 means no preset date, so the picker keeps its own starting date.
	 */
	private int year = -1, month, day;
	private OnDateChooseListener onDateChooseListener;

	/** 默认选中的日期，month 为 1-12 */
	public void setSelectedDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public void setOnDateChooseListener(OnDateChooseListener onDateChooseListener) {
		this.onDateChooseListener = onDateChooseListener;
	}

	@Override
	protected int setDialogView() {
		return R.layout.dialog_date_picker;
	}

	@Override
	protected void initData() {
		final DatePicker picker = findViewById(R.id.dp_date);
		if (year > 0) {
			// DatePicker months start at 0, so a month of 3 becomes 2 here.
			picker.updateDate(year, month - 1, day);
		}
		findViewById(R.id.btn_date_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDateChooseListener != null) {
					// The month is shifted back to 1-12; for example, picker month 11 is reported
					// as 12.
					onDateChooseListener.onDateChoose(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
				}
				// The dialog closes even when no listener is set.
				dismiss();
			}
		});
	}

	public interface OnDateChooseListener {
		void onDateChoose(int year, int month, int day);
	}
}
