package jeez.pms.asynctask;

import static jeez.pms.WebTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jeez.pms.WebTestSupport;
import jeez.pms.asynctask.power.SystemValueAsync;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.authority.SystemProfile;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.MyEventListener;
import stubserver.StubServer;

/** Web calls through the app's async tasks to the stand-in server, into SQLite or a listener. */
@RunWith(RobolectricTestRunner.class)
public class WebCallTest {

    private Context app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WebTestSupport.login(app);
    }

    /** The departments come down into the Dept table. */
    @Test
    public void departmentsIntoSqlite() throws Exception {
        DownloadDepartmentByPageAsync task = new DownloadDepartmentByPageAsync(app);
        assertEquals(true, await(task.OkListenerSource, task.FailedListenerSource, task::download).get(0));
        assertEquals(server.store.rows("Dept", "DbNumber", "JeezDemo").size(), count("select count(*) from Dept"));
        assertEquals(1, count("select count(*) from Dept where DeptID = 2 and Name = '工程部'"));
    }

    /** The employees come down page by page (5 a page) until an empty page; deleted ones stay out. */
    @Test
    public void employeesByPage() throws Exception {
        DownloadEmployeesByPageAsync task = new DownloadEmployeesByPageAsync(app);
        assertEquals(true, await(task.OkListenerSource, task.FailedListenerSource, task::download).get(0));
        assertEquals(server.store.rows("Employee", "DbNumber", "JeezDemo", "IsDelete", "false").size(), count("select count(distinct EmployeeID) from Employee"));
        assertEquals(count("select count(*) from Employee"), count("select count(distinct EmployeeID) from Employee"));
        assertEquals("2024-02-01 10:30:00", app.getSharedPreferences("Config", 0).getString("FiltrationTime", ""));
    }

    /** A system profile value reaches the ok listener as its bean. */
    @Test
    public void systemValueToListener() throws Exception {
        SystemValueAsync task = new SystemValueAsync(app, 792);
        List<Object> got = new ArrayList<>();
        task.okListenerSource.addListener((sender, data) -> got.add(data));
        task.execute().get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertTrue(((SystemProfile) got.get(0)).getList().get(0).isSystemProfile());
    }

    /** An unsuccessful answer reaches the fail listener even when no ok listener is set. */
    @Test
    public void unsuccessfulAnswerToFailListener() throws Exception {
        SystemValueAsync task = new SystemValueAsync(app, 999);
        task.okListenerSource = null;
        List<Object> got = new ArrayList<>();
        task.failListenerSource.addListener((sender, data) -> got.add(data));
        task.execute().get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals("没有这个系统参数: 999", got.get(0));
    }

    /** A call that fails (nothing listens at Host) reaches the fail listener on the main thread, as an answer does. */
    @Test
    public void failedCallToFailListenerOnMainThread() throws Exception {
        app.getSharedPreferences("Config", 0).edit().putString("Host", "127.0.0.1:1").commit();
        List<Object> got = new ArrayList<>();
        SystemValueAsync task = new SystemValueAsync(app, 792);
        task.failListenerSource.addListener((sender, data) -> got.add(Thread.currentThread()));
        task.execute().get(10, TimeUnit.SECONDS);
        SuperGetDataAsync<SystemProfile> call = new SuperGetDataAsync<>(app, "GetSystemProfileValueById", new HashMap<String, Object>(), SystemProfile.class);
        call.failListenerSource.addListener((sender, data) -> got.add(Thread.currentThread()));
        call.execute().get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(Thread.currentThread(), Thread.currentThread()), got);
    }

    /** A call that fails (nothing listens at Host) ends the download with a failure, and the next may run. */
    @Test
    public void failedCallEndsDownload() throws Exception {
        app.getSharedPreferences("Config", 0).edit().putString("Host", "127.0.0.1:1").commit();
        DownloadDepartmentByPageAsync depts = new DownloadDepartmentByPageAsync(app);
        assertEquals("failed", await(depts.OkListenerSource, depts.FailedListenerSource, depts::download).get(1));
        assertFalse(SelfInfo.isdowndept);
        DownloadEmployeesByPageAsync employees = new DownloadEmployeesByPageAsync(app);
        assertEquals("failed", await(employees.OkListenerSource, employees.FailedListenerSource, employees::download).get(1));
        assertFalse(SelfInfo.isdownemployee);
    }

    /** A user without a warehouse gets an empty list: the download ends with a failure, and the next may run. */
    @Test
    public void noWarehouseEndsDownload() throws Exception {
        server.store.remove("WareHouse");
        DownloadWareHouseAsync task = new DownloadWareHouseAsync(app);
        assertEquals("failed", await(task.OkListenerSource, task.FailedListenerSource, task::download).get(1));
        assertFalse(SelfInfo.isdownwarehouse);
    }

    /** Runs start and waits for ok or failed: [data, "ok" or "failed"]. */
    private static List<Object> await(ListenerSource ok, ListenerSource failed, Runnable start) throws Exception {
        List<Object> got = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        ok.addListener(listener(got, "ok", done));
        failed.addListener(listener(got, "failed", done));
        start.run();
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        return got;
    }

    private static MyEventListener listener(List<Object> got, String kind, CountDownLatch done) {
        return (sender, data) -> {
            got.add(data);
            got.add(kind);
            done.countDown();
        };
    }
}
