/*
 * Builds and fills the view for one calendar month. create() inflates the month layout, styles the
 * grid and writes fixed Chinese weekday labels into header row 0. init() then fills up to six week
 * rows from the cell descriptors. For each day it tags the cell with its zero-padded
 * year-month-day string, highlights days found in the shared SelfInfo.myCalendars list along with
 * their entry count, and wires clicks to open CalendarItemsActivity for that date. grid and title
 * are assigned only in onFinishInflate, so every setter depends on inflation having completed.
 */
package jeez.pms.calendarview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jeez.pms.bean.MyCalendar;
import jeez.pms.bean.SelfInfo;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.calendar.CalendarItemsActivity;

/**
 * Renders a single month of cells. Months are broken into weeks (rows), which are rendered as {@link CalendarRowView
 * CalendarRowViews}.
 */
public class MonthView extends LinearLayout {
  /**
   * Callback for a tapped day cell; create() stores the instance in the listener field.
   */
  public interface Listener {
    void handleClick(MonthCellDescriptor cell);
  }

  /**
   * Create a view for a single month of calendar cells.
   */

  public static MonthView create(ViewGroup container, LayoutInflater inflater, DateFormat weekdayNameFormat,
      Listener listener, Calendar today, final int dividerColor, final int dayBackgroundResId,
      final int dayTextColorResId, final int titleTextColor, boolean displayHeader, int headerTextColor) {
    // Delegates with a null decorator list, so init() applies no decorators to views built this
    // way.
    return create(container, inflater, weekdayNameFormat, listener, today, dividerColor, dayBackgroundResId, dayTextColorResId, titleTextColor, displayHeader, headerTextColor, null);
  }

  /**
   * Create a view for a single month of calendar cells.
   */
  public static MonthView create(ViewGroup container, LayoutInflater inflater, DateFormat weekdayNameFormat,
      Listener listener, Calendar today, final int dividerColor, final int dayBackgroundResId,
      final int dayTextColorResId, final int titleTextColor, boolean displayHeader, int headerTextColor,
      List<CalendarCellDecorator> decorators) {
    // Inflating runs onFinishInflate, which assigns grid and title; the setters below dereference
    // those fields, so they must follow this call.
    final MonthView view = (MonthView) inflater.inflate(R.layout.month, container, false);
    view.setDividerColor(dividerColor);
    view.setTitleTextColor(titleTextColor);
    view.setDisplayHeader(displayHeader);
    view.setHeaderTextColor(headerTextColor);

    // Zero means no resource, which leaves the layout's own day background in place.
    if (dayBackgroundResId != 0) {
      view.setDayBackground(dayBackgroundResId);
    }

    // today is changed inside the loop, so its day-of-week is saved here and restored after the
    // loop for the caller.
    int originalDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
    int firstDayOfWeek = today.getFirstDayOfWeek();
    // Child 0 of the grid is the header row, and week rows start at index 1, which init() relies
    // on.
    final CalendarRowView headerRow = (CalendarRowView) view.grid.getChildAt(0);
    for (int offset = 0; offset < 7; offset++) {
      // The labels below come from offset alone, so column 0 always shows 日 and column 6 always
      // shows 六.
      today.set(Calendar.DAY_OF_WEEK, (firstDayOfWeek + offset));
      final TextView textView = (TextView) headerRow.getChildAt(offset);
      // 45 dp is converted to pixels for the display density; at density 2.0, for example, each
      // header cell is 90 px tall.
      textView.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, view.getResources().getDisplayMetrics()));
      if (offset == 0) {
    	  textView.setText("日");
      }else if (offset == 1) {
    	  textView.setText("一");
      }else if (offset == 2) {
    	  textView.setText("二");
      }else if (offset == 3) {
    	  textView.setText("三");
      }else if (offset == 4) {
    	  textView.setText("四");
      }else if (offset == 5) {
    	  textView.setText("五");
      }else if (offset == 6) {
    	  textView.setText("六");
      }
      
      textView.setTextSize(15);
      textView.setBackgroundColor(Color.parseColor("#ffffff"));
      
