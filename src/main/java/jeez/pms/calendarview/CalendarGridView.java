package jeez.pms.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The grid of a {@link MonthView}: child 0 is the weekday header row, children 1 to 6 are the week
 * rows, each a {@link CalendarRowView}. Lines in the divider colour are drawn between the rows.
 */
public class CalendarGridView extends LinearLayout {
  private final Paint dividerPaint = new Paint();

  public CalendarGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    dividerPaint.setColor(0xFFDDDDDD);
  }

  /** Shows the first numRows week rows and hides the others. */
  public void setNumRows(int numRows) {
    for (int i = 1; i < getChildCount(); i++) {
      getChildAt(i).setVisibility(i <= numRows ? VISIBLE : GONE);
    }
  }

  public void setDividerColor(int color) {
    dividerPaint.setColor(color);
    invalidate();
  }

  /** Sets the background of every day cell. */
  public void setDayBackground(int resId) {
    for (int i = 1; i < getChildCount(); i++) {
      ViewGroup row = (ViewGroup) getChildAt(i);
      for (int c = 0; c < row.getChildCount(); c++) {
        row.getChildAt(c).setBackgroundResource(resId);
      }
    }
  }

  public void setDisplayHeader(boolean displayHeader) {
    getChildAt(0).setVisibility(displayHeader ? VISIBLE : GONE);
  }

  public void setHeaderTextColor(int color) {
    ViewGroup header = (ViewGroup) getChildAt(0);
    for (int c = 0; c < header.getChildCount(); c++) {
      ((TextView) header.getChildAt(c)).setTextColor(color);
    }
  }

  /** Sets the typeface of every text in the grid. */
  public void setTypeface(Typeface typeface) {
    setTypeface(this, typeface);
  }

  private static void setTypeface(View view, Typeface typeface) {
    if (view instanceof TextView) {
      ((TextView) view).setTypeface(typeface);
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        setTypeface(group.getChildAt(i), typeface);
      }
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    for (int i = 0; i < getChildCount(); i++) {
      View row = getChildAt(i);
      if (row.getVisibility() == VISIBLE) {
        canvas.drawLine(0, row.getBottom(), getWidth(), row.getBottom(), dividerPaint);
      }
    }
  }
}
