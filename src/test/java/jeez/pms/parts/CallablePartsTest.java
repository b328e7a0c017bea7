/*
 * Exercises fees, plans, rights and the month view by calling their classes directly:
 * ArrearageFeeAdapter with GetFeeCodeAsync, DownloadProgramCodeAsync, AuthorityManager with
 * UIRightDb, and MonthView with CalendarItemsActivity. setUp logs into a StubServer before each
 * test. Async tasks are awaited with a bounded get, followed by idling the main looper so that
 * their listeners run; callbacks are polled with until. The tests set static state,
 * CommonUtils.isWeiYueJinDamages and SelfInfo.myCalendars, that the views read.
 */
package jeez.pms.parts;

import static jeez.pms.WebTestSupport.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jeez.pms.WebTestSupport;
import jeez.pms.asynctask.DownloadProgramCodeAsync;
import jeez.pms.asynctask.GetFeeCodeAsync;
import jeez.pms.bean.ArrearageBean;
import jeez.pms.bean.MyCalendar;
import jeez.pms.bean.MyCalendars;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UIRightItem;
import jeez.pms.calendarview.MonthCellDescriptor;
import jeez.pms.calendarview.MonthDescriptor;
import jeez.pms.calendarview.MonthView;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.DatabaseManager;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.calendar.CalendarItemsActivity;
import jeez.pms.mobilesys.fees.ArrearageFeeAdapter;
import jeez.pms.util.AuthorityManager;
import stubserver.StubServer;

/** The parts that no screen of the app opens yet, each through its own calls: fees, plans, rights, month view. */
@RunWith(RobolectricTestRunner.class)
public class CallablePartsTest {

    /**
     * The application used as context for adapters, tasks and shared preferences.
     */
    private Context app;
    /**
     * The StubServer from login; its store holds the scan payments the fee test reads back.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WebTestSupport.login(app);
    }

    /** Job 22: the arrears list shows its rows; the checked fee rows are paid by scan code at the server. */
    @Test
    public void checkedArrearsPaid() throws Exception {
        // The static flag makes fee rows show their late-fee line; row 0 is a header (itemType 1)
        // and the other two are fee rows.
        CommonUtils.isWeiYueJinDamages = true;
        List<ArrearageBean> rows = new ArrayList<>(Arrays.asList(
                arrear(1, null, null, null), arrear(0, "物业费", "120.29", "0.29"), arrear(0, "水费", "30.00", "0")));
        ArrearageFeeAdapter adapter = new ArrearageFeeAdapter(app, rows);
        ListView parent = new ListView(app);
        // Row 0 is the month header; rows 1 and 2 are fee rows with amount and late-fee text.
        assertEquals("2024年05月", text(adapter.getView(0, null, parent), R.id.tvDate));
        View fee = adapter.getView(1, null, parent);
        assertEquals("120.29元", text(fee, R.id.txt_money_four));
        assertEquals("含违约金: 0.29 元", text(fee, R.id.tv_liquidated_damages));
        // A row whose late fee is "0" hides the late-fee line.
        assertEquals(View.GONE, adapter.getView(2, null, parent).findViewById(R.id.tv_liquidated_damages).getVisibility());

        // Unchecking position 2 leaves only the 120.29 row checked, so checkedTotal gives "120.29"
        // as the amount to pay.
        adapter.boolArray.put(2, false);
        GetFeeCodeAsync pay = new GetFeeCodeAsync(app, 7, -1, "SF0001", checkedTotal(adapter), "134567", "", true);
        List<Object> got = new ArrayList<>();
        pay.OkListenerSource.addListener((sender, data) -> got.add(data));
        // get blocks for up to ten seconds until the background call ends; idling the looper then
        // delivers the trade number to the listener.
        pay.execute().get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // The trade number the listener received selects the server's ScanPay row, whose Amount
        // must match the checked total.
        Map<String, String> paid = server.store.first("ScanPay", "TradeNo", (String) got.get(0));
        assertEquals("120.29", paid.get("Amount"));
        assertEquals("false", paid.get("IsNoIncludeLateFee"));

        // getDelete removes the water row, leaving the header and one fee row.
        adapter.getDelete(rows.get(2));
        assertEquals(2, adapter.getCount());
    }

