/*
 * Drives the attendance screens end to end under Robolectric against the stub server. setUp logs
 * in and sets the company profile values and location access. open() enters the attendance screen
 * from the main menu at a given location fix, and the tests then sign in, filter the records by
 * date range, and file and approve a re-punch bill. Each screen is built from the intent the
 * previous one started, and results are handed back by hand. Waits use until, which idles the main
 * looper while web calls run; the helpers at the end find dialogs by fragment tag and count list
 * rows without header and footer views.
 */
package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.WebTestSupport;
import jeez.pms.bean.Employee;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.mobilesys.attendance.AddRePunchBillActivity;
import jeez.pms.mobilesys.attendance.AttendanceActivity;
import jeez.pms.mobilesys.attendance.AttendanceListActivity;
import jeez.pms.mobilesys.attendance.RePunchDetailListActivity;
import jeez.pms.mobilesys.attendance.bean.AttendanceBean;
import jeez.pms.util.permission.JeezPermission;
import jeez.pms.view.FlowInfoBox;
import stubserver.StubServer;

/** Jobs 17-19 from the main screen's 移动考勤: sign-in, the records, the re-punch bill. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private Application app;
    /**
     * Lets the tests read and seed the server's rows directly.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WebTestSupport.login(app);
        // the demo company's profile, as the login sets it
        Config.ApiVersion = 40902;
        // 300 is the radius, in metres, that the refusal toast in the first test quotes.
        Config.Distance = 300;
        CommonUtils.isIsworkClassMendProgram = true;
        // Location permission is granted and the GPS provider enabled before any screen opens.
        shadowOf(app).grantPermissions(JeezPermission.locationPermissions);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Job 17: about 45 m from the lobby machine the sign-in is kept; about 330 m away it is refused. */
    @Test
    public void signInNearAcceptedFarRefused() throws Exception {
        // This fix is about 45 m from the lobby machine.
        ActivityController<AttendanceActivity> screen = open(22.543500, 114.057865);
        screen.get().findViewById(R.id.btn_signin).performClick();
        until(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count covers this employee's rows at that machine after the sign-in; the refused
        // attempt below must leave it unchanged.
        assertEquals(6, server.store.rows("Attendance", "EmployeeID", "101", "TName", "大堂考勤机").size());

        // 0.0026° of latitude further north is about 0.0026 × 111.32 km ≈ 290 m, which puts the
        // phone about 330 m from the machine.
        LocationClient.setFix(22.546100, 114.057865);
        // Cycling the lifecycle is how the open screen picks up the fix set just above.
        screen.pause().stop().start().resume();
        ShadowLooper.idleMainLooper();
        screen.get().findViewById(R.id.btn_signin).performClick();
        // No until is needed: the refusal toast appears after a single idle, without waiting on
        // the server.
        ShadowLooper.idleMainLooper();
        assertEquals("请在考勤机300米范围内打卡", ShadowToast.getTextOfLatestToast());
        assertEquals(6, server.store.rows("Attendance", "EmployeeID", "101", "TName", "大堂考勤机").size());
    }

    /** A first report without a fix leaves the nearby machines to the first real fix, with which the sign-in is kept. */
    @Test
    public void signInAfterAFirstReportWithoutFix() throws Exception {
        // Double.MIN_VALUE for both coordinates is the first report without a fix; the real fix is
        // set only after the screen is open.
        ActivityController<AttendanceActivity> screen = open(Double.MIN_VALUE, Double.MIN_VALUE);
        LocationClient.setFix(22.543500, 114.057865);
        screen.pause().stop().start().resume();
        ShadowLooper.idleMainLooper();
        screen.get().findViewById(R.id.btn_signin).performClick();
        until(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 18: the records list the new sign-in first; a range from 2024-03-04 to today keeps it and that day's two. */
    @Test
    public void recordsListSignInNarrowedByDateRange() throws Exception {
        AttendanceActivity attendance = open(22.543500, 114.057865).get();
        attendance.findViewById(R.id.btn_signin).performClick();
        until(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        attendance.findViewById(R.id.bt_tlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_attendance_record).performClick();
        AttendanceListActivity records = Robolectric.buildActivity(AttendanceListActivity.class, shadowOf(attendance).getNextStartedActivity()).setup().get();
        ListView list = records.findViewById(R.id.listview_attendance);
        // rows() leaves out header and footer views, so 5 counts records only.
        until(() -> rows(list) == 5);
        // The new sign-in carries the current date, so the expected prefix is today's date in
        // yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(time(list, 0).startsWith(today));
        records.findViewById(R.id.bt_tlist).performClick();
        // Only the start is changed; the end of the range stays at today.
        pickDate(records, R.id.tv_date_start, 2024, 3, 4);
        dialog(records, "DateRangeDialog").getDialog().findViewById(R.id.btn_dialog_date_decide).performClick();
        // 3 rows remain: the new sign-in, then the two records of 2024-03-04, newest first.
        until(() -> rows(list) == 3);
        assertTrue(time(list, 0).startsWith(today));
        assertEquals("2024-03-04 17:58:20", time(list, 1));
        assertEquals("2024-03-04 08:57:00", time(list, 2));
    }

    /** After a range with no records, which shows the tip in place of the list, a range with records shows them. */
    @Test
    public void recordsOfARangeShownAfterAnEmptyOne() throws Exception {
        AttendanceListActivity records = Robolectric.buildActivity(AttendanceListActivity.class).setup().get();
        ListView list = records.findViewById(R.id.listview_attendance);
        until(() -> rows(list) > 0);
        // The parent's child count is taken before any empty range. The empty range adds the tip
        // beside the list, and a range with records must take it away again.
        int children = ((ViewGroup) list.getParent()).getChildCount();
        pickDay(records, 3);
        // 2024-03-03 has no records, so the list is hidden.
        until(() -> list.getVisibility() == View.GONE);
        pickDay(records, 4);
        until(() -> rows(list) == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(children, ((ViewGroup) list.getParent()).getChildCount()); // the tip is gone
    }

    /** Picks the range of one day of March 2024 in the records' date range dialog. */
    private static void pickDay(Activity records, int day) {
        // The start and the end are both set to the same day before confirming, so the range
        // covers exactly that day.
        records.findViewById(R.id.bt_tlist).performClick();
        pickDate(records, R.id.tv_date_start, 2024, 3, day);
        pickDate(records, R.id.tv_date_end, 2024, 3, day);
        dialog(records, "DateRangeDialog").getDialog().findViewById(R.id.btn_dialog_date_decide).performClick();
    }

    /** Job 19: two missing punches picked for a re-punch bill; submitted with 李四 chosen, it is in his to-do messages. */
    @Test
    public void rePunchBillReachesItsApprover() throws Exception {
        Employee lisi = new Employee();
        lisi.setEmployeeID(102);
        lisi.setName("李四");
        // The approver must be in the local employee table for the worker selection to offer him.
        new EmployeeDb().add(Arrays.asList(lisi));
        // This releases the shared database that the add used, so the screens below open it
        // cleanly.
        DatabaseManager.getInstance().closeDatabase();
        AttendanceActivity attendance = open(22.543500, 114.057865).get();
        attendance.findViewById(R.id.bt_tlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_re_punch).performClick();
        AddRePunchBillActivity bill = Robolectric.buildActivity(AddRePunchBillActivity.class, shadowOf(attendance).getNextStartedActivity()).setup().get();
        // The custom field section becomes visible only once the bill's definition has loaded.
        until(() -> bill.findViewById(R.id.ly_addview).getVisibility() == View.VISIBLE); // the bill's custom field 补卡原因
        bill.findViewById(R.id.iv_start_date).performClick();
        AlertDialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dateDialog.findViewById(R.id.datepicker)).updateDate(2024, 2, 1);
        dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        bill.findViewById(R.id.tv_more).performClick();
        // The picked start date is passed on to the detail list as its extra.
        ShadowActivity.IntentForResult pick = shadowOf(bill).getNextStartedActivityForResult();
        assertEquals("2024-03-01 00:00", pick.intent.getStringExtra(RePunchDetailListActivity.EXTRA_START_DATE_TIME));
        RePunchDetailListActivity details = Robolectric.buildActivity(RePunchDetailListActivity.class, pick.intent).setup().get();
        ListView lv = details.findViewById(R.id.lv_content);
        // Three candidate rows load; tapping rows 0 and 2 selects two of them.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_re_punch_detail_item_main).performClick();
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.ll_re_punch_detail_item_main).performClick();
        details.findViewById(R.id.tv_cehui).performClick();
        // Robolectric does not deliver results between activities built separately, so the
        // details' result intent is handed to the bill by hand.
        shadowOf(bill).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        assertEquals("补打明细(2)", ((TextView) bill.findViewById(R.id.tv_show_or_hide)).getText().toString());

        bill.findViewById(R.id.bt_save).performClick();
        // Saving starts the worker selection for a result instead of submitting at once, so the
        // test waits for that start.
        until(() -> shadowOf(bill).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult choose = shadowOf(bill).getNextStartedActivityForResult();
        WorkerSelectActivity workers = Robolectric.buildActivity(WorkerSelectActivity.class, choose.intent).setup().get();
        // Exactly one employee arrives checked: the approver added to the local table above.
        assertEquals(1, ((ListView) workers.findViewById(R.id.lv_employee)).getCheckedItemCount());
        workers.findViewById(R.id.bt_confirm).performClick();
        // The selection's result code and intent are passed back to the bill, which then submits.
        shadowOf(bill).receiveResult(choose.intent, shadowOf(workers).getResultCode(), shadowOf(workers).getResultIntent());
        until(bill::isFinishing);
        // The bill finishes with result code 2 after the submit.
        assertEquals(2, shadowOf(bill).getResultCode());
        // The saved bill is looked up by its entity ID. Its Data must hold both picked details,
        // and its Dealers field must hold the chosen employee.
        Map<String, String> saved = server.store.first("Bill", "EntityID", "2271028");
        assertTrue(saved.get("Data").contains("<ID>2</ID>") && saved.get("Data").contains("<ID>4</ID>"));
        assertEquals("102", saved.get("Dealers"));
        // The approver's not-yet-dealt message for this bill supplies the MsgID that opens the
        // approval screen.
        Map<String, String> message = server.store.first("Message", "UserID", "2", "EntityID", "2271028", "BillID", saved.get("BillID"), "Dealt", "false");

        // 李四 opens it from his to-do list in the generic bill screen
        app.getSharedPreferences("Config", 0).edit().putInt("UserID", 2).putInt(Config.EMPLOYEEID, 102).commit();
        // The screen reads the UserID and EmployeeID just written to the preferences, so it loads
        // as the approver.
        FlowInfoActivity approval = Robolectric.buildActivity(FlowInfoActivity.class, new Intent(app, FlowInfoActivity.class)
                .putExtra("msgId", Integer.parseInt(message.get("MsgID"))).putExtra("flag", 1)).setup().get();
        LinearLayout fields = approval.findViewById(R.id.ll_fields);
        // 7 field boxes: box 0 shows the applicant's name and box 2 the start time picked earlier.
        until(() -> fields.getChildCount() == 7);
        assertEquals("张三", ((FlowInfoBox) fields.getChildAt(0)).getText().toString());
        assertEquals("2024-03-01 00:00", ((FlowInfoBox) fields.getChildAt(2)).getText().toString());

        // 张三 opens it from the re-punch list: read-only, with its details
        app.getSharedPreferences("Config", 0).edit().putInt("UserID", 1).putInt(Config.EMPLOYEEID, 101).commit();
        // This opens the user's application list. Row 0 leads back to this bill, and the screen it
        // starts must be the generic FlowInfoActivity.
        bill.findViewById(R.id.bt_tlist).performClick();
        Intent intent = WebTestSupport.myApplicationRow(shadowOf(bill).getNextStartedActivity(), 0);
        assertEquals(FlowInfoActivity.class.getName(), intent.getComponent().getClassName());
        FlowInfoActivity read = Robolectric.buildActivity(FlowInfoActivity.class, intent).setup().get();
        LinearLayout readFields = read.findViewById(R.id.ll_fields);
        until(() -> readFields.getChildCount() == 7);
        // Box 5 lists each picked detail as its time and record, joined by a full-width comma. The
        // approval controls stay hidden for the applicant.
        assertEquals("2024-03-05 09:00:00 缺卡，2024-03-05 18:00:00 正常", ((FlowInfoBox) readFields.getChildAt(5)).getText().toString());
        assertEquals(View.GONE, read.findViewById(R.id.layoutll).getVisibility());
    }

    /** Opened without dates, the re-punch details offer last month's missing punches from the 1st's start to the last day's end. */
    @Test
    public void rePunchDetailsDefaultToAllOfLastMonth() throws Exception {
        Calendar lastDay = Calendar.getInstance();
        // Day 0 rolls back to the last day of the previous month; for example, set in April it
        // gives 31 March.
        lastDay.set(Calendar.DAY_OF_MONTH, 0);
        String last = new SimpleDateFormat("yyyy-MM-dd").format(lastDay.getTime());
        // The first 8 characters are yyyy-MM-, so adding 01 gives the first day of that month.
        String first = last.substring(0, 8) + "01";
        // The two records sit at the very start and the very end of that month. Both are listed
        // only if the default range runs from the 1st at 00:00 to the end of the last day.
        server.store.add("TimeRecord", "ID", "6", "EmployeeID", "101", "ShouldBeginDate", first + " 00:30:00", "StartRecord", "缺卡",
                "ShouldEndDate", first + " 08:30:00", "EndRecord", "正常");
        server.store.add("TimeRecord", "ID", "7", "EmployeeID", "101", "ShouldBeginDate", last + " 22:00:00", "StartRecord", "缺卡",
                "ShouldEndDate", last + " 23:59:00", "EndRecord", "正常");
        RePunchDetailListActivity details = Robolectric.buildActivity(RePunchDetailListActivity.class).setup().get();
        ListView lv = details.findViewById(R.id.lv_content);
        until(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
    }

    /** Opens 移动考勤 from the main screen with the phone at the fix; returns once the machines are in. */
    private ActivityController<AttendanceActivity> open(double latitude, double longitude) throws Exception {
        // The fix is set before the main screen opens, so the attendance screen reads it on its
        // first report.
        LocationClient.setFix(latitude, longitude);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        // The menu row is found by its label, not by its position, and clicked with a null view.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("移动考勤".equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        // The intent the menu started is replayed into a built attendance screen.
        ActivityController<AttendanceActivity> screen = Robolectric.buildActivity(AttendanceActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The loading bar closing marks the nearby machines as loaded.
        until(() -> !screen.get().loadingBar.isShowing());
        return screen;
    }

    /** Taps a date field of the date range and picks the day (month 1-12) in the date picker it opens. */
    private static void pickDate(Activity a, int field, int year, int month, int day) {
        dialog(a, "DateRangeDialog").getDialog().findViewById(field).performClick();
        DialogFragment picker = dialog(a, "DatePickerDialogFragment");
        ((DatePicker) picker.getDialog().findViewById(R.id.dp_date)).updateDate(year, month - 1, day);
        picker.getDialog().findViewById(R.id.btn_date_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static DialogFragment dialog(Activity a, String tag) {
        // Pending transactions are run first so that a dialog fragment just shown can be found by
        // its tag.
        a.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    private static int rows(ListView list) {
        // The adapter also counts header and footer views, so they are subtracted. A null adapter
        // counts 0, so until can poll before the list has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String time(ListView list, int row) {
        // The row is offset by the header count to reach the record's bean.
        return ((AttendanceBean) list.getItemAtPosition(row + list.getHeaderViewsCount())).getFingerTime();
    }
}
