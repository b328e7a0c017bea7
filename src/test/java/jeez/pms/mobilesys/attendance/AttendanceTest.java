package jeez.pms.mobilesys.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jeez.pms.WebTestSupport;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.attendance.bean.AttendanceBean;

/** Attendance: the records with their date range. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /** The records come newest first, a page at a time; a date range narrows them to its days. */
    @Test
    public void recordsNarrowedByDateRange() throws Exception {
        WebTestSupport.login(RuntimeEnvironment.getApplication());
        AttendanceListActivity records = Robolectric.buildActivity(AttendanceListActivity.class).setup().get();
        ListView list = records.findViewById(R.id.listview_attendance);
        waitFor(() -> rows(list) == 5);
        assertEquals("2024-03-04 17:58:20", time(list, 0));
        records.findViewById(R.id.bt_tlist).performClick();
        pickDate(records, "DateRangeDialog", R.id.tv_date_start, 2024, 3, 2);
        pickDate(records, "DateRangeDialog", R.id.tv_date_end, 2024, 3, 2);
        dialog(records, "DateRangeDialog").getDialog().findViewById(R.id.btn_dialog_date_decide).performClick();
        waitFor(() -> rows(list) == 2);
        assertEquals("2024-03-02 18:10:05", time(list, 0));
        assertEquals("2024-03-02 08:49:30", time(list, 1));
    }

    /** Taps a date field of the dialog and picks the day (month 1-12) in the date picker it opens. */
    static void pickDate(Activity a, String dialogTag, int field, int year, int month, int day) {
        dialog(a, dialogTag).getDialog().findViewById(field).performClick();
        DialogFragment picker = dialog(a, "DatePickerDialogFragment");
        ((DatePicker) picker.getDialog().findViewById(R.id.dp_date)).updateDate(year, month - 1, day);
        picker.getDialog().findViewById(R.id.btn_date_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    static DialogFragment dialog(Activity a, String tag) {
        a.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String time(ListView list, int row) {
        AttendanceBean b = (AttendanceBean) list.getItemAtPosition(row + list.getHeaderViewsCount());
        return b.getFingerTime();
    }

    /** Runs the main looper until the condition holds (the web calls run on their own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }
}
