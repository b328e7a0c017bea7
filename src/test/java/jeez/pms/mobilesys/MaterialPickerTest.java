package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.WebTestSupport;
import jeez.pms.bean.material.Material;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.material.BillListActivity;

/** The material pickers against the stand-in server, as the bill screens open them. */
@RunWith(RobolectricTestRunner.class)
public class MaterialPickerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WebTestSupport.login(app);
    }

    @After
    public void tearDown() {
        CommonUtils.iseosysInOutBillQtyControl = false;
    }

    /** The in-stock tab of warehouse 1, searched for a name; the ticked material comes back. */
    @Test
    public void materialActivity2FiltersAndReturnsTicked() throws Exception {
        MaterialActivity2 picker = Robolectric.buildActivity(MaterialActivity2.class,
                new Intent(app, MaterialActivity2.class).putExtra("warehouseid", 1)).setup().get();
        ListView inStock = picker.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.xlv_content);
        until(() -> rows(inStock) == 3);
        EditText search = picker.findViewById(R.id.filter_edit);
        search.setText("开关");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> rows(inStock) == 1);
        inStock.performItemClick(inStock.getAdapter().getView(1, null, inStock), 1, 0);
        picker.findViewById(R.id.tv_edit).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        List<Material> picked = materials(shadowOf(picker).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals("M002", picked.get(0).getNumber());
    }

    /** A material already on the bill is refused, one with nothing left too; another comes back with what is left. */
    @Test
    public void billListReturnsABillsMaterial() throws Exception {
        CommonUtils.iseosysInOutBillQtyControl = true;
        Intent intent = new Intent(app, BillListActivity.class).putExtra(BillListActivity.EXTRA_TITLE, "领料单")
                .putIntegerArrayListExtra(BillListActivity.EXTRA_DETAIL_IDS, new ArrayList<>(Arrays.asList(4)))
                .putExtra(BillListActivity.EXTRA_TYPE, BillListActivity.TYPE_DEVICE_ACTIVITY);
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class, intent).setup().get();
        ListView list = bills.findViewById(R.id.xlv_content);
        until(() -> rows(list) == 3);
        list.performItemClick(null, 2, 0);
        assertEquals("该物料已选", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 3, 0);
        until(() -> "数量为0不能选择".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bills.isFinishing());
        list.performItemClick(null, 1, 0);
        until(bills::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bills).getResultCode());
        Material m = (Material) shadowOf(bills).getResultIntent().getSerializableExtra("data");
        assertEquals(1, m.getMaterialID());
        assertEquals(401, m.getEquipWHBDetailID());
        assertEquals(6f, m.getCount(), 0);
        assertEquals(75f, m.getAmount(), 0);
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @SuppressWarnings("unchecked")
    static List<Material> materials(Intent result) {
        return (List<Material>) result.getSerializableExtra("material");
    }
}
