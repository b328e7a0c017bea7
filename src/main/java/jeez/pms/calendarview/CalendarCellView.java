/*
 * Holds a day cell's display flags and range position and turns them into Android drawable states.
 * A day background selector can then pick its look from them. Each setter stores one value and
 * calls refreshDrawableState. That call makes the framework rebuild the state array through
 * onCreateDrawableState, so the background follows every change immediately. The view keeps no
 * other state. Setters may be called in any order.
 */
package jeez.pms.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

/**
 * A day cell of a {@link MonthView}. Its states (selectable, current month, today, highlighted and
 * its place in a range) are drawable states, so a day background selector can show them.
 */
public class CalendarCellView extends TextView {
  /**
   * Each array holds a single custom attribute so it can be merged into the drawable state as is.
   */
  private static final int[] STATE_SELECTABLE = { R.attr.state_selectable };
  private static final int[] STATE_CURRENT_MONTH = { R.attr.state_current_month };
  private static final int[] STATE_TODAY = { R.attr.state_today };
  private static final int[] STATE_HIGHLIGHTED = { R.attr.state_highlighted };
  private static final int[] STATE_RANGE_FIRST = { R.attr.state_range_first };
  private static final int[] STATE_RANGE_MIDDLE = { R.attr.state_range_middle };
  private static final int[] STATE_RANGE_LAST = { R.attr.state_range_last };

  /**
   * All flags start false and the range starts at NONE, so a fresh cell adds no custom states.
   */
  private boolean isSelectable;
  private boolean isCurrentMonth;
  private boolean isToday;
  private boolean isHighlighted;
  private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;

  public CalendarCellView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Without refreshDrawableState the new flag would only show after some unrelated state change.
   */
  public void setSelectable(boolean isSelectable) {
    this.isSelectable = isSelectable;
    refreshDrawableState();
  }

  public void setCurrentMonth(boolean isCurrentMonth) {
    this.isCurrentMonth = isCurrentMonth;
    refreshDrawableState();
  }

  public void setToday(boolean isToday) {
    this.isToday = isToday;
    refreshDrawableState();
  }

  public void setHighlighted(boolean highlighted) {
    this.isHighlighted = highlighted;
    refreshDrawableState();
  }

  public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
    this.rangeState = rangeState;
    refreshDrawableState();
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // Five extra slots are reserved because at most five custom states are merged below: four
    // boolean flags and at most one range state. mergeDrawableStates needs that room in the array.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 5);
    if (isSelectable) {
      mergeDrawableStates(drawableState, STATE_SELECTABLE);
    }
    if (isCurrentMonth) {
      mergeDrawableStates(drawableState, STATE_CURRENT_MONTH);
    }
    if (isToday) {
      mergeDrawableStates(drawableState, STATE_TODAY);
    }
    if (isHighlighted) {
      mergeDrawableStates(drawableState, STATE_HIGHLIGHTED);
    }
    // The range states exclude each other, so at most one is merged; NONE adds nothing.
    if (rangeState == MonthCellDescriptor.RangeState.FIRST) {
      mergeDrawableStates(drawableState, STATE_RANGE_FIRST);
    } else if (rangeState == MonthCellDescriptor.RangeState.MIDDLE) {
      mergeDrawableStates(drawableState, STATE_RANGE_MIDDLE);
    } else if (rangeState == MonthCellDescriptor.RangeState.LAST) {
      mergeDrawableStates(drawableState, STATE_RANGE_LAST);
    }
    return drawableState;
  }
}
