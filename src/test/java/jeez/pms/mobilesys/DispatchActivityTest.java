/*
 * Exercises the dispatch of a service order. DispatchInfoActivity is opened from to-do message
 * 504, and its dispatch button starts DispatchActivity. Staff and material results are fed in
 * through receiveResult, and the dispatch is sent to the server. setUp logs in and sets two static
 * Config flags before every test. openOrder and openDispatch then build the order and a dispatch
 * holding one picked material whose count is still empty. The main test checks the staff shares on
 * screen, wraps the DispatchService handler to capture the request, and reads the store for the
 * saved dispatch, bill and messages. The other two tests check submits that are refused.
 */
package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.WebTestSupport;
import jeez.pms.bean.material.Material;
import jeez.pms.common.Config;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.mobilesys.dispatch.DispatchActivity;
import stubserver.StubServer;

/** A service order's to-do message (504) opened by zhangsan, dispatched, and the dispatch sent to its approver. */
@RunWith(RobolectricTestRunner.class)
public class DispatchActivityTest {

    /**
     * Server of the latest login; tests read its store and swap its handlers.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in, and the static flags are set before any activity is built.
        server = WebTestSupport.login(RuntimeEnvironment.getApplication());
        Config.ApiVersion = 40902;
        Config.NotWfWorkFlowDefID = false;
    }

    /**
     * Level, repair type, labour, two staff weighted 60/40 and a material whose count is typed: the staff
     * share labour and material, and the dispatch with these amounts reaches lisi's to-do messages.
     */
    @Test
    public void dispatchReachesApprover() throws Exception {
        DispatchInfoActivity order = openOrder();
        DispatchActivity dispatch = openDispatch(order);
        // The dispatch screen is filled from the order, which the house A1-101 shows.
        assertEquals("A1-101", text(dispatch, R.id.tb_house));
        ((Spinner) dispatch.findViewById(R.id.dlv_levelType).findViewById(R.id.sp_dropdown)).setSelection(2);
        ((Spinner) dispatch.findViewById(R.id.dlv_repairType).findViewById(R.id.sp_dropdown)).setSelection(1);
        ((jeez.pms.view.TextBox) dispatch.findViewById(R.id.et_labourcost)).getEditText().setText("30.45");
        dispatch.findViewById(R.id.tv_employee_add).performClick();
        // The staff picker is never built: its request is taken off the queue and a result handed
        // back directly.
        Intent picker = shadowOf(dispatch).getNextStartedActivityForResult().intent;
        // ids and names are semicolon-separated lists in the same order, giving one staff row
        // each, so two rows.
        shadowOf(dispatch).receiveResult(picker, 1, new Intent().putExtra("id", "102;104").putExtra("name", "李四;赵六"));
        LinearLayout staff = dispatch.findViewById(R.id.ll_employee_rows);
        assertEquals(2, staff.getChildCount());
        ((EditText) staff.getChildAt(0).findViewById(R.id.et_employee_weight)).setText("60");
        ((EditText) staff.getChildAt(1).findViewById(R.id.et_employee_weight)).setText("40");
        ListView materials = dispatch.findViewById(R.id.lv_material);
        // populateItems lays out the list's rows, so getChildAt(0) returns the material row.
        shadowOf(materials).populateItems();
        ((EditText) materials.getChildAt(0).findViewById(R.id.et_material_count)).setText("2");
        // Idling runs the recalculation after the typed count. Labour 30.45 plus 2 × 12.5 = 25 for
        // the material gives 55.45; 60% is 33.27 and 40% is 22.18.
        ShadowLooper.idleMainLooper();
        assertEquals("33.27", ((TextView) staff.getChildAt(0).findViewById(R.id.tv_employee_amount)).getText().toString());
        assertEquals("22.18", ((TextView) staff.getChildAt(1).findViewById(R.id.tv_employee_amount)).getText().toString());
        // a line picked from a material bill brings its amount: 30.45 + 25 + 125
        dispatch.findViewById(R.id.tv_select_bill).performClick();
        // The material bill picker is started after a round trip; peek leaves the request for the
        // get below.
        until(() -> shadowOf(dispatch).peekNextStartedActivityForResult() != null);
        // material() sets only ID, name and price, so count 10 and amount 125 are set by hand, and
        // the amount is carried as given.
        Material line = material(2, "阀门", 12.5f);
        line.setCount(10f);
        line.setAmount(125f);
        shadowOf(dispatch).receiveResult(shadowOf(dispatch).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", line));
        // The total is now 30.45 + 25 + 125 = 180.45, so 60% is 108.27 and 40% is 72.18, the
        // latter checked in the sent XML.
        assertEquals("108.27", ((TextView) staff.getChildAt(0).findViewById(R.id.tv_employee_amount)).getText().toString());

        // The original handler is kept so the wrapper can pass each call on and the test can put
        // it back.
        StubServer.Method save = server.method("DispatchService");
        List<String> sent = new ArrayList<>();
        // The wrapper records each call's Param, then answers through the original handler, so the
        // save still happens.
        server.on("DispatchService", p -> {
            sent.add(p.get("Param"));
            return save.call(p);
        });
        dispatch.findViewById(R.id.bt_submit).performClick();
        until(dispatch::isFinishing);
        // Puts the original handler back once the dispatch has finished.
        server.on("DispatchService", save);
        // The first captured request carries both material amounts and both staff shares traced
        // above.
        for (String amount : new String[] {"25.0", "125.0", "108.27", "72.18"}) {
            assertTrue(amount, sent.get(0).contains("<Amount>" + amount + "</Amount>"));
        }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        until(order::isFinishing);
        // The order screen finishes too, with result code 1.
        assertEquals(1, shadowOf(order).getResultCode());
        assertEquals("true", server.store.first("Message", "MsgID", "504").get("Dealt"));
        // The saved dispatch is found by customer 9. Its BillID links to the workflow bill of
        // entity 506.
        Map<String, String> saved = server.store.first("Dispatch", "CustomerID", "9");
        Map<String, String> bill = server.store.first("Bill", "EntityID", "506", "BillID", saved.get("BillID"));
        // The bill's fields hold the level, repair type and staff names chosen above as InfoText,
        // and Dealers is 102.
        assertEquals("102", bill.get("Dealers"));
        assertTrue(bill.get("Data").contains("<InfoText>重要</InfoText>"));
        assertTrue(bill.get("Data").contains("<InfoText>电话报修</InfoText>"));
        assertTrue(bill.get("Data").contains("<InfoText>李四,赵六</InfoText>"));
        // Exactly one message for this bill goes to UserID 2.
        assertEquals(1, server.store.rows("Message", "UserID", "2", "EntityID", "506", "BillID", saved.get("BillID")).size());

        // the dispatch list (my applications for 506) opens it read-only
        dispatch.findViewById(R.id.bt_tlist).performClick();
        // bt_tlist starts a plain activity, so its intent comes from getNextStartedActivity, not
        // from the for-result queue.
        MyApplicationActivity mine = Robolectric.buildActivity(MyApplicationActivity.class,
                shadowOf(dispatch).getNextStartedActivity()).setup().get();
        ListView rows = mine.findViewById(R.id.lv_my_application);
        // Waits for the single dispatch row before clicking it.
        until(() -> rows.getAdapter() != null && rows.getCount() == 1);
        shadowOf(rows).performItemClick(0);
        // The row opens DispatchInfoActivity, held here by its FlowInfoActivity type. Seven field
        // views and a gone layoutll are what the check expects.
        FlowInfoActivity readOnly = Robolectric.buildActivity(DispatchInfoActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        until(() -> ((LinearLayout) readOnly.findViewById(R.id.ll_fields)).getChildCount() == 7);
        assertEquals(View.GONE, readOnly.findViewById(R.id.layoutll).getVisibility());
    }

    /** A material with count 0 stops the submit before anything is sent. */
    @Test
    public void materialWithoutCountRefused() throws Exception {
        // The material from openDispatch still has no typed count, so the submit is refused.
        DispatchActivity dispatch = openDispatch(openOrder());
        dispatch.findViewById(R.id.bt_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("所添加的物料档案数量不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(dispatch.isFinishing());
        // No Dispatch row in the store means nothing reached the server's save.
        assertEquals(0, server.store.rows("Dispatch").size());
    }

    /** wangwu has no right at all on the material bills' page (2221): adding one is refused. */
    @Test
    public void materialBillRefusedWithoutRight() throws Exception {
        // Logging in again as wangwu replaces the login setUp made.
        WebTestSupport.login(RuntimeEnvironment.getApplication(), "wangwu");
        // DispatchActivity is built without an order intent, since only the right check on
        // tv_add_bill is under test.
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        dispatch.findViewById(R.id.tv_add_bill).performClick();
        until(() -> "您没有新增领料单权限".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The service order's message as the to-do list opens it, once its dispatch button shows. */
    private static DispatchInfoActivity openOrder() throws InterruptedException {
        // msgId 504 is the service order's to-do message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatchInfoActivity.class).putExtra("msgId", 504);
        DispatchInfoActivity order = Robolectric.buildActivity(DispatchInfoActivity.class, intent).setup().get();
        // The dispatch button shows only once the order has loaded, and openDispatch clicks it
        // next.
        until(() -> order.findViewById(R.id.bt_dispatch).getVisibility() == View.VISIBLE);
        return order;
    }

    /** The dispatch the order's button opens, with one material picked, its count not yet typed. */
    private static DispatchActivity openDispatch(Activity order) throws InterruptedException {
        // The order starts DispatchActivity with a plain start, and that intent carries the order
        // to it.
        order.findViewById(R.id.bt_dispatch).performClick();
        Intent intent = shadowOf(order).getNextStartedActivity();
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class, intent).setup().get();
        // Three repair types means the dropdown has loaded.
        until(() -> ((Spinner) dispatch.findViewById(R.id.dlv_repairType).findViewById(R.id.sp_dropdown)).getCount() == 3);
        // Drains every for-result start queued so far, so the next one taken is the material
        // picker's.
        while (shadowOf(dispatch).getNextStartedActivityForResult() != null) {
            // the starts so far (this screen's own) are not the pickers'
        }
        dispatch.findViewById(R.id.tv_matetial_add).performClick();
        until(() -> shadowOf(dispatch).peekNextStartedActivityForResult() != null);
        // The material picker is never built; its request is answered directly below.
        Intent picker = shadowOf(dispatch).getNextStartedActivityForResult().intent;
        Material material = material(1, "灯管", 12.5f);
        // showCount is false and no count is set, so the row's count starts empty.
        material.setShowCount(false);
        ArrayList<Material> picked = new ArrayList<>();
        picked.add(material);
        // The picked list goes back under "material" with result code 0, and exactly one row then
        // shows.
        shadowOf(dispatch).receiveResult(picker, 0, new Intent().putExtra("material", picked));
        assertEquals(1, ((ListView) dispatch.findViewById(R.id.lv_material)).getCount());
        return dispatch;
    }

    /**
     * Builds a Material with only its ID, name and unit price set.
     */
    private static Material material(int id, String name, float price) {
        Material material = new Material();
        material.setMaterialID(id);
        material.setName(name);
        material.setPrice(price);
        return material;
    }

    /**
     * Reads the text of a TextBox found by view ID.
     */
    private static String text(Activity activity, int id) {
        return ((jeez.pms.view.TextBox) activity.findViewById(id)).getText().toString();
    }
}
