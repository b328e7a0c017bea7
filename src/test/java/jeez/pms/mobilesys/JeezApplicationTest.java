package jeez.pms.mobilesys;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application: a pushed message reaches its handler. */
@RunWith(RobolectricTestRunner.class)
public class JeezApplicationTest {

    /** A notification message sets the unread flag ("haveNewUndeal") that the screens show. */
    @Test
    public void pushedMessageSetsUnreadFlag() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof JeezApplication);
        UMessage msg = new UMessage();
        msg.text = "调休单 张三";
        msg.extra.put("text", "您有新的待办");
        PushAgent.getInstance(app).deliver(msg);
        assertTrue(app.getSharedPreferences("Config", 0).getBoolean("haveNewUndeal", false));
    }
}
