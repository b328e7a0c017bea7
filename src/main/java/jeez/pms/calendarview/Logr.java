package jeez.pms.calendarview;

import android.util.Log;

/** Debug log of the calendar views. */
final class Logr {
  private Logr() {
  }

  static void d(String message, Object... args) {
    Log.d("calendarview", String.format(message, args));
  }
}
