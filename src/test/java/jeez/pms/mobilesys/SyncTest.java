package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.count;
import static jeez.pms.WebTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jeez.pms.WebTestSupport;
import jeez.pms.asynctask.GetTableRefreshTimeFuncByIDAsync;
import jeez.pms.bean.Sync;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SyncDb;
import stubserver.StubServer;

/** The offline sync of a bill screen (BaseActivity.Sync) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /** A first sync fills the local tables, keeps the server's refresh times and then tells its listeners. */
    @Test
    public void firstSyncFillsTheTables() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = WebTestSupport.login(app);
        List<Object> got = sync();

        assertEquals(true, got.get(0));
        assertEquals(server.store.rows("Employee", "DbNumber", "JeezDemo", "IsDelete", "false").size(), count("select count(*) from Employee"));
        assertEquals(server.store.rows("Dept", "DbNumber", "JeezDemo").size(), count("select count(*) from Dept"));
        assertEquals(server.store.rows("WareHouse").size(), count("select count(*) from WareHouse where UserID = 1"));
        assertEquals(server.store.rows("Material").size(), count("select count(*) from Material"));
        assertEquals(server.store.rows("FailureType").size(), count("select count(*) from ItemType where Kind = 2"));
        assertEquals(server.store.rows("TableRefresh", "RefreshID", "996").size(),
                count("select count(*) from Sync where UserID = '1' and RefreshID = '996'"));
    }

    /** Local refresh times of a table the server no longer lists (entity 9): the sync runs again and keeps the server's. */
    @Test
    public void unlistedTableSyncsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebTestSupport.login(app);
        saveLocal(648, 3, 2, 0, 2270395, 5, 1, 1, 9, 1, 1, 1);
        List<Object> got = sync();

        assertEquals(true, got.get(0));
        assertEquals(0, count("select count(*) from Sync where EntityID = 9"));
    }

    /** Local refresh times where only the last table changed: the check answers once, that a refresh is needed. */
    @Test
    public void refreshCheckAnswersOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebTestSupport.login(app);
        saveLocal(648, 3, 2, 0, 2270395, 5, 0, 1);
        GetTableRefreshTimeFuncByIDAsync check = new GetTableRefreshTimeFuncByIDAsync(app, "996");
        List<Object> got = new ArrayList<>();
        check.OkListenerSource.addListener((sender, data) -> got.add("ok"));
        check.FailedListenerSource.addListener((sender, data) -> got.add("failed"));
        check.execute();
        until(() -> !got.isEmpty());

        assertEquals(Arrays.asList("ok"), got);
    }

    /** Runs a bill screen's sync and waits for what it tells its listeners. */
    private static List<Object> sync() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<Object> got = new ArrayList<>();
        screen.Sync(screen, screen, 2);
        screen.OkListenerSource.addListener((sender, data) -> got.add(data));
        until(() -> !got.isEmpty());
        return got;
    }

    /** Keeps zhangsan's refresh times of 996: EntityID, InsertTime, UpdateTime, DeleteTime, ... */
    private static void saveLocal(int... times) {
        List<Sync> syncs = new ArrayList<>();
        for (int i = 0; i < times.length; i += 4) {
            Sync sync = new Sync();
            sync.setEntityID(times[i]);
            sync.setInsertTime(times[i + 1]);
            sync.setUpdateTime(times[i + 2]);
            sync.setDeleteTime(times[i + 3]);
            syncs.add(sync);
        }
        new SyncDb("1").save("996", syncs);
        DatabaseManager.getInstance().closeDatabase();
    }
}
