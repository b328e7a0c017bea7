package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.count;
import static jeez.pms.WebTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jeez.pms.WebTestSupport;
import stubserver.StubServer;

/** The offline sync of a bill screen (BaseActivity.Sync) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /** A first sync fills the local tables, keeps the server's refresh times and then tells its listeners. */
    @Test
    public void firstSyncFillsTheTables() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = WebTestSupport.login(app);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<Object> got = new ArrayList<>();
        screen.Sync(screen, screen, 2);
        screen.OkListenerSource.addListener((sender, data) -> got.add(data));
        until(() -> !got.isEmpty());

        assertEquals(true, got.get(0));
        assertEquals(server.store.rows("Employee", "DbNumber", "JeezDemo", "IsDelete", "false").size(), count("select count(*) from Employee"));
        assertEquals(server.store.rows("Dept", "DbNumber", "JeezDemo").size(), count("select count(*) from Dept"));
        assertEquals(server.store.rows("WareHouse").size(), count("select count(*) from WareHouse where UserID = 1"));
        assertEquals(server.store.rows("Material").size(), count("select count(*) from Material"));
        assertEquals(server.store.rows("FailureType").size(), count("select count(*) from ItemType where Kind = 2"));
        assertEquals(server.store.rows("TableRefresh", "RefreshID", "996").size(),
                count("select count(*) from Sync where UserID = '1' and RefreshID = '996'"));
    }
}
