package jeez.pms.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** One row of a {@link CalendarGridView}: the weekday header or a week of seven day cells. */
public class CalendarRowView extends LinearLayout {
  public CalendarRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }
}
