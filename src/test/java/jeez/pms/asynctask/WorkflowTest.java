/*
 * Runs one approval end to end against the stub server. It logs in, asks whether the next step
 * needs a choice of users, approves, and fetches the user list by the Return string from the
 * approval's answer. It then submits the chosen users with that same string and reads the bill's
 * current dealers and opinions. The await helper starts each task, waits on its future, and idles
 * the main looper so the listener callbacks run. It then hands back the ok data or throws the
 * failure.
 */
package jeez.pms.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jeez.pms.WebTestSupport;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.XmlHelper;

/** An approval through the workflow tasks and the stand-in server, as the bill screens run it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkflowTest {

    /**
     * zhangsan approves his day-off message 501 (bill 31); the next step asks for a choice, none is
     * made before, so the approval asks again after; the users chosen then are the bill's dealers.
     */
    @Test
    public void chosenUsersBecomeTheDealers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WebTestSupport.login(app);

        // Before the approval, the query must report that a selection is needed, with two
        // candidate user IDs.
        WorkFlowSelectedUserAsync before = new WorkFlowSelectedUserAsync(app, 501, 2270785);
        JSONObject choice = new JSONObject((String) await(before.OkListenerSource, before.FailedListenerSource, before::execute));
        assertTrue(choice.getBoolean("IsSelected"));
        assertEquals("102;107", choice.getString("UserList"));

        AsyhncApprove approve = new AsyhncApprove(app, 501, "同意", "", "", 3, 1);
        // The approval's answer must carry IsSelected, the bill id 31 and a Return string; the
        // next two calls cannot run without Return.
        JSONObject saved = new JSONObject((String) await(approve.OkListenerSource, approve.FailedListenerSource, () -> approve.execute(true)));
        assertTrue(saved.getBoolean("IsSelected"));
        assertEquals(31, saved.getInt("id"));

        // The user list fetched with that Return string must match the one the first query gave.
        GetWorkFlowAfterSelectedUserListAsync list = new GetWorkFlowAfterSelectedUserListAsync(app, saved.getString("Return"));
        assertEquals("102;107", await(list.OkListenerSource, list.FailedListenerSource, list::execute));

        // The chosen users go in comma-separated here, though both lists came back separated by
        // semicolons.
        WorkFlowAfterSelectedUserAsync after = new WorkFlowAfterSelectedUserAsync(app, 501, 2270785, 31, "102,107", saved.getString("Return"));
        await(after.OkListenerSource, after.FailedListenerSource, after::execute);

        // After the choice is submitted, the dealer text lists the two chosen users and the
        // opinion recorded by the approval.
        GetNowDealerAsync dealer = new GetNowDealerAsync(app, "501", 2270785, 31);
        GetOneNewsAndOpinions now = (GetOneNewsAndOpinions) await(dealer.OkListenerSource, dealer.FailedListenerSource, dealer::execute);
        assertEquals("李四,周九", now.getDealer());
        assertEquals("同意", now.getOpinions().getOpinions().get(0).getContent());
        assertEquals("张三", XmlHelper.deTiaoXiusSerialize(now.getDealData()).getTiaoXius().get(0).getEmployeeName());
    }

    /** Starts the task and returns what its ok listener got; a failure fails the test. */
    private static Object await(ListenerSource ok, ListenerSource failed, Callable<AsyncTask<?, ?, ?>> start) throws Exception {
        List<Object> got = new ArrayList<>();
        ok.addListener((sender, data) -> got.add(data));
        failed.addListener((sender, data) -> got.add(new AssertionError("failed: " + data)));
        // Waiting on the future only covers the background work. The listeners run through the
        // main looper, so got is filled only after the idle.
        start.call().get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // A failure is stored as an AssertionError so that it surfaces here with the listener's
        // data in its message. If neither listener ran, get(0) throws instead.
        if (got.get(0) instanceof AssertionError) {
            throw (AssertionError) got.get(0);
        }
        return got.get(0);
    }
}
