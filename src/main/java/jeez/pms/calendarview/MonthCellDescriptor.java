/*
 * Holds one day cell's date, day number and display states. The values are fixed at construction
 * and exposed only through getters. The boolean flags and the RangeState correspond to the
 * drawable states that CalendarCellView shows.
 */
package jeez.pms.calendarview;

import java.util.Date;

/** One day cell of a {@link MonthView}: its date, the day number and its states. */
public class MonthCellDescriptor {
  /**
   * FIRST, MIDDLE and LAST mark a cell's place inside a selected range; NONE means the cell is not
   * in one.
   */
  public enum RangeState {
    NONE, FIRST, MIDDLE, LAST
  }

  private final Date date;
  /**
   * The day-of-month number the cell displays.
   */
  private final int value;
  private final boolean isCurrentMonth;
  private final boolean isSelected;
  private final boolean isToday;
  private final boolean isSelectable;
  private final boolean isHighlighted;
  private final RangeState rangeState;

  /**
   * The arguments come in a different order from the fields: selectable comes before selected, and
   * value comes second to last. Callers must match this order exactly.
   */
  public MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected, boolean today,
      boolean highlighted, int value, RangeState rangeState) {
    this.date = date;
    this.isCurrentMonth = currentMonth;
    this.isSelectable = selectable;
    this.isSelected = selected;
    this.isToday = today;
    this.isHighlighted = highlighted;
    this.value = value;
    this.rangeState = rangeState;
  }

  public Date getDate() {
    return date;
  }

  public int getValue() {
    return value;
  }

  public boolean isCurrentMonth() {
    return isCurrentMonth;
  }

  public boolean isSelectable() {
    return isSelectable;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public boolean isToday() {
    return isToday;
  }

  public boolean isHighlighted() {
    return isHighlighted;
  }

  public RangeState getRangeState() {
    return rangeState;
  }
}
