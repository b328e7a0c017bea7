/*
 * Extends the date dialog with a 24-hour time picker, which is shown and preset from the stored
 * hour and minute when the data is initialised.
 */
package jeez.pms.view.calendar;

import android.view.View;
import android.widget.TimePicker;

import jeez.pms.mobilesys.R;

/**
 * 选择日期和时间的对话框：在日期之下显示默认选中的时间
 */
public class DateTimePickerDialogFragment extends DatePickerDialogFragment {

	/**
	 * Both stay 0 unless setSelectedTime runs before initData, in which case the picker shows
	 * 00:00.
	 */
	private int hour, minute;

	/** 默认选中的时间（24 小时制） */
	public void setSelectedTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	protected void initData() {
		super.initData();
		TimePicker picker = findViewById(R.id.tp_time);
		picker.setVisibility(View.VISIBLE);
		picker.setIs24HourView(true);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}
}
