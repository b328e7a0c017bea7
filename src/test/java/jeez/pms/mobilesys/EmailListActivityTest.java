package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import jeez.pms.WebTestSupport;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.mobilesys.emails.EmailListActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;
import stubserver.StubServer;

/** The to-do list, the main screen's first tab ("待办"), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EmailListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** As on a phone, which the user works by touch (the list is not given focus when it is enabled again). */
    @Before
    public void setUp() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * After zhangsan's login the to-do tab lists his open messages; the seal-use one (a type with no
     * screen) opens in FlowInfoActivity, is approved and leaves the list; the day-off one opens NewTiaoxiuActivity.
     */
    @Test
    public void loginListsOpensAndApproves() throws Exception {
        StubServer server = StubServer.start();
        server.reload();
        MainActivity main = loginAsZhangsan();
        EmailListActivity todo = todoTab(main);
        ListView list = (ListView) todo.findViewById(R.id.country_lvcountry);
        int open = server.store.rows("Message", "UserID", "1", "Dealt", "false").size();
        until(() -> items(list).size() == open);

        click(list, 2271500);
        ShadowActivity.IntentForResult bill = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FlowInfoActivity.class.getName(), bill.intent.getComponent().getClassName());
        FlowInfoActivity flow = Robolectric.buildActivity(FlowInfoActivity.class, bill.intent).setup().get();
        until(() -> flow.mBill != null);
        flow.findViewById(R.id.btn_agree).performClick();
        until(flow::isFinishing);
        shadowOf(main).receiveResult(bill.intent, shadowOf(flow).getResultCode(), null);
        until(() -> items(list).size() == open - 1);
        for (WorkItemInfo item : items(list)) {
            assertFalse(item.getEntityID() == 2271500);
        }

        click(list, 2270785);
        Intent dayOff = shadowOf(todo).getNextStartedActivity();
        assertEquals(NewTiaoxiuActivity.class.getName(), dayOff.getComponent().getClassName());
        assertEquals(501, dayOff.getIntExtra("MsgID", 0));
        assertEquals(31, dayOff.getIntExtra("KID", 0));
        assertEquals(1, dayOff.getIntExtra("Type", 0));
    }

    /**
     * Opened right after login on a new phone, before the warehouses and uses have come, the
     * requisition of message 502 shows its own fields and materials; once approved it leaves the list.
     */
    @Test
    public void requisitionOpenedRightAfterLoginAndApproved() throws Exception {
        StubServer.start().reload();
        EmailListActivity todo = todoTab(loginAsZhangsan());
        ListView list = (ListView) todo.findViewById(R.id.country_lvcountry);
        until(() -> !items(list).isEmpty());
        click(list, 648);
        Intent intent = shadowOf(todo).getNextStartedActivity();
        NewMaterialBillActivity bill = Robolectric.buildActivity(NewMaterialBillActivity.class, intent).setup().get();
        ListView lines = bill.findViewById(R.id.lv_material);
        Spinner house = ((DropdownList) bill.findViewById(R.id.sp_house)).getSp();
        Spinner use = ((DropdownList) bill.findViewById(R.id.sp_use)).getSp();
        until(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1
                && "总仓".equals(String.valueOf(house.getSelectedItem())) && "维修领用".equals(String.valueOf(use.getSelectedItem())));
        assertEquals("钱七", ((AutoCompleteTextBox) bill.findViewById(R.id.material_picker)).getAuto().getText().toString());
        assertEquals("仓储部", ((AutoCompleteTextBox) bill.findViewById(R.id.auto_material_dept)).getAuto().getText().toString());
        assertEquals("更换灯管", ((TextBox) bill.findViewById(R.id.material_note)).getEditText().getText().toString());

        bill.findViewById(R.id.btn_agree).performClick();
        until(bill::isFinishing);
        shadowOf(todo).receiveResult(intent, shadowOf(bill).getResultCode(), null);
        until(() -> items(list).stream().noneMatch(item -> item.getEntityID() == 648));
    }

    private MainActivity loginAsZhangsan() throws InterruptedException {
        app.getSharedPreferences("Config", 0).edit().putBoolean("isguide", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_company)).setText("demo");
        ((EditText) login.findViewById(R.id.et_user)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        until(login::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * wangwu has nothing to do, and the list says so; a push of twelve new messages refreshes it, the
     * text goes and a page of ten shows; loading more brings the last two.
     */
    @Test
    public void emptyListRefreshedByPushAndPaged() throws Exception {
        StubServer server = WebTestSupport.login(app, "wangwu");
        EmailListActivity todo = todoTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView list = (ListView) todo.findViewById(R.id.country_lvcountry);
        until(() -> shown(todo, "没有找到数据！"));

        for (int id = 601; id <= 612; id++) {
            server.store.add("Message", "MsgID", "" + id, "UserID", "3", "EntityID", "2271500", "BillID", "72",
                    "Title", "用印申请 " + id, "Dealt", "false");
        }
        UMessage push = new UMessage();
        push.extra.put("text", "您有新的待办");
        PushAgent.getInstance(app).deliver(push);
        until(() -> items(list).size() == 10);
        assertFalse(shown(todo, "没有找到数据！") || shown(todo, "正在努力的加载中..."));
        assertEquals("用印申请 612", items(list).get(0).getSubject());
        todo.onLoadMore();
        until(() -> items(list).size() == 12);
        assertEquals("用印申请 601", items(list).get(11).getSubject());
    }

    /**
     * Robolectric's TabHost starts no tab activity: the to-do tab's own is started here, with the
     * main screen as its parent, and then shown as the user shows it.
     */
    static EmailListActivity todoTab(MainActivity main) {
        TabHost tabs = main.getTabHost();
        Intent intent = shadowOf(shadowOf(tabs).getSpecByTag("todo")).getContentAsIntent();
        ActivityController<EmailListActivity> controller = Robolectric.buildActivity(EmailListActivity.class, intent);
        shadowOf(controller.get()).setParent(main);
        EmailListActivity todo = controller.setup().get();
        tabs.setCurrentTabByTag("menu");
        tabs.setCurrentTabByTag("todo");
        return todo;
    }

    static List<WorkItemInfo> items(ListView list) {
        List<WorkItemInfo> items = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof WorkItemInfo) {
                items.add((WorkItemInfo) adapter.getItem(i));
            }
        }
        return items;
    }

    /** Taps the row of the first item of the entity (the list's header comes first). */
    static void click(ListView list, int entityID) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof WorkItemInfo && ((WorkItemInfo) item).getEntityID() == entityID) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item of entity " + entityID);
    }

    /** Whether a visible text of the screen says text. */
    private static boolean shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    private static boolean shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
