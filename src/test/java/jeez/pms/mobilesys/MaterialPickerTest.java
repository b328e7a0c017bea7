/*
 * Tests the material pickers as the bill screens open them, each against a freshly logged-in
 * StubServer. MaterialActivity2's in-stock and all tabs, MaterialActivity on the paged interface
 * and BillListActivity are each built from the intent a bill would send. The tests tick rows,
 * search or scan, and then read the picked materials from the finishing picker's result intent.
 * They also cover a refresh that fails on the server. The static helpers rows and materials are
 * shared with MaterialBillTest. tearDown resets two static settings that the tests change.
 */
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.WebTestSupport;
import jeez.pms.bean.material.Material;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.Config;
import jeez.pms.mobilesys.material.BillListActivity;
import jeez.pms.mobilesys.material.fragment.MaterialListFragment;
import jeez.pms.mobilesys.xlistview.XListView;
import stubserver.StubServer;

/** The material pickers against the stand-in server, as the bill screens open them. */
@RunWith(RobolectricTestRunner.class)
public class MaterialPickerTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test logs in again, so the store and handlers it sees are those login returns.
        server = WebTestSupport.login(app);
    }

    @After
    public void tearDown() {
        // This static quantity-control flag is switched on only by billListReturnsABillsMaterial,
        // and resetting it keeps it from reaching other tests.
        CommonUtils.iseosysInOutBillQtyControl = false;
        Config.ApiVersion = 0;
    }

    /** The in-stock tab of warehouse 1, searched for a name; the material ticked in the search's rows comes back, not one ticked before. */
    @Test
    public void materialActivity2FiltersAndReturnsTicked() throws Exception {
        MaterialActivity2 picker = Robolectric.buildActivity(MaterialActivity2.class,
                new Intent(app, MaterialActivity2.class).putExtra("warehouseid", 1)).setup().get();
        // Fragment 0 is the in-stock tab; its XListView is found inside the fragment's own view,
        // not through the activity.
        ListView inStock = picker.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.xlv_content);
        until(() -> rows(inStock) == 3);
        inStock.performItemClick(inStock.getAdapter().getView(3, null, inStock), 3, 0); // M004, not in the search's rows
        EditText search = picker.findViewById(R.id.filter_edit);
        search.setText("开关");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would; typing the text
        // alone does not filter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After the search only one row is left, and position 1 (after the header) is that row.
        until(() -> rows(inStock) == 1);
        inStock.performItemClick(inStock.getAdapter().getView(1, null, inStock), 1, 0);
        picker.findViewById(R.id.tv_edit).performClick();
        // The picker finishes with RESULT_CANCELED but still carries the picked list, so callers
        // read the intent whatever the code is.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        List<Material> picked = materials(shadowOf(picker).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals("M002", picked.get(0).getNumber());
    }

    /** MaterialActivity on the paged interface: a row ticked before a search is not returned for the search's rows. */
    @Test
    public void materialActivityReturnsOnlyTheSearchsTicks() throws Exception {
        MaterialActivity picker = pagedPicker();
        ListView rows = picker.findViewById(R.id.country_lvcountry);
        // The paged interface serves 5 rows as its first page, and position 5 below is the last of
        // them.
        until(() -> rows(rows) == 5);
        rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 0);
        EditText search = picker.findViewById(R.id.filter_edit);
        search.setText("面板");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> rows(rows) == 1);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        picker.findViewById(R.id.tv_edit).performClick();
        List<Material> picked = materials(shadowOf(picker).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals("M002", picked.get(0).getNumber());
    }

    /** A refresh that fails empties MaterialActivity's list, and the list view is told so. */
    @Test
    public void materialActivityFailedRefreshEmptiesTheList() throws Exception {
        MaterialActivity picker = pagedPicker();
        ListView rows = picker.findViewById(R.id.country_lvcountry);
        until(() -> rows(rows) == 5);
        // The current handler is kept so that the finally block can put it back even if the wait
        // below times out.
        StubServer.Method page = server.method(Config.GETMATERIALBYPAGE);
        // Every page request now gets StubServer.fail with a message instead of rows.
        server.on(Config.GETMATERIALBYPAGE, p -> StubServer.fail("服务器忙"));
        try {
            // onRefresh is called directly, as the pull-to-refresh listener would call it.
            picker.onRefresh();
            until(() -> rows(rows) == 0);
        } finally {
            server.on(Config.GETMATERIALBYPAGE, page);
        }
        // ListView.getCount is the list's cached item count, so it equals the adapter's count,
        // headers included, only once the list has been told of the change.
        assertEquals(rows.getAdapter().getCount(), rows.getCount());
    }

    /** Scans in MaterialActivity and in MaterialActivity2's 全部 tab (scanAfterLoadMore). */
    @Test
    public void materialActivityScanFindsFirstPageAfterLoadMore() throws Exception {
        MaterialActivity picker = pagedPicker();
        scanAfterLoadMore(picker, picker.findViewById(R.id.country_lvcountry), picker);
    }

    @Test
    public void materialActivity2ScanFindsFirstPageAfterLoadMore() throws Exception {
        MaterialActivity2 picker = Robolectric.buildActivity(MaterialActivity2.class,
                new Intent(app, MaterialActivity2.class).putExtra("warehouseid", 1)).setup().get();
        // Fragment 1 is the 全部 tab; the fragment is itself the XListView listener that the shared
        // steps call.
        MaterialListFragment all = (MaterialListFragment) picker.getSupportFragmentManager().getFragments().get(1);
        scanAfterLoadMore(picker, all.getView().findViewById(R.id.xlv_content), all);
    }

    /** After a code that no material has, a refresh lists the first page; after a load-more, a material of the first page is found. */
    private static void scanAfterLoadMore(Activity picker, ListView rows, XListView.IXListViewListener pull) throws Exception {
        // The first page holds 5 rows, and a load-more brings the total to 7.
        until(() -> rows(rows) == 5);
        pull.onLoadMore();
        until(() -> rows(rows) == 7);
        // Clearing earlier toasts means the wait below can only match the toast from this scan.
        ShadowToast.reset();
        // No material has this code, so the picker stays open and shows a not-found toast.
        scan(picker, "999999");
        until(() -> "未找到与条码对应的物料".equals(ShadowToast.getTextOfLatestToast()));
        // A refresh drops back to the first page of 5 before the next load-more, so the scan that
        // follows runs on a reloaded list.
        pull.onRefresh();
        until(() -> rows(rows) == 5);
        pull.onLoadMore();
        until(() -> rows(rows) == 7);
        // This code belongs to M001, a first-page material, and finding it finishes the picker.
        scan(picker, "690001");
        until(picker::isFinishing);
        assertEquals("M001", materials(shadowOf(picker).getResultIntent()).get(0).getNumber());
    }

    private static void scan(Activity picker, String code) {
        // The scan icon starts a capture activity for a result; the test answers it directly with
        // the code in the bar_code extra.
        picker.findViewById(R.id.rl_iv_scancode).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        // The reply uses result code 0, the value of RESULT_CANCELED, so the picker must act on
        // the bar_code extra alone.
        shadowOf(picker).receiveResult(capture.intent, 0, new Intent().putExtra("bar_code", code));
    }

    /** A material already on the bill is refused, one with nothing left too; another comes back with what is left. */
    @Test
    public void billListReturnsABillsMaterial() throws Exception {
        // Set before the activity is built; the zero-quantity refusal tested below is expected
        // with this flag on.
        CommonUtils.iseosysInOutBillQtyControl = true;
        // The detail IDs passed in are those already on the bill, so the row matching detail 4 is
        // refused.
        Intent intent = new Intent(app, BillListActivity.class).putExtra(BillListActivity.EXTRA_TITLE, "领料单")
                .putIntegerArrayListExtra(BillListActivity.EXTRA_DETAIL_IDS, new ArrayList<>(Arrays.asList(4)))
                .putExtra(BillListActivity.EXTRA_TYPE, BillListActivity.TYPE_DEVICE_ACTIVITY);
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class, intent).setup().get();
        ListView list = bills.findViewById(R.id.xlv_content);
        until(() -> rows(list) == 3);
        // A null view is enough for performItemClick; positions 1 to 3 are the three data rows
        // after the header.
        list.performItemClick(null, 2, 0);
        assertEquals("该物料已选", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 3, 0);
        until(() -> "数量为0不能选择".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bills.isFinishing());
        // Row 1 is accepted, and the picker finishes with RESULT_OK and the chosen Material as the
        // data extra, with what is left (6, amount 75).
        list.performItemClick(null, 1, 0);
        until(bills::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bills).getResultCode());
        Material m = (Material) shadowOf(bills).getResultIntent().getSerializableExtra("data");
        assertEquals(1, m.getMaterialID());
        assertEquals(401, m.getEquipWHBDetailID());
        assertEquals(6f, m.getCount(), 0);
        assertEquals(75f, m.getAmount(), 0);
    }

    /** MaterialActivity on the paged interface, picking from warehouse 1. */
    private MaterialActivity pagedPicker() {
        // Set before building, so the picker uses the paged interface from its first creation.
        Config.ApiVersion = 40902;
        return Robolectric.buildActivity(MaterialActivity.class,
                new Intent(app, MaterialActivity.class).putExtra("warehouseid", 1)).setup().get();
    }

    static int rows(ListView list) {
        // A list with no adapter yet counts as 0; otherwise the HeaderViewListAdapter is unwrapped
        // so that header and footer rows are not counted, which requires the list to have such a
        // wrapper.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * The picked list travels as one Serializable extra named material, cast back to
     * List<Material> without a check.
     */
    @SuppressWarnings("unchecked")
    static List<Material> materials(Intent result) {
        return (List<Material>) result.getSerializableExtra("material");
    }
}
