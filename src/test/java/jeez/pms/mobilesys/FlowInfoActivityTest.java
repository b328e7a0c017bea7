package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import jeez.pms.view.FlowInfoBox;
import jeez.pms.view.OpinionsView;
import stubserver.StubServer;

/** The generic bill screen on zhangsan's to-do message 506 (a seal-use bill, a type with no screen of its own). */
@RunWith(RobolectricTestRunner.class)
public class FlowInfoActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = WebTestSupport.login(RuntimeEnvironment.getApplication());
    }

    /** The bill's fields and attachment are shown; approved with an opinion it moves on, and shows the opinion next time. */
    @Test
    public void approvalMovesTheBillOn() throws Exception {
        FlowInfoActivity bill = open();
        LinearLayout fields = (LinearLayout) bill.findViewById(R.id.ll_fields);
        assertEquals("用印文件", ((FlowInfoBox) fields.getChildAt(1)).getTitle().getText().toString());
        assertEquals("电梯维修合同", ((FlowInfoBox) fields.getChildAt(1)).getText().toString());
        assertEquals(1, ((ListView) bill.findViewById(R.id.av_flow).findViewById(R.id.lv_accessory)).getAdapter().getCount());

        ((EditText) bill.findViewById(R.id.et_sug)).setText("同意用印");
        bill.findViewById(R.id.btn_agree).performClick();
        until(bill::isFinishing);
        assertEquals(1, shadowOf(bill).getResultCode());
        Map<String, String> row = server.store.first("Bill", "EntityID", "2271500", "BillID", "71");
        assertEquals("2", row.get("Step"));
        assertEquals("107", row.get("Dealers"));
        assertEquals("true", server.store.first("Message", "MsgID", "506").get("Dealt"));

        OpinionsView opinions = (OpinionsView) open().findViewById(R.id.ov_flow);
        assertEquals("同意用印", opinions.mDataSource.get(0).getContent());
    }

    /** Rejecting without an opinion is refused before anything is sent. */
    @Test
    public void rejectWithoutOpinionRefused() throws Exception {
        FlowInfoActivity bill = open();
        bill.findViewById(R.id.btn_disagree).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请填写审批意见", ShadowToast.getTextOfLatestToast());
        assertFalse(bill.isFinishing());
        assertEquals("false", server.store.first("Message", "MsgID", "506").get("Dealt"));
        assertEquals(0, server.store.rows("Approval").size());
    }

    /** Opens message 506 as the to-do list does for a bill type with no screen, and waits for its fields. */
    private static FlowInfoActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowInfoActivity.class);
        intent.putExtra("msgId", 506);
        intent.putExtra("flag", 1);
        FlowInfoActivity bill = Robolectric.buildActivity(FlowInfoActivity.class, intent).setup().get();
        LinearLayout fields = (LinearLayout) bill.findViewById(R.id.ll_fields);
        until(() -> fields.getChildCount() == 3);
        return bill;
    }
}
