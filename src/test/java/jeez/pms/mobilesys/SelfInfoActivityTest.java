package jeez.pms.mobilesys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.selfinfo.SelfInfoActivity;
import jeez.pms.util.permission.JeezPermission;
import stubserver.StubServer;

/** Personal info ("个人资料" on the main screen) and its edit screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SelfInfoActivityTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.reload();
    }

    /** zhangsan adds a phone and picks a head photo from the album: the server keeps both, the screen shows them. */
    @Test
    public void editedInfoSavedAndShownAgain() throws Exception {
        SelfInfoActivity info = openSelfInfo("demo", "zhangsan", "123456");
        assertEquals("张三", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("工程部 - 维修主管", ((TextView) info.findViewById(R.id.tv_department)).getText().toString());
        assertEquals(1, ((ListView) info.findViewById(R.id.mlv_telephone)).getCount());

        info.findViewById(R.id.ib_edit).performClick();
        Intent toEdit = shadowOf(info).getNextStartedActivity();
        EditSelfInfoActivity edit = Robolectric.buildActivity(EditSelfInfoActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.et_phone)).setText("0755-26000101/0755-26000102");
        shadowOf(app).grantPermissions(JeezPermission.storagePermissions);
        edit.findViewById(R.id.rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mobilephone).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditSelfInfoActivity.IMAGE, pick.requestCode);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        edit.findViewById(R.id.tv_edit).performClick();
        waitFor(edit::isFinishing);
        assertEquals(1, shadowOf(edit).getResultCode());

        assertEquals("0755-26000101/0755-26000102", server.store.first("PersonalInfo", "EmployeeID", "101").get("Phone"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Base64.decode(server.store.first("Head", "EmployeeID", "101").get("Picdata"), Base64.DEFAULT));
        shadowOf(info).receiveResult(toEdit, 1, null);
        ListView phones = (ListView) info.findViewById(R.id.mlv_telephone);
        assertEquals(2, phones.getCount());
        assertEquals("0755-26000102", phones.getItemAtPosition(1));
        assertTrue(((ImageView) info.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);
    }

    /** wangwu's company profile is ReadOnly: the edit button is refused and no edit screen opens. */
    @Test
    public void readOnlyProfileRefusesEdit() throws Exception {
        SelfInfoActivity info = openSelfInfo("free", "wangwu", "111111");
        info.findViewById(R.id.ib_edit).performClick();
        assertEquals("抱歉，您没有编辑个人资料的权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** Logs in through the launcher and opens "个人资料" from the main screen's list. */
    private SelfInfoActivity openSelfInfo(String company, String user, String password) throws Exception {
        app.getSharedPreferences("Config", 0).edit().putBoolean("isguide", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_company)).setText(company);
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if ("个人资料".equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        return Robolectric.buildActivity(SelfInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds (the web calls run on their own threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }
}
