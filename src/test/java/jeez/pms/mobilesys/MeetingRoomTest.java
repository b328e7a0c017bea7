/*
 * Opens a meeting-room booking to-do from the main screen's to-do tab and approves it after
 * editing its devices. The booking screen starts MeetingRoomDetailItemActivity for a result each
 * time a device is added or tapped. pick builds that screen from the recorded intent, chooses a
 * device and a count, and hands its result back to the booking. The approval is then checked in
 * the server's store, both in the BillData sent with message 520 and in the Data of bill 81.
 */
package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import jeez.pms.WebTestSupport;
import jeez.pms.mobilesys.emails.EmailListActivity;
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;
import stubserver.StubServer;

/** zhangsan's to-do message 520: a meeting-room booking with two rooms and a projector. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test logs in again, and the assertions read this server's store.
        server = WebTestSupport.login(RuntimeEnvironment.getApplication());
    }

    /** A microphone row is added, the projector's count edited, and both go to the server with the approval. */
    @Test
    public void deviceRowAddedAndSentWithApproval() throws Exception {
        MeetingRoomActivity booking = open();
        // The booking loads with two room rows before any device is edited.
        assertEquals(2, ((ListView) booking.findViewById(R.id.lv_meeting_rooms)).getAdapter().getCount());
        ListView devices = (ListView) booking.findViewById(R.id.lv_meeting_devices);

        // The add link starts the device screen; pick answers it with the device at position 2 and
        // a count of 2.
        booking.findViewById(R.id.tv_add_device).performClick();
        pick(booking, 2, "2");
        // Tapping the first device row opens the same screen for that row; -1 keeps its device and
        // changes only its count to 3.
        devices.performItemClick(null, 0, 0);
        pick(booking, -1, "3");
        // One row was added and one edited, so two device rows remain.
        assertEquals(2, devices.getAdapter().getCount());

        ((EditText) booking.findViewById(R.id.et_sug)).setText("同意");
        booking.findViewById(R.id.btn_agree).performClick();
        until(booking::isFinishing);
        // The BillData sent with the approval must hold both devices with their new counts.
        String sent = server.store.first("Approval", "MsgID", "520").get("BillData");
        assertTrue(sent, sent.contains("<Name>投影仪</Name>") && sent.contains("<Number>3</Number>"));
        assertTrue(sent, sent.contains("<Name>话筒</Name>") && sent.contains("<Number>2</Number>"));
        assertTrue(server.store.first("Bill", "BillID", "81").get("Data").contains("<Name>话筒</Name>"));
    }

    /** Answers the device screen the booking opened: the device at position (-1 keeps the row's own), its count, 完成. */
    private static void pick(MeetingRoomActivity booking, int position, String number) throws Exception {
        // Each open of the device screen is taken from the booking's recorded result requests, in
        // order.
        ShadowActivity.IntentForResult request = shadowOf(booking).getNextStartedActivityForResult();
        assertTrue(request.intent.getStringArrayListExtra("extra_ids").contains("1"));
        MeetingRoomDetailItemActivity item = Robolectric.buildActivity(MeetingRoomDetailItemActivity.class, request.intent).setup().get();
        Spinner device = ((DropdownList) item.findViewById(R.id.dl_device)).getSp();
        // The device list fills asynchronously, so the test waits for all 5 entries before
        // selecting.
        until(() -> device.getAdapter() != null && device.getAdapter().getCount() == 5);
        if (position >= 0) {
            device.setSelection(position);
        }
        // A Spinner delivers its selection to listeners through a posted message, so the looper is
        // idled to run it before the count is typed.
        ShadowLooper.idleMainLooper();
        ((TextBox) item.findViewById(R.id.tb_number)).getEditText().setText(number);
        item.findViewById(R.id.tv_edit).performClick();
        // tv_edit finishes the item screen at once, so no wait is needed.
        assertTrue(item.isFinishing());
        ShadowActivity shadow = shadowOf(item);
        // The item screen answers with its own RESULT_CODE, and that code is passed to the booking
        // unchanged.
        assertEquals(MeetingRoomDetailItemActivity.RESULT_CODE, shadow.getResultCode());
        shadowOf(booking).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** zhangsan's to-do tab lists the booking; tapped, it opens in MeetingRoomActivity, which shows its rooms and projector. */
    private static MeetingRoomActivity open() throws InterruptedException {
        EmailListActivity todo = EmailListActivityTest.todoTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView list = (ListView) todo.findViewById(R.id.country_lvcountry);
        // The to-do list loads from the server, so the test waits until it has items before
        // tapping one.
        until(() -> !EmailListActivityTest.items(list).isEmpty());
        EmailListActivityTest.click(list, 874);
        // Robolectric records the started activity instead of running it, so the booking is built
        // from that intent.
        Intent intent = shadowOf(todo).getNextStartedActivity();
        assertEquals(MeetingRoomActivity.class.getName(), intent.getComponent().getClassName());
        MeetingRoomActivity booking = Robolectric.buildActivity(MeetingRoomActivity.class, intent).setup().get();
        // The rooms load after setup, so the projector label is checked only once the rooms
        // adapter exists.
        until(() -> ((ListView) booking.findViewById(R.id.lv_meeting_rooms)).getAdapter() != null);
        assertEquals("投影仪", ((TextView) booking.findViewById(R.id.tv_meeting_device_name)).getText().toString());
        return booking;
    }
}
