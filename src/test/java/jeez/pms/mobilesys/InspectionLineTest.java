/*
 * Walks job 20 (inspection) from the main screen down to one finished point, with login,
 * permissions and GPS set up first. Robolectric starts no activity of its own, so each screen is
 * built here from the intent the one before it recorded. Check-in is judged by SQL counts on the
 * local database and by toast text. Finishing the point is handed back to the line screen by hand,
 * so its rows show the next point as current. The small helper state reads a row's status text.
 */
package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.WebTestSupport;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.inspection.InspectionLineShowActivity;
import jeez.pms.mobilesys.inspection.InspectionPointItemActivity;
import jeez.pms.util.permission.JeezPermission;

/** Job 20: an inspection line from the main screen, check-in at its current point, the point finished. */
@RunWith(RobolectricTestRunner.class)
public class InspectionLineTest {

    @Test
    public void checkInAndFinishPoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebTestSupport.login(app);
        // Check-in reads a location fix, so the location permissions and the GPS provider are set
        // before any screen is built.
        shadowOf(app).grantPermissions(JeezPermission.locationPermissions);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        // Every row whose item is the string "巡检" is tapped; no row view is passed and its
        // position is used as the id.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("巡检".equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        // The bill list comes from the intent that MainActivity recorded, because Robolectric only
        // records started activities and never launches them.
        EquipmentBillActivity bills = Robolectric.buildActivity(EquipmentBillActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lvBill = (ListView) bills.findViewById(R.id.lv_bill);
        // The list fills in the background, so this waits until it holds exactly the one line.
        WebTestSupport.until(() -> lvBill.getAdapter().getCount() == 1);
        assertEquals("XJ0061 早班设备巡检", lvBill.getAdapter().getItem(0));
        lvBill.performItemClick(null, 0, 0);
        InspectionLineShowActivity line = Robolectric.buildActivity(InspectionLineShowActivity.class, shadowOf(bills).getNextStartedActivity()).setup().get();
        ListView points = (ListView) line.findViewById(R.id.mListView);
        // The line has three points, and the first of them starts out as the current one.
        assertEquals(3, points.getAdapter().getCount());
        assertEquals("当前巡检点", state(points, 0));

        // About 14 m from the point: the fix becomes the point's location.
        LocationClient.setFix(23.106700, 113.324600);
        // The sign button lives in a row view, so a fresh view of row 0 is built and its button
        // tapped; idling the main looper runs posted work before the database is read.
        points.getAdapter().getView(0, null, points).findViewById(R.id.bt_sign).performClick();
        ShadowLooper.idleMainLooper();
        // A fix near enough is copied into the point's longitude and latitude columns of item 611.
        assertEquals(1, count("select count(*) from InspectionItem where ID = 611 and PointLongitude = 113.3246 and PointLatitude = 23.1067"));
        // About 370 m away: refused, the location stays.
        LocationClient.setFix(23.110000, 113.324600);
        points.getAdapter().getView(0, null, points).findViewById(R.id.bt_sign).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("您所在位置不在巡检范围内", ShadowToast.getTextOfLatestToast());
        // The refused fix leaves the latitude of the earlier check-in unchanged.
        assertEquals(1, count("select count(*) from InspectionItem where ID = 611 and PointLatitude = 23.1067"));

        // Item id 611 is passed as the row id, and the point screen is opened for a result.
        points.performItemClick(null, 0, 611);
        ShadowActivity.IntentForResult request = shadowOf(line).getNextStartedActivityForResult();
        InspectionPointItemActivity point = Robolectric.buildActivity(InspectionPointItemActivity.class, request.intent).setup().get();
        assertEquals(2, ((ListView) point.findViewById(R.id.lv_content)).getAdapter().getCount());
        // A photo picked from the album for the point joins its attachments.
        File photo = File.createTempFile("point", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // Storage permissions are granted just before the attachment dialog, which reads the
        // picked file.
        shadowOf(app).grantPermissions(JeezPermission.storagePermissions);
        point.findViewById(R.id.tv_add_acc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone).performClick();
        ShadowActivity.IntentForResult album = shadowOf(point).getNextStartedActivityForResult();
        // The album's reply is delivered directly, carrying the temp file's Uri as its data.
        shadowOf(point).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("附件（1）", ((TextView) point.findViewById(R.id.tv_acc_title)).getText().toString());
        point.findViewById(R.id.bt_finish).performClick();
        assertTrue(point.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(point).getResultCode());
        // The point's result is fed back to the line by hand; only then do row 0 and row 1 move
        // on.
        shadowOf(line).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals("已巡检", state(points, 0));
        assertEquals("当前巡检点", state(points, 1));
    }

    /**
     * A fresh row view is built on each call, so the text reflects the adapter's current data and
     * not a recycled view.
     */
    private static String state(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_point_state)).getText().toString();
    }
}
