/*
 * Covers the launcher from the first start through the guide, the login form and the main screen.
 * Each test starts the server and shares the "Config" preferences, which both steer the launcher
 * and take the session. Tests type into LoginActivity's form through submit, then check the
 * preferences, the static Config and SelfInfo fields and row counts in SQLite. Work that arrives
 * after the click is awaited with until, while at-once refusals are checked straight after the
 * looper idles.
 */
package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;

import static jeez.pms.WebTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.bean.SelfInfo;
import jeez.pms.common.Config;
import stubserver.StubServer;

/** The launcher: the guide on the first start, the login against the stand-in server, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Set afresh in setUp before each test.
     */
    private Application app;
    private SharedPreferences config;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        config = app.getSharedPreferences("Config", 0);
        // Started and reloaded before every test, since each of them logs in or reaches the
        // launcher with it running.
        server = StubServer.start();
        server.reload();
    }

    /** First start: the launcher's login form opens the guide; tapping its last page leads back to the login. */
    @Test
    public void firstStartThroughGuideToLogin() {
        // No "isguide" flag is set here, so the launcher opens the guide instead of staying on its
        // form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent guide = shadowOf(login).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager vp = (ViewPager) g.findViewById(R.id.vp);
        // The last page is selected without animation; the loop then taps each child that has a
        // click listener rather than picking one by index.
        vp.setCurrentItem(2, false);
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).hasOnClickListeners()) {
                vp.getChildAt(i).performClick();
            }
        }
        assertTrue(g.isFinishing());
        // Leaving the guide sets "FirstLogin", which keeps later launches on the form.
        assertTrue(config.getBoolean("FirstLogin", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        // A second launch starts nothing, showing the guide is not offered again.
        assertNull(shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_company).getVisibility());
    }

    /** zhangsan of company demo logs in: session stored, employees and departments in SQLite, main screen. */
    @Test
    public void loginReachesMainScreen() throws Exception {
        // submit idles the looper once, but the login reply comes later, hence the wait.
        LoginActivity login = submit("demo", "zhangsan", "123456");
        until(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The session fields are stored in "Config" and mirrored into static fields such as
        // Config.ApiVersion, Config.Distance and SelfInfo.Mobile.
        assertEquals("JeezDemo", config.getString("DbNumber", ""));
        assertEquals(StubServer.HOST, config.getString("Host", ""));
        assertEquals(1, config.getInt("UserID", 0));
        assertEquals(101, config.getInt(Config.EMPLOYEEID, 0));
        assertEquals("张三", config.getString("Contact", ""));
        assertEquals("工程部", config.getString("DeptName", ""));
        assertEquals(40902, config.getInt("ApiVersion", 0));
        assertEquals(40902, Config.ApiVersion);
        assertEquals(300, Config.Distance);
        assertEquals("13800000101", SelfInfo.Mobile);
        // Employees and departments download after the main screen starts, so both counts are
        // awaited; employee 103 belongs to company free and must not appear.
        until(() -> count("select count(*) from Employee") == 6 && count("select count(*) from Dept") == 4);
        assertEquals(0, count("select count(*) from Employee where EmployeeID = 103"));
        assertEquals(1, count("select count(*) from SelfInfo where UserID = 1 and Name = '张三'"));
        ListView menu = (ListView) Robolectric.buildActivity(MainActivity.class, main).setup().get().findViewById(R.id.lv_menu);
        assertTrue(menu.getAdapter().getCount() > 0);
    }

    /** wangwu of company free downloads his own company's staff only, none of demo's. */
    @Test
    public void loginDownloadsOwnCompanyStaff() throws Exception {
        // The wait is on the LoginActivity that submit returns.
        until(submit("free", "wangwu", "111111")::isFinishing);
        until(() -> count("select count(*) from Employee") == 1 && count("select count(*) from Dept") == 1);
        assertEquals(1, count("select count(*) from Employee where EmployeeID = 103 and DeptID = 5"));
        assertEquals(1, count("select count(*) from Dept where Name = '管理处'"));
    }

    /** An empty field is refused at once; a wrong password gets the server's message and no session. */
    @Test
    public void wrongPasswordRefused() throws Exception {
        // The empty password is refused at once, so the toast is read without waiting.
        LoginActivity login = submit("demo", "zhangsan", "");
        assertEquals("请输入公司编号、用户名和密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_password)).setText("000000");
        login.findViewById(R.id.bt_login).performClick();
        // The wrong password needs the server's answer, so its toast is awaited.
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No session is written, so "UserID" stays at the default of 0.
        assertEquals(0, config.getInt("UserID", 0));
    }

    private LoginActivity submit(String company, String user, String password) {
        // Marking the guide as seen keeps the launcher on its form.
        config.edit().putBoolean("isguide", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_company)).setText(company);
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        // Runs work posted by the click, so any at-once refusal toast is already shown when the
        // caller looks.
        ShadowLooper.idleMainLooper();
        return login;
    }

}
