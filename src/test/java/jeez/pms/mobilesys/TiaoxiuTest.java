/*
 * Drives the day-off bill screen from start to finish under Robolectric, against a StubServer that
 * setUp logs into before each test. Tests change user only by rewriting the Config shared
 * preferences through user(), so the server's store keeps the bills, messages and accessories
 * saved in one user's session for the next user's session. Each test builds the next activity from
 * the intent the previous screen started and hands activity results back by hand. Work that the
 * screens run off the main thread is awaited by polling with until. The checks then read the
 * server store's rows as well as the screens' views.
 */
package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.WebTestSupport;
import jeez.pms.chat.manager.AudioManager;
import jeez.pms.common.Config;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;
import stubserver.StubServer;

/** The day-off bill, its attachments and my applications, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TiaoxiuTest {

    /**
     * The Robolectric application; user() switches the signed-in user by editing its Config shared
     * preferences.
     */
    private Application app;
    /**
     * The StubServer that login returns; its store is read as string maps to check what the
     * screens sent.
     */
    private StubServer server;

    /**
     * Runs before each test: it logs in, grants storage and audio permissions on the shadow
     * application, and reports external storage as mounted, because the attachment steps record
     * audio and read downloaded files under the external storage directory.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WebTestSupport.login(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * From the main screen lisi fills a day-off bill over his overtime, adds a photo drawn on and a
     * recording, and submits it; zhangsan, its approver, opens it from his message, plays the
     * recording from the server and approves it to the user he picks for the next step.
     */
    @Test
    public void billWithAttachmentsReachesTheApproverWhoApproves() throws Exception {
        // Signs in as the drafter, UserID 2 and employee 102; the saved bill is later found by
        // Drafter 2.
        user(2, 102, "李四");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.lv_menu);
        // Clicks each menu entry whose text equals the day-off entry; that click starts the bill
        // screen, which is then built from getNextStartedActivity.
        for (int i = 0; i < menu.getCount(); i++) {
            if ("调休申请".equals(menu.getItemAtPosition(i))) {
                shadowOf(menu).performItemClick(i);
            }
        }
        NewTiaoxiuActivity bill = Robolectric.buildActivity(NewTiaoxiuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView records = bill.findViewById(R.id.lv_tiaoxiu_record);
        // Waits until the record list shows its two overtime records loaded from the server before
        // filling the form.
        until(() -> records.getCount() == 2);
        // The end time, hours and reason fields are TextBox views; text() reaches the EditText
        // inside each one.
        text(bill, R.id.et_tiaoxiu_endtime).setText("2099-01-01 18:00");
        text(bill, R.id.et_tiaoxiu_hours).setText("6");
        text(bill, R.id.et_tiaoxiu_why).setText("春节加班调休");

        // A blank 40 by 30 bitmap, compressed as JPEG at quality 90 into the cache directory,
        // serves as the picked photo.
        File photo = new File(app.getCacheDir(), "door.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The photo button opens a choice dialog; its btn_phone choice starts a picker, and the
        // RESULT_OK answer carrying the file's URI makes the bill start the drawing screen.
        bill.findViewById(R.id.bt_Photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone).performClick();
        shadowOf(bill).receiveResult(shadowOf(bill).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The drawing screen's content root holds a group whose child 0 is the canvas and child 1
        // the button that ends the drawing.
        ImageTuyaActivity tuya = Robolectric.buildActivity(ImageTuyaActivity.class, shadowOf(bill).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) tuya.findViewById(android.R.id.content);
        View canvas = ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        // A down event at (10,10) and a move to (100,80) draw one stroke on the canvas before the
        // finishing click.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 80, 0));
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // The bill receives the drawing screen's own result code and result intent, as it would
        // when that screen finishes.
        shadowOf(bill).receiveResult(new Intent(bill, ImageTuyaActivity.class), shadowOf(tuya).getResultCode(), shadowOf(tuya).getResultIntent());

        // The second attachment: btn_File in the same dialog opens the recording dialog.
        bill.findViewById(R.id.bt_Photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_File).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(R.id.iv_start_record).performClick();
        // Idling the main looper after each dialog click runs the work those clicks post.
        ShadowLooper.idleMainLooper();
        byte[] voice = {1, 2, 3, 4, 5};
        // Five known bytes are written to the file at AudioManager's current path, so the
        // approver's download can be compared byte for byte.
        Files.write(new File(AudioManager.getInstance(null, null).getCurrentFilePath()).toPath(), voice);
        record.findViewById(R.id.iv_pause_voice).performClick();
        ShadowLooper.idleMainLooper();
        record.findViewById(R.id.bt_record_complete).performClick();
        ShadowLooper.idleMainLooper();
        // The attachment title now counts two: the drawn photo and the recording.
        assertEquals("附件（2）", ((TextView) bill.findViewById(R.id.tv_acc_title)).getText().toString());

        // Save submits the bill; the screen finishing is the sign that the server answered.
        bill.findViewById(R.id.btn_tiaoxiu_Save).performClick();
        until(bill::isFinishing);
        // The bill is found by entity 2270785 and drafter 2, and its message by that BillID and
        // UserID 1, the approver.
        Map<String, String> saved = server.store.first("Bill", "EntityID", "2270785", "Drafter", "2");
        Map<String, String> message = server.store.first("Message", "BillID", saved.get("BillID"), "UserID", "1");

        // Switches to the approver, UserID 1 and employee 101, without touching the server's
        // store.
        user(1, 101, "张三");
        // Opens the bill as from the approver's message: MsgID and SourceID both hold the message
        // id (int and string), KID the bill id, Type 1.
        NewTiaoxiuActivity approval = Robolectric.buildActivity(NewTiaoxiuActivity.class, new Intent(app, NewTiaoxiuActivity.class)
                .putExtra("MsgID", Integer.parseInt(message.get("MsgID"))).putExtra("KID", Integer.parseInt(saved.get("BillID")))
                .putExtra("SourceID", message.get("MsgID")).putExtra("Type", 1)).setup().get();
        ListView approvalRecords = approval.findViewById(R.id.lv_tiaoxiu_record);
        until(() -> approvalRecords.getCount() == 2);
        // The hours typed as "6" come back from the server as "6.0".
        assertEquals("6.0", text(approval, R.id.et_tiaoxiu_hours).getText().toString());
        ListView accessories = approval.findViewById(R.id.lv_accessory);
        assertEquals(2, accessories.getCount());
        // Clicking the second accessory, the recording, downloads it and then starts a view
        // intent, which the test waits for.
        accessories.performItemClick(accessories.getAdapter().getView(1, null, accessories), 1, 0);
        until(() -> shadowOf(approval).peekNextStartedActivity() != null);
        Intent opened = shadowOf(approval).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The downloaded file sits in Jeez-cache under external storage, named by the intent's
        // last path segment, and must hold the five bytes written earlier.
        assertArrayEquals(voice, Files.readAllBytes(new File(new File(Environment.getExternalStorageDirectory(), "Jeez-cache"),
                opened.getData().getLastPathSegment()).toPath()));

        // Agree starts the employee picker with the workflow's candidates "102;107" in its key
        // extra.
        approval.findViewById(R.id.btn_agree).performClick();
        until(() -> shadowOf(approval).peekNextStartedActivity() != null);
        Intent picker = shadowOf(approval).getNextStartedActivity();
        assertEquals("102;107", picker.getStringExtra("key"));
        // Result code 1 with id 107 is how WorkerSelectActivity reports a pick.
        shadowOf(approval).receiveResult(picker, 1, new Intent().putExtra("id", "107"));
        until(approval::isFinishing);
        // After approval the bill stands at step 2 with dealer 107, and both accessories are kept
        // for it on the server.
        assertEquals("2", saved.get("Step"));
        assertEquals("107", saved.get("Dealers"));
        assertEquals(2, server.store.rows("BillAccessory", "BillID", saved.get("BillID")).size());
    }

    /** An approver who tried to approve and then rejects without an opinion is stopped; nothing is sent. */
    @Test
    public void rejectingWithEmptyOpinionIsRefused() throws Exception {
        // Opens the server's bill 31 from message 501 as the user that setUp logged in.
        NewTiaoxiuActivity approval = Robolectric.buildActivity(NewTiaoxiuActivity.class, new Intent(app, NewTiaoxiuActivity.class)
                .putExtra("MsgID", 501).putExtra("KID", 31).putExtra("SourceID", "501").putExtra("Type", 1)).setup().get();
        ListView records = approval.findViewById(R.id.lv_tiaoxiu_record);
        until(() -> records.getCount() == 2);
        // Agree opens the picker, which is then cancelled with no data, so the following reject
        // runs with an empty opinion.
        approval.findViewById(R.id.btn_agree).performClick();
        until(() -> shadowOf(approval).peekNextStartedActivity() != null);
        shadowOf(approval).receiveResult(shadowOf(approval).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        approval.findViewById(R.id.btn_disagree).performClick();
        ShadowLooper.idleMainLooper();
        // The refusal shows as a toast asking for an opinion.
        assertEquals("请填写审批意见", ShadowToast.getTextOfLatestToast());
        // Waiting 500 ms and idling again lets any delayed send run; message 501 must still not be
        // dealt.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("false", server.store.first("Message", "MsgID", "501").get("Dealt"));
    }

    /** A message whose bill is gone: its opening says so and the loading bar goes. */
    @Test
    public void openingAMissingBillSaysSo() throws Exception {
        // Bill 31 is removed from the server, so message 501 points at a bill that no longer
        // exists.
        server.store.remove("Bill", "EntityID", "2270785", "BillID", "31");
        NewTiaoxiuActivity approval = Robolectric.buildActivity(NewTiaoxiuActivity.class, new Intent(app, NewTiaoxiuActivity.class)
                .putExtra("MsgID", 501).putExtra("KID", 31).putExtra("SourceID", "501").putExtra("Type", 1)).setup().get();
        until(() -> "单据不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The loading bar must be dismissed once the missing-bill toast has shown.
        assertFalse(approval.loadingBar.isShowing());
    }

    /**
     * The bill screen's list button: my applications lists the user's day-off bills; a row opens its
     * bill read-only, from where the user withdraws it.
     */
    @Test
    public void myApplicationsListsTheUsersBills() throws Exception {
        // Opened with no extras, the screen is a new bill; bt_tlist starts my applications.
        NewTiaoxiuActivity bill = Robolectric.buildActivity(NewTiaoxiuActivity.class).setup().get();
        bill.findViewById(R.id.bt_tlist).performClick();
        MyApplicationActivity list = Robolectric.buildActivity(MyApplicationActivity.class, shadowOf(bill).getNextStartedActivity()).setup().get();
        ListView lv = list.findViewById(R.id.lv_my_application);
        // The list's adapter is set only after the server answers, so its presence marks the end
        // of loading.
        until(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getCount());
        assertEquals("调休单 张三", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_sender)).getText().toString());
        // The row's intent carries KID 31, MsgID 501 and Type 2; Type 2 opens the bill read-only
        // with the save button gone.
        shadowOf(lv).performItemClick(0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(NewTiaoxiuActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(31, opened.getIntExtra("KID", 0));
        assertEquals(501, opened.getIntExtra("MsgID", 0));
        assertEquals(2, opened.getIntExtra("Type", 0));
        NewTiaoxiuActivity readOnly = Robolectric.buildActivity(NewTiaoxiuActivity.class, opened).setup().get();
        assertEquals(View.GONE, readOnly.findViewById(R.id.btn_tiaoxiu_Save).getVisibility());
        // tv_cehui withdraws the bill; the server then puts bill 31 back at step 0.
        readOnly.findViewById(R.id.tv_cehui).performClick();
        until(readOnly::isFinishing);
        assertEquals("0", server.store.first("Bill", "BillID", "31").get("Step"));
    }

    /** Signs in another user of the same company without dropping what the server keeps. */
    private void user(int userID, int employeeID, String name) {
        // commit writes synchronously, so the activity built next reads the new UserID, employee
        // ID and Contact.
        app.getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putInt("UserID", userID)
                .putInt(Config.EMPLOYEEID, employeeID).putString("Contact", name).commit();
    }

    /**
     * Reaches the EditText inside the TextBox with the given id; the cast fails on any other view
     * type.
     */
    private static EditText text(Activity activity, int id) {
        return ((TextBox) activity.findViewById(id)).getEditText();
    }
}
