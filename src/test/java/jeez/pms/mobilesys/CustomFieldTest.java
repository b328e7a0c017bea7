/*
 * Drives bill custom fields and their pickers under Robolectric against a StubServer that setUp
 * logs in to before every test. Each test builds the owning activity and clicks the field. It
 * takes the for-result intent that activity started from its shadow and builds the picker with
 * that intent. It acts on the picker, then hands the picker's result code and intent back to the
 * owner through receiveResult. The picked value is read as the FlowInfoContentValue the picker
 * returns, either from the owner's box and value list or straight from the picker. until holds the
 * test until a condition is true, so server loads can finish before a view is touched.
 */
package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.google.Zxing.CaptureActivity;

import jeez.pms.WebTestSupport;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.search.SearchActivity;
import jeez.pms.view.FlowInfoBox;

/** Custom fields of a bill (BaseActivity.AddView) and their pickers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CustomFieldTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in, so the screens' server calls run as a logged-in user.
        Application app = RuntimeEnvironment.getApplication();
        WebTestSupport.login(app);
    }

    /** The day-off bill's fields come from the server; the type picked after a search goes into the box and the list. */
    @Test
    public void typeFieldPickedAndWrittenBack() throws Exception {
        // setup() takes the activity through create, start and resume. Its layout is then replaced
        // by a bare LinearLayout, so the only children are the field boxes AddView adds.
        final BaseActivity bill = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final LinearLayout container = new LinearLayout(bill);
        bill.setContentView(container);
        final List<FlowInfoContentValue> values = new ArrayList<>();
        // The handler is bound to the main looper, so handleMessage runs on the test's main
        // thread, where views may be touched. msg.obj carries the field XML for entity 2270785.
        bill.getCustomFieldsByEntityID(bill, 2270785, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Each deserialized CustomField becomes one editable FlowInfoContentValue in
                    // field order, so values.get(0) backs the first box.
                    for (CustomField f : XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString()).getList()) {
                        FlowInfoContentValue v = new FlowInfoContentValue();
                        v.setTital(f.getName());
                        v.setColID(f.getColID() + "");
                        v.setDataType(f.getDataType());
                        v.setIscanEdit(true);
                        values.add(v);
                    }
                } catch (Exception e) {
                    // handleMessage cannot throw checked exceptions, so a parse failure is
                    // rethrown unchecked, and AddView is then never reached.
                    throw new RuntimeException(e);
                }
                // AddView gets the same list the test reads later, so a pick written back to a
                // value shows up in values.
                bill.AddView(bill, container, values);
            }
        });
        // Three boxes means every server field was added. Box 0 is the type field whose title is
        // checked next.
        until(() -> container.getChildCount() == 3);
        FlowInfoBox box = (FlowInfoBox) container.getChildAt(0);
        assertEquals("调休类别", box.getTitle().getText().toString());

        box.getEditText().performClick();
        // getNextStartedActivityForResult takes the request off the shadow's queue. Its intent is
        // kept to pair the result with it in receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(bill).getNextStartedActivityForResult();
        assertEquals(GetTypeActivity.class.getName(), request.intent.getComponent().getClassName());
        // The picker is built from the very intent the bill sent, so it sees the field value the
        // bill put in it.
        GetTypeActivity picker = Robolectric.buildActivity(GetTypeActivity.class, request.intent).setup().get();
        until(() -> picker.findViewById(R.id.tvLoading) == null); // the loading tip goes once the list is there
        ((EditText) picker.findViewById(R.id.et_search)).setText("节假日");
        ((ListView) picker.findViewById(R.id.country_lvcountry)).performItemClick(null, 1, 0);
        // Row 1 of the list filtered by the search text is tapped, and the picker finishes with
        // result code 1.
        assertEquals(1, shadowOf(picker).getResultCode());

        // Replays the picker's result into the bill with the original request intent, so the bill
        // runs its result handling.
        shadowOf(bill).receiveResult(request.intent, 1, shadowOf(picker).getResultIntent());
        assertEquals("TX02 - 节假日调休", box.getText().toString());
        // The same text lands in the box and in values.get(0), so the pick reaches the list entry
        // as well as the view. Its item ID is 2.
        assertEquals("TX02 - 节假日调休", values.get(0).getInfoText());
        assertEquals(2, values.get(0).getCommonItem().getID());
        // The second field was not involved, so its common item stays null: the pick writes only
        // to the field that asked.
        assertNull(values.get(1).getCommonItem());
    }

    /** A reference form picked after a search is the one tapped, not the one at that row before. */
    @Test
    public void referenceFormPickedAfterSearch() throws Exception {
        // The picker is built with no bill, straight from field(), with data type "+2270362" and
        // column 2295802.
        GetTypeActivity picker = Robolectric.buildActivity(GetTypeActivity.class, field("+2270362")).setup().get();
        until(() -> picker.findViewById(R.id.tvLoading) == null);
        ((EditText) picker.findViewById(R.id.et_search)).setText("保利");
        ((ListView) picker.findViewById(R.id.country_lvcountry)).performItemClick(null, 1, 0);
        // Row 1 of the filtered list is HT-2024-002 with ID 12. Reading row 1 of the unfiltered
        // list would give another form.
        assertEquals("HT-2024-002", picked(picker).getInfoText());
        assertEquals(12, picked(picker).getCommonItem().getID());
    }

    /** The search page finds forms whatever the case of the query. */
    @Test
    public void searchMatchesCapitals() throws Exception {
        // SearchActivity receives the same field intent and lists its matches in lv_content.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, field("+2270362")).setup().get();
        EditText query = search.findViewById(R.id.filter_edit);
        ListView rows = search.findViewById(R.id.lv_content);
        // The query is set again on every poll, so the filter is applied once more after the rows
        // have arrived.
        until(() -> {
            query.setText("HT");
            return rows.getAdapter().getCount() == 2;
        });
        // Position 1 of the two matches for "HT" must be HT-2024-002.
        rows.performItemClick(null, 1, 0);
        assertEquals("HT-2024-002", picked(search).getInfoText());
    }

    /** The scan field's icon opens the scanner; the code read there goes into the field. */
    @Test
    public void scanFieldTakesTheScannedCode() throws Exception {
        // As in the first test, a bare LinearLayout becomes the content, so the field box is child
        // 0.
        BaseActivity bill = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LinearLayout container = new LinearLayout(bill);
        bill.setContentView(container);
        FlowInfoContentValue v = new FlowInfoContentValue();
        v.setTital("设备条码");
        // With data type "8999", the box's right icon starts CaptureActivity for a result, as the
        // next lines rely on.
        v.setDataType("8999");
        v.setIscanEdit(true);
        // A mutable list wraps the single value, so the test still holds what AddView and the
        // result handling write to.
        List<FlowInfoContentValue> values = new ArrayList<>(Arrays.asList(v));
        bill.AddView(bill, container, values);
        ((FlowInfoBox) container.getChildAt(0)).getRightIconView().performClick();
        ShadowActivity.IntentForResult scan = shadowOf(bill).getNextStartedActivityForResult();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The scanner's content root holds one form: child 0 is the code field and child 1 the
        // control that confirms it.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("690001");
        form.getChildAt(1).performClick();
        // The scanner's own result code and intent are passed on as they are, not a fixed code.
        shadowOf(bill).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("690001", values.get(0).getInfoText());
    }

    /**
     * Builds the intent a reference-form field sends. It carries a FlowInfoContentValue with
     * title, column 2295802 and the given data type, plus ViewId and ViewType both set to 1.
     */
    private static Intent field(String dataType) {
        FlowInfoContentValue v = new FlowInfoContentValue();
        v.setTital("关联合同");
        v.setColID("2295802");
        v.setDataType(dataType);
        return new Intent().putExtra("ViewId", 1).putExtra("ViewType", 1).putExtra("FlowInfoContentValue", v);
    }

    /**
     * Fails unless the activity ended with result code 1. It then reads back the
     * FlowInfoContentValue result, which travels as a Serializable extra.
     */
    private static FlowInfoContentValue picked(Activity picker) {
        assertEquals(1, shadowOf(picker).getResultCode());
        return (FlowInfoContentValue) shadowOf(picker).getResultIntent().getSerializableExtra("FlowInfoContentValue");
    }

}
