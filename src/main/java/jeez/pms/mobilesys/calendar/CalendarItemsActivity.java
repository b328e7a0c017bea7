/*
 * Shows the calendar entries for one tapped day. The heading is built from the date extras, with
 * "dayofweek" picking the weekday character. Each MyCalendar in the shared SelfInfo.myCalendars
 * whose date string equals "timestr" becomes one list row. When no entry matches, the layout's
 * empty view is shown instead of the list. The back button only closes the screen.
 */
package jeez.pms.mobilesys.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.MyCalendar;
import jeez.pms.bean.SelfInfo;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

/**
 * The items of one day of SelfInfo.myCalendars, opened by a day tap in calendarview.MonthView with
 * the extras "timestr" (yyyy-MM-dd), "year", "month" (1-based), "date" and "dayofweek" (0 = Sunday).
 */
public class CalendarItemsActivity extends BaseActivity {

	/**
	 * Indexed by the "dayofweek" extra, so the value must be 0 to 6; charAt throws for anything
	 * outside that range.
	 */
	private static final String WEEKDAYS = "日一二三四五六";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which is required for a window feature to take effect.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calendar_items);
		Intent intent = getIntent();
		String timestr = intent.getStringExtra("timestr");
		int dayofweek = intent.getIntExtra("dayofweek", 0);
		((TextView) findViewById(R.id.titlestring)).setText(intent.getIntExtra("year", 0) + "年"
				+ intent.getIntExtra("month", 0) + "月" + intent.getStringExtra("date") + "日 星期"
				+ WEEKDAYS.charAt(dayofweek));
		ImageButton back = (ImageButton) findViewById(R.id.bt_back);
		back.setImageResource(R.drawable.imageback);
		back.setBackgroundResource(R.drawable.btn_back_bg);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		List<String> items = new ArrayList<>();
		// Either level may be null, for example before any calendar data is loaded; the list then
		// stays empty and the empty view shows.
		if (SelfInfo.myCalendars != null && SelfInfo.myCalendars.getCalendars() != null) {
			for (MyCalendar calendar : SelfInfo.myCalendars.getCalendars()) {
				// Exact string match, so "timestr" must use the same yyyy-MM-dd form as
				// getCalendarDate; a null timestr matches nothing.
				if (timestr != null && timestr.equals(calendar.getCalendarDate())) {
					// Each row shows the date followed by the entry's count; two entries with the
					// same date give two rows.
					items.add(calendar.getCalendarDate() + "  " + calendar.getCalendarNum() + "条");
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.lv_calendar_items);
		list.setEmptyView(findViewById(R.id.tv_calendar_empty));
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
	}
}
