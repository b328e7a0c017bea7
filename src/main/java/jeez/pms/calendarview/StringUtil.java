package jeez.pms.calendarview;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Date text helpers of the calendar views. */
public class StringUtil {

  /**
   * Compares two dates written "yyyy-M-d": 1 if the first is later, -1 if it is earlier, 0 if they
   * are the same day or either cannot be read.
   */
  public static int compareDate(String date1, String date2) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
    try {
      return Integer.signum(format.parse(date1).compareTo(format.parse(date2)));
    } catch (ParseException e) {
      return 0;
    }
  }
}
