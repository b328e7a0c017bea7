package jeez.pms.calendarview;

/** The month that a {@link MonthView} shows; the month is zero-based, as in {@link java.util.Calendar}. */
public class MonthDescriptor {
  private final int month;
  private final int year;

  public MonthDescriptor(int month, int year) {
    this.month = month;
    this.year = year;
  }

  public int getMonth() {
    return month;
  }

  public int getYear() {
    return year;
  }

  @Override
  public String toString() {
    return year + "-" + (month + 1);
  }
}
