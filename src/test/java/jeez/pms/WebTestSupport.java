package jeez.pms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import stubserver.StubServer;

/**
 * For tests that make web calls: starts the stand-in server (stubs/server) with the data of its
 * file stubs/server/data.txt (what earlier tests saved is dropped) and writes the preferences a
 * logged-in session has (Host, DbNumber, UserID, EmployeeID) for a user of that file.
 */
public class WebTestSupport {

    /** Logs in zhangsan (UserID 1, EmployeeID 101) of company demo (DbNumber JeezDemo). */
    public static StubServer login(Context context) throws IOException, InterruptedException {
        return login(context, "zhangsan");
    }

    public static StubServer login(Context context, String userNumber) throws IOException, InterruptedException {
        StubServer server = StubServer.start();
        server.reload();
        Map<String, String> user = server.store.first("User", "Number", userNumber);
        context.getSharedPreferences("Config", Context.MODE_PRIVATE).edit()
                .putString("Host", StubServer.HOST)
                .putString("DbNumber", user.get("DbNumber"))
                .putInt("UserID", Integer.parseInt(user.get("UserID")))
                .putInt(Config.EMPLOYEEID, Integer.parseInt(user.get("EmployeeID")))
                .commit();
        return server;
    }

    /** The one number that a query of the app's database gives, e.g. a count. */
    public static int count(String sql) {
        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /** Opens my applications with the intent, taps the row at position and gives the intent of the screen it starts. */
    public static Intent myApplicationRow(Intent list, int position) throws InterruptedException {
        MyApplicationActivity mine = Robolectric.buildActivity(MyApplicationActivity.class, list).setup().get();
        ListView rows = mine.findViewById(R.id.lv_my_application);
        until(() -> rows.getAdapter() != null);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return shadowOf(mine).getNextStartedActivityForResult().intent;
    }

    /** Lets the web calls run and their answers reach the main looper until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