      // Columns 0 and 6 get the blue accent and the rest dark grey; init() gives day numbers in
      // those same columns the same accent.
      if (offset != 0 && offset != 6) {
    	  textView.setTextColor(Color.parseColor("#333333"));
      }else {
    	  textView.setTextColor(Color.parseColor("#1a5f99"));
      }
    }
    today.set(Calendar.DAY_OF_WEEK, originalDayOfWeek);

    view.listener = listener;
    view.decorators = decorators;
    return view;
  }

  /**
   * Package-private and assigned in onFinishInflate; grid and title are null until inflation
   * finishes.
   */
  CalendarGridView grid;
  TextView title;
  private Listener listener;
  private List<CalendarCellDecorator> decorators;

  public MonthView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDecorators(List<CalendarCellDecorator> decorators) {
    this.decorators = decorators;
  }

  public List<CalendarCellDecorator> getDecorators() {
    return decorators;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The title id comes from the support library's R class, not from the app's R.
    title = (TextView) findViewById(android.support.v4.R.id.title);
    grid = (CalendarGridView) findViewById(R.id.calendar_grid);
  }

  /**
   * Fills the inflated grid from cells, one inner list per week, and hides the rows beyond
   * cells.size(). Each day view's tag first holds the padded date string used to match calendar
   * entries, and is then replaced by the MonthCellDescriptor, so anything that reads the tag after
   * init gets the descriptor.
   */
  public void init(final MonthDescriptor month, List<List<MonthCellDescriptor>> cells, boolean displayOnly,
      Typeface titleTypeface, Typeface dateTypeface) {
    Logr.d("Initializing MonthView (%d) for %s", System.identityHashCode(this), month);
    long start = System.currentTimeMillis();

    // Months are zero-based here, so month 4 is shown as 5月 after the year and 年.
    title.setText(""+month.getYear()+"年"+(month.getMonth() + 1)+"月");
    final int numRows = cells.size();
    grid.setNumRows(numRows);
    // The layout holds exactly six week rows after the header, and grid child i + 1 is week i.
    for (int i = 0; i < 6; i++) {
      CalendarRowView weekRow = (CalendarRowView) grid.getChildAt(i + 1);
      if (i < numRows) {
        weekRow.setVisibility(VISIBLE);
        List<MonthCellDescriptor> week = cells.get(i);
        // Each column's RelativeLayout uses its own numbered ids, cellview1–7 and textview1–7, so
        // column c needs the pair numbered c + 1.
        for (int c = 0; c < week.size(); c++) {
          final MonthCellDescriptor cell = week.get(c);
          RelativeLayout cellView = (RelativeLayout) weekRow.getChildAt(c);
          CalendarCellView dayView = null;
          TextView countView = null;
          if (c == 0) {
            dayView = (CalendarCellView) cellView.findViewById(R.id.cellview1);
            countView = (TextView) cellView.findViewById(R.id.textview1);
          } else if (c == 1) {
            dayView = (CalendarCellView) cellView.findViewById(R.id.cellview2);
            countView = (TextView) cellView.findViewById(R.id.textview2);
          } else if (c == 2) {
            dayView = (CalendarCellView) cellView.findViewById(R.id.cellview3);
            countView = (TextView) cellView.findViewById(R.id.textview3);
          } else if (c == 3) {
            dayView = (CalendarCellView) cellView.findViewById(R.id.cellview4);
            countView = (TextView) cellView.findViewById(R.id.textview4);
          } else if (c == 4) {
            dayView = (CalendarCellView) cellView.findViewById(R.id.cellview5);
            countView = (TextView) cellView.findViewById(R.id.textview5);
          } else if (c == 5) {
            dayView = (CalendarCellView) cellView.findViewById(R.id.cellview6);
            countView = (TextView) cellView.findViewById(R.id.textview6);
          } else if (c == 6) {
            dayView = (CalendarCellView) cellView.findViewById(R.id.cellview7);
            countView = (TextView) cellView.findViewById(R.id.textview7);
          }
          final String day = Integer.toString(cell.getValue());
          String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
          String today = dateStr.replace("0", "");
          // 时间string
          String newStr = "" + month.getYear() + "-" + (month.getMonth() + 1)
              + "-" + day;
          String fuyear = String.valueOf(month.getYear());
          String fumonth = String.valueOf(month.getMonth() + 1);
          if (fumonth.length() == 1)
            fumonth = "0" + fumonth;
          // Pads month and day to two digits so the string matches calendar dates; for example,
          // zero-based month 2 and day 7 give yyyy-03-07.
          final String month_day = fuyear + "-" + fumonth + "-" + (day.length() == 1 ? "0" + day : day);
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
          dayView.setText(day);
          // A temporary tag holding the padded date, compared with each MyCalendar date below and
          // later overwritten by the cell descriptor.
          dayView.setTag(month_day);
          
          
          // Today's cell shows 今天 in red instead of its number, though the entry highlight and
          // weekend colour applied later can still replace that colour.
          if (cell.isToday()) {
            dayView.setTextColor(Color.RED);
            dayView.setText("今天");
          }

          // Days from neighbouring months are set to GONE, so only this month's days are visible.
          if (cell.isCurrentMonth()) {
            cellView.setVisibility(VISIBLE);
            if (SelfInfo.myCalendars != null) {
              List<MyCalendar> myc = SelfInfo.myCalendars.getCalendars();
              if (myc != null) {
                // Every matching entry overwrites the count text, so when dates repeat the last
                // one wins; a match turns the cell orange with white text.
                for (MyCalendar calendar : myc) {
                  if (!TextUtils.isEmpty(calendar.getCalendarDate())
                      && dayView.getTag().equals(calendar.getCalendarDate())) {
                    countView.setText(calendar.getCalendarNum() + "条");
                    countView.setTextColor(Color.WHITE);
                    dayView.setTextColor(Color.WHITE);
                    cellView.setBackgroundColor(Color
                    		.parseColor("#ff8c59"));
                  }
                }
              }
            }
          } else {
            cellView.setVisibility(GONE);
          }

          // Runs after the entry highlight, so columns 0 and 6 keep the blue accent even on
          // highlighted or today cells.
          if (c == 0 || c == 6) {
            dayView.setTextColor(Color.parseColor("#1a5f99"));
          }
          
          dayView.setEnabled(cell.isCurrentMonth());
          StringUtil.compareDate(newStr, today);
          dayView.setClickable(!displayOnly);
          dayView.setSelectable(cell.isSelectable());
          dayView.setSelected(cell.isSelected());
          dayView.setCurrentMonth(cell.isCurrentMonth());
          dayView.setToday(cell.isToday());
          dayView.setRangeState(cell.getRangeState());
          dayView.setHighlighted(cell.isHighlighted());
          // From here on the tag is the MonthCellDescriptor, not the date string.
          dayView.setTag(cell);
          // Decorators run after all built-in styling, so their changes are the ones that stay.
          if (decorators != null) {
            for (CalendarCellDecorator decorator : decorators) {
              decorator.decorate(dayView, cell.getDate());
            }
          }
          // The column index is copied into a final local for the click handler; it matches the
          // header labels, with 0 for the 日 column and 6 for the 六 column.
          final int dayofweek=c;
          // A click opens CalendarItemsActivity with the padded date, the year, the one-based
          // month, the day string and the column index.
          dayView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(getContext(),CalendarItemsActivity.class);
              intent.putExtra("timestr",month_day);
              intent.putExtra("year",month.getYear());
              intent.putExtra("month",month.getMonth()+1);
              intent.putExtra("date",day);
              intent.putExtra("dayofweek",dayofweek);
              getContext().startActivity(intent);
            }
          });
        }
      } else {
        weekRow.setVisibility(GONE);
      }
    }
    // A null typeface keeps whatever the layout already set.
    if (titleTypeface != null) {
      title.setTypeface(titleTypeface);
    }
    if (dateTypeface != null) {
      grid.setTypeface(dateTypeface);
    }

    Logr.d("MonthView.init took %d ms", System.currentTimeMillis() - start);
  }

  /**
   * Must run after inflation, because grid is null before onFinishInflate.
   */
  public void setDividerColor(int color) {
    grid.setDividerColor(color);
  }

  public void setDayBackground(int resId) {
    grid.setDayBackground(resId);
  }

  public void setTitleTextColor(int color) {
    title.setTextColor(color);
  }

  public void setDisplayHeader(boolean displayHeader) {
    grid.setDisplayHeader(displayHeader);
  }

  public void setHeaderTextColor(int color) {
    grid.setHeaderTextColor(color);
  }
}
