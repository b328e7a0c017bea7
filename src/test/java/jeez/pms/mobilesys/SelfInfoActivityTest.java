/*
 * Tests the personal info screen and its edit screen through a real login. openSelfInfo signs in
 * through LoginActivity, then opens the info item from MainActivity's menu. The edit screen saves
 * the phone and head photo to the StubServer, where the tests read them back as stored fields.
 * Photos come either from the album or from a camera shot written into JeezPath.appCachePath
 * through FileProvider. FileProvider's static root cache is cleared after each test because each
 * test has its own storage folder. A read-only profile must be refused both on the info screen and
 * on the edit screen.
 */
package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jeez.pms.contacts.JeezPath;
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
        // The server is started and reloaded here but not logged in, because openSelfInfo logs in
        // through the login screen itself.
        server = StubServer.start();
        server.reload();
    }

    /** FileProvider keeps the storage folder it first saw, but each test has a folder of its own. */
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** zhangsan adds a phone and picks a head photo from the album: the server keeps both, the screen shows them. */
    @Test
    public void editedInfoSavedAndShownAgain() throws Exception {
        SelfInfoActivity info = openSelfInfo("demo", "zhangsan", "123456");
        assertEquals("张三", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("工程部 - 维修主管", ((TextView) info.findViewById(R.id.tv_department)).getText().toString());
        // The phone list starts with a single number.
        assertEquals(1, ((ListView) info.findViewById(R.id.mlv_telephone)).getCount());

        // The edit intent is kept so that its result can be handed back to the info screen later.
        info.findViewById(R.id.ib_edit).performClick();
        Intent toEdit = shadowOf(info).getNextStartedActivity();
        EditSelfInfoActivity edit = Robolectric.buildActivity(EditSelfInfoActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.et_phone)).setText("0755-26000101/0755-26000102");
        // Storage permission is granted before the head is tapped, so the album picker opens
        // without a permission request.
        shadowOf(app).grantPermissions(JeezPermission.storagePermissions);
        edit.findViewById(R.id.rl_head).performClick();
        // The latest dialog is the photo source chooser; btn_mobilephone starts the album pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mobilephone).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditSelfInfoActivity.IMAGE, pick.requestCode);
        File photo = photo(new File(app.getCacheDir(), "photo.jpg"));
        // The album's answer is a file Uri to a JPEG written by photo.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        edit.findViewById(R.id.tv_edit).performClick();
        until(edit::isFinishing);
        // A successful save finishes the edit screen with result code 1.
        assertEquals(1, shadowOf(edit).getResultCode());

        // The phone string is stored as typed, slash included.
        assertEquals("0755-26000101/0755-26000102", server.store.first("PersonalInfo", "EmployeeID", "101").get("Phone"));
        // The head is stored as Base64 of the file's exact bytes, so decoding it must give the
        // JPEG back unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Base64.decode(server.store.first("Head", "EmployeeID", "101").get("Picdata"), Base64.DEFAULT));
        // Handing result 1 to the info screen makes it reload; the slash-separated phone then
        // shows as two rows.
        shadowOf(info).receiveResult(toEdit, 1, null);
        ListView phones = (ListView) info.findViewById(R.id.mlv_telephone);
        assertEquals(2, phones.getCount());
        assertEquals("0755-26000102", phones.getItemAtPosition(1));
        assertTrue(((ImageView) info.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);
    }

    /** A camera shot during which the edit screen was recreated still shows and is sent as the head. */
    @Test
    public void cameraShotSurvivesRecreation() throws Exception {
        SelfInfoActivity info = openSelfInfo("demo", "zhangsan", "123456");
        info.findViewById(R.id.ib_edit).performClick();
        // The controller is kept so that the same edit screen can be recreated after the camera is
        // started.
        ActivityController<EditSelfInfoActivity> controller =
                Robolectric.buildActivity(EditSelfInfoActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // JeezPath took the storage folder of the test that first loaded it, and a device's does not move.
        ShadowEnvironment.setExternalStorageDirectory(new File(JeezPath.appCachePath).getParentFile().toPath());
        // Cleared after the storage folder is set, so FileProvider builds its roots from this
        // folder when the camera intent is made.
        forgetFileProviderRoots();
        shadowOf(app).grantPermissions(JeezPermission.cameraPermissions);
        controller.get().findViewById(R.id.rl_head).performClick();
        // btn_message in the chooser starts the camera, with EXTRA_OUTPUT naming where the shot is
        // to be written.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_message).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(EditSelfInfoActivity.CAMERA, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The activity is recreated while the camera is out, before the photo file exists.
        EditSelfInfoActivity edit = controller.recreate().get();
        // The shot is written where the camera would put it: the file named by the output Uri's
        // last segment in appCachePath.
        File photo = photo(new File(JeezPath.appCachePath, output.getLastPathSegment()));
        // The camera returns no data intent; the recreated screen must find the shot through the
        // file alone.
        shadowOf(edit).callOnActivityResult(EditSelfInfoActivity.CAMERA, Activity.RESULT_OK, null);
        assertTrue(((ImageView) edit.findViewById(R.id.im_head)).getDrawable() instanceof BitmapDrawable);
        edit.findViewById(R.id.tv_edit).performClick();
        until(edit::isFinishing);
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Base64.decode(server.store.first("Head", "EmployeeID", "101").get("Picdata"), Base64.DEFAULT));
    }

    /** An edit screen recreated before any photo was picked still shows zhangsan and saves his phone. */
    @Test
    public void editRecreatedBeforePickSaves() throws Exception {
        SelfInfoActivity info = openSelfInfo("demo", "zhangsan", "123456");
        info.findViewById(R.id.ib_edit).performClick();
        Intent toEdit = shadowOf(info).getNextStartedActivity();
        // Recreated straight after setup, before any photo was chosen.
        EditSelfInfoActivity edit = Robolectric.buildActivity(EditSelfInfoActivity.class, toEdit).setup().recreate().get();
        assertEquals("张三", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_phone)).setText("0755-26000109");
        edit.findViewById(R.id.tv_edit).performClick();
        until(edit::isFinishing);
        // Result 1 makes the info screen reload, and the new number is then its only row.
        shadowOf(info).receiveResult(toEdit, 1, null);
        assertEquals("0755-26000109", ((ListView) info.findViewById(R.id.mlv_telephone)).getItemAtPosition(0));
    }

    /** wangwu's company profile is ReadOnly: the edit button is refused and no edit screen opens. */
    @Test
    public void readOnlyProfileRefusesEdit() throws Exception {
        // This login has a read-only profile.
        SelfInfoActivity info = openSelfInfo("free", "wangwu", "111111");
        info.findViewById(R.id.ib_edit).performClick();
        assertEquals("抱歉，您没有编辑个人资料的权限", ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast, and no activity is started.
        assertNull(shadowOf(info).getNextStartedActivity());
        // The edit screen itself, were it opened, refuses to send.
        EditSelfInfoActivity edit = Robolectric.buildActivity(EditSelfInfoActivity.class).setup().get();
        edit.findViewById(R.id.tv_edit).performClick();
        // Two toasts in all: the info screen's refusal and this one.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("抱歉，您没有编辑个人资料的权限", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /** Logs in through the launcher and opens "个人资料" from the main screen's list. */
    private SelfInfoActivity openSelfInfo(String company, String user, String password) throws Exception {
        // isguide is set before the login screen is built.
        app.getSharedPreferences("Config", 0).edit().putBoolean("isguide", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_company)).setText(company);
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        // Logging in finishes LoginActivity, and the main screen is built from the intent it
        // started.
        until(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        // The menu is searched by item text rather than by a fixed position.
        for (int i = 0; i < menu.getCount(); i++) {
            if ("个人资料".equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        // The info screen is built from the intent the menu click started.
        return Robolectric.buildActivity(SelfInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A red 300x300 JPEG written to the file. */
    private static File photo(File file) throws Exception {
        // A 300 by 300 bitmap filled red and compressed as JPEG at quality 90 gives a real image
        // file for both the album and camera paths.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

}