    /** Job 22: after a delete each row left keeps its own tick: 电费 unticked, 水费 deleted, 物业费 alone is checked. */
    @Test
    public void arrearsTicksFollowRowsAfterDelete() {
        List<ArrearageBean> rows = new ArrayList<>(Arrays.asList(arrear(1, null, null, null),
                arrear(0, "水费", "30.00", "0"), arrear(0, "电费", "86.80", "0"), arrear(0, "物业费", "100.00", "0")));
        ArrearageFeeAdapter adapter = new ArrearageFeeAdapter(app, rows);
        // Unchecks the electricity row at position 2 and deletes the water row at 1; electricity
        // moves to position 1 and must keep its unchecked tick, so only 100.00 is summed.
        adapter.boolArray.put(2, false);
        adapter.getDelete(rows.get(1));
        CheckBox electricity = adapter.getView(1, null, new ListView(app)).findViewById(R.id.mCheckBox);
        assertFalse(electricity.isChecked());
        assertEquals("100.00", checkedTotal(adapter));
    }

    /** The sum of the checked fee rows, as a payment takes it. */
    private static String checkedTotal(ArrearageFeeAdapter adapter) {
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getItemType() != 1 && adapter.boolArray.get(i)) {
                total = total.add(new BigDecimal(adapter.getItem(i).getAmount()));
            }
        }
        return total.toString();
    }

    /** Job 23: the user's plans come down to the listener. */
    @Test
    public void plansDownloaded() throws Exception {
        // This task reports through listenerSource, not an OkListenerSource.
        DownloadProgramCodeAsync task = new DownloadProgramCodeAsync(app);
        List<Object> got = new ArrayList<>();
        task.listenerSource.addListener((sender, data) -> got.add(data));
        task.execute().get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        ResponseResult plans = (ResponseResult) got.get(0);
        assertTrue(plans.isSuccess());
        // The response's tag holds the plans as JSON array text: two plans, the first coded JH001.
        JSONArray list = new JSONArray(plans.getTag());
        assertEquals(2, list.length());
        assertEquals("JH001", list.getJSONObject(0).getString("Code"));
    }

    /** Job 24: zhangsan may pick materials (2221) and use the new material types (792); lisi may not pick. */
    @Test
    public void rightGrantedAndRefused() throws Exception {
        List<Object> got = new ArrayList<>();
        // Both calls answer through the callback; until waits for two entries, and the order does
        // not matter since both are true.
        AuthorityManager.getAuthorityCode(2221, callback(got));
        AuthorityManager.getFunctionAuthority(792, callback(got));
        until(() -> got.size() == 2);
        assertEquals(Arrays.asList(true, true), got);

        // Logging in as the second user switches the signed-in user; right 2221 is then refused.
        WebTestSupport.login(app, "lisi");
        got.clear();
        AuthorityManager.getAuthorityCode(2221, callback(got));
        until(() -> got.size() == 1);
        assertEquals(false, got.get(0));

        // A rights table for user "2": the inserted item reads back with ID 2221, deleteAll
        // reports true, and close releases it.
        UIRightDb rights = new UIRightDb("2");
        UIRightItem item = new UIRightItem();
        item.setID(2221);
        rights.insert(Collections.singletonList(item));
        assertEquals(2221, rights.query().get(0).getID());
        assertTrue(rights.deleteAll());
        rights.close();
    }

    /** Before the UIRight table exists the stored rights read as none, instead of a null cursor's exception. */
    @Test
    public void rightsReadWithoutTable() {
        UIRightDb rights = new UIRightDb("2");
        // Drops the UIRight table through DatabaseManager, after which query must return an empty
        // list.
        DatabaseManager.getInstance().openDatabase().execSQL("drop table UIRight");
        assertTrue(rights.query().isEmpty());
        rights.close();
    }

    /** A call that fails reaches onFail on the main thread, where the callers show it in a dialog. */
    @Test
    public void failedRightCallReportedOnMainThread() throws Exception {
        // Port 1 on the loopback address refuses connections, so the call fails and onFail records
        // its thread, which must be the main thread.
        app.getSharedPreferences("Config", 0).edit().putString("Host", "127.0.0.1:1").commit();
        List<Object> got = new ArrayList<>();
        AuthorityManager.getFunctionAuthority(792, callback(got));
        until(() -> !got.isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), got.get(0));
    }

    /** Job 26: a month view shows the day counts of SelfInfo.myCalendars; a tapped day opens its items. */
    @Test
    public void monthViewOpensDayItems() throws Exception {
        // MonthView reads day counts from the static SelfInfo.myCalendars; a single entry carries
        // a count of 3.
        SelfInfo.myCalendars = new MyCalendars();
        MyCalendar entry = new MyCalendar();
        entry.setCalendarDate("2024-05-08");
        entry.setCalendarNum(3);
        SelfInfo.myCalendars.setCalendars(Collections.singletonList(entry));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar today = Calendar.getInstance();
        MonthView view = MonthView.create(new LinearLayout(host), LayoutInflater.from(host),
                new SimpleDateFormat("EEE"), null, today, 0xFFDDDDDD, 0, 0, 0xFF333333, true, 0xFF333333);
        // Month 4 is zero-based as in Calendar, so it is the fifth month; the weeks come from
        // may2024.
        view.init(new MonthDescriptor(4, 2024), may2024(), false, null, null);

        assertEquals("2024年5月", ((TextView) view.findViewById(R.id.title)).getText().toString());
        // Grid child 2 is the week row holding day 8, and cellview4 its fourth cell, Wednesday
        // when weeks start on Sunday.
        View secondWeek = ((LinearLayout) view.findViewById(R.id.calendar_grid)).getChildAt(2);
        TextView wednesday = (TextView) secondWeek.findViewById(R.id.cellview4);
        assertEquals("8", wednesday.getText().toString());
        assertEquals("3条", ((TextView) secondWeek.findViewById(R.id.textview4)).getText().toString());

        // Clicking the day starts CalendarItemsActivity, which lists the one entry with its count.
        wednesday.performClick();
        Intent day = shadowOf(host).getNextStartedActivity();
        assertEquals(CalendarItemsActivity.class.getName(), day.getComponent().getClassName());
        Activity items = Robolectric.buildActivity(CalendarItemsActivity.class, day).setup().get();
        assertEquals("2024年5月8日 星期三", ((TextView) items.findViewById(R.id.titlestring)).getText().toString());
        ListView list = (ListView) items.findViewById(R.id.lv_calendar_items);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2024-05-08  3条", list.getAdapter().getItem(0));
    }

    /** The weeks of May 2024 (Sunday first), days of April and June outside the month. */
    private static List<List<MonthCellDescriptor>> may2024() {
        // clear drops the current time, then the first cell is the Sunday before the month begins;
        // five weeks of seven cells step one day each, 35 cells in all.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.APRIL, 28);
        List<List<MonthCellDescriptor>> weeks = new ArrayList<>();
        for (int w = 0; w < 5; w++) {
            List<MonthCellDescriptor> week = new ArrayList<>();
            for (int d = 0; d < 7; d++, c.add(Calendar.DATE, 1)) {
                // Cells in the month pass inMonth for both of the two boolean arguments that
                // follow the date; cells from the neighbouring months pass false.
                boolean inMonth = c.get(Calendar.MONTH) == Calendar.MAY;
                week.add(new MonthCellDescriptor(c.getTime(), inMonth, inMonth, false, false, false,
                        c.get(Calendar.DATE), MonthCellDescriptor.RangeState.NONE));
            }
            weeks.add(week);
        }
        return weeks;
    }

    /**
     * Builds a bill row with base amount = amount − late fee, so 120.29 with 0.29 gives "120.00";
     * header rows pass a null amount and get a null base amount.
     */
    private static ArrearageBean arrear(int itemType, String tollItem, String amount, String lateFee) {
        ArrearageBean bean = new ArrearageBean();
        bean.setItemType(itemType);
        bean.setShouldDate("2024/05");
        bean.setTollItem(tollItem);
        bean.setAmount(amount);
        bean.setBaseAmount(amount == null ? null : new BigDecimal(amount).subtract(new BigDecimal(lateFee)).toString());
        bean.setCalcDate("2024-05-31");
        bean.setLateFee(lateFee);
        return bean;
    }

    /**
     * Reads the text of the TextView with the given id inside a row view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Records onSuccess's flag, or the thread that onFail ran on. */
    private static AuthorityManager.OnGetAuthorityCode callback(List<Object> got) {
        return new AuthorityManager.OnGetAuthorityCode() {
            @Override
            public void onSuccess(boolean flag) {
                got.add(flag);
            }

            @Override
            public void onFail(String json) {
                got.add(Thread.currentThread());
            }
        };
    }

}
