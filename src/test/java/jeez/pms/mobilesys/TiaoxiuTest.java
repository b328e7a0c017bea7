package jeez.pms.mobilesys;

import static jeez.pms.mobilesys.CustomFieldTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jeez.pms.WebTestSupport;
import jeez.pms.mobilesys.work.MyApplicationActivity;

/** The day-off bill, its attachments and my applications, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TiaoxiuTest {

    @Before
    public void setUp() throws Exception {
        WebTestSupport.login(RuntimeEnvironment.getApplication());
    }

    /** My applications lists the user's day-off bills; a row opens its bill read-only with its open message. */
    @Test
    public void myApplicationsListsTheUsersBills() throws Exception {
        MyApplicationActivity list = Robolectric.buildActivity(MyApplicationActivity.class,
                new Intent().putExtra("EntityID", 2270785).putExtra("Title", "调休列表")).setup().get();
        ListView lv = list.findViewById(R.id.lv_my_application);
        until(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getCount());
        assertEquals("调休单 张三", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_sender)).getText().toString());
        shadowOf(lv).performItemClick(0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity", opened.getComponent().getClassName());
        assertEquals(31, opened.getIntExtra("KID", 0));
        assertEquals(501, opened.getIntExtra("MsgID", 0));
        assertEquals(2, opened.getIntExtra("Type", 0));
    }
}
