package jeez.pms.calendarview;

import java.util.Date;

/** Styles a day cell of a {@link MonthView} after the view has set it up. */
public interface CalendarCellDecorator {
  void decorate(CalendarCellView cellView, Date date);
}
