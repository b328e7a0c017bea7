package jeez.pms.mobilesys;

import static jeez.pms.mobilesys.CustomFieldTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jeez.pms.WebTestSupport;
import jeez.pms.mobilesys.deviceinfo.EquipmentDetailInfo;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** The device repair bill and its repair detail, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /** The repair record (my applications) opens a finished bill's detail: its fields, its material and the approvers' opinions. */
    @Test
    public void repairDetailShowsFieldsMaterialAndOpinions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebTestSupport.login(app);
        Intent records = new Intent(app, MyApplicationActivity.class).putExtra("EntityID", 2270395).putExtra("Title", "维修记录");
        MyApplicationActivity mine = Robolectric.buildActivity(MyApplicationActivity.class, records).setup().get();
        ListView rows = mine.findViewById(R.id.lv_my_application);
        until(() -> rows.getAdapter() != null);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent intent = shadowOf(mine).getNextStartedActivityForResult().intent;
        EquipmentDetailInfo detail = Robolectric.buildActivity(EquipmentDetailInfo.class, intent).setup().get();
        ListView materials = detail.findViewById(R.id.lv_material);
        until(() -> materials.getAdapter() != null);

        assertEquals("SB003", box(detail, R.id.EquipmentCode));
        assertEquals("生活水泵", box(detail, R.id.EquipmentName));
        assertEquals("地下一层泵房", box(detail, R.id.EquipmentPosition));
        assertEquals("漏水", box(detail, R.id.FailureType));
        assertEquals("更换机械密封", box(detail, R.id.RepairContent));
        assertEquals("赵六", box(detail, R.id.RepairResponsor));
        assertEquals("物料明细（1）", ((TextView) detail.findViewById(R.id.tv_detailZ)).getText().toString());
        detail.findViewById(R.id.ly_detailZ).performClick();
        assertEquals(View.VISIBLE, materials.getVisibility());
        View row = materials.getAdapter().getView(0, null, materials);
        assertEquals("生料带", ((TextView) row.findViewById(R.id.tv_document)).getText().toString());
        assertEquals("2.0", ((TextView) row.findViewById(R.id.et_material_count)).getText().toString());
        ListView opinions = ((jeez.pms.view.OpinionsView) detail.findViewById(R.id.ov_dispatch)).getListView();
        assertEquals(2, opinions.getAdapter().getCount());
        View first = opinions.getAdapter().getView(0, null, opinions);
        assertEquals("已派赵六维修", ((TextView) first.findViewById(R.id.tv_opinion_content)).getText().toString());
    }

    static String box(Activity screen, int id) {
        return ((TextBox) screen.findViewById(id)).getText().toString();
    }
}
