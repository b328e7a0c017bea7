/*
 * Drives the new material requisition bill end to end under Robolectric, against the StubServer
 * that WebTestSupport.login starts. The test waits for the warehouse sync and picks a department
 * and two materials; each picker runs as its own activity, whose result intent is handed back to
 * the bill. It then enters quantities and submits. It reads the saved Bill row and its open
 * Message from the server's store, reopens the same screen as an approval using the message and
 * bill IDs, approves it, and checks the bill's step, its dealers and the stored opinion.
 * Config.ApiVersion is static, so tearDown puts it back to 0.
 */
package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;
import static jeez.pms.mobilesys.MaterialPickerTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import jeez.pms.WebTestSupport;
import jeez.pms.common.Config;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.view.DropdownList;
import stubserver.StubServer;

/** The material requisition bill (job 8) against the stand-in server, through its pickers. */
@RunWith(RobolectricTestRunner.class)
public class MaterialBillTest {

    @After
    public void tearDown() {
        // Config.ApiVersion is a static field that the test sets, so without this reset the value
        // would carry into later tests in the same JVM.
        Config.ApiVersion = 0;
    }

    /** Two materials picked from the local table, a department, submitted; its approver approves it. */
    @Test
    public void requisitionSubmittedAndApproved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // login returns the StubServer whose store the assertions at the end read.
        StubServer server = WebTestSupport.login(app);
        // commit, unlike apply, writes before it returns, so the value is in place before the
        // activity below is built.
        app.getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putString("Contact", "张三").commit();
        // Set before buildActivity so the bill screen sees this version from its first creation.
        Config.ApiVersion = 40700;
        NewMaterialBillActivity bill = Robolectric.buildActivity(NewMaterialBillActivity.class,
                new Intent(app, NewMaterialBillActivity.class)).setup().get();
        Spinner house = ((DropdownList) bill.findViewById(R.id.sp_house)).getSp();
        until(() -> house.getCount() == 2); // the warehouses come with the sync

        // Robolectric records the activity started for a result instead of running it, so the test
        // builds the department picker itself from the recorded intent.
        bill.findViewById(R.id.imgbtn_material_dept).performClick();
        ShadowActivity.IntentForResult dept = shadowOf(bill).getNextStartedActivityForResult();
        SelectDeptAndOrgActivity depts = Robolectric.buildActivity(SelectDeptAndOrgActivity.class, dept.intent).setup().get();
        ((ListView) depts.findViewById(R.id.lv_dept)).performItemClick(null, 3, 3);
        // receiveResult delivers the picker's result intent to the bill as RESULT_OK, as
        // onActivityResult would on a device.
        shadowOf(bill).receiveResult(dept.intent, Activity.RESULT_OK, shadowOf(depts).getResultIntent());

        // Adding a detail line starts the material picker, which must be told the warehouse
        // through the warehouseid extra.
        bill.findViewById(R.id.tv_detailZAdd).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(bill).getNextStartedActivityForResult();
        assertEquals(1, pick.intent.getIntExtra("warehouseid", 0));
        MaterialActivity materials = Robolectric.buildActivity(MaterialActivity.class, pick.intent).setup().get();
        ListView rows = materials.findViewById(R.id.country_lvcountry);
        // rows counts only the data rows inside the header-wrapped adapter, so 7 means the
        // picker's whole material list has loaded.
        until(() -> rows(rows) == 7);
        // Positions count the list's header, so 1 and 3 are the first and third material rows;
        // getView supplies the row view the click handler receives.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 0);
        materials.findViewById(R.id.tv_edit).performClick();
        // The picker's own result code is passed through unchanged, whatever it is, so the bill
        // handles it exactly as it would on a device.
        shadowOf(bill).receiveResult(pick.intent, shadowOf(materials).getResultCode(), shadowOf(materials).getResultIntent());
        ListView lines = bill.findViewById(R.id.lv_material);
        // The bill's lines are added after the result is handled, so the test waits until both
        // rows are laid out before typing into them.
        until(() -> lines.getChildCount() == 2);
        ((EditText) lines.getChildAt(0).findViewById(R.id.et_material_count)).setText("2");
        ((EditText) lines.getChildAt(1).findViewById(R.id.et_material_count)).setText("5");
        ((ViewGroup) bill.findViewById(R.id.ll_bt)).getChildAt(0).performClick();
        // The first child of ll_bt is the submit button; the bill finishes with result code 2 once
        // the server accepts it.
        until(bill::isFinishing);
        assertEquals(2, shadowOf(bill).getResultCode());

        // The saved bill is found by entity 648 and drafter 1; its Data field holds the bill as
        // XML.
        Map<String, String> saved = server.store.first("Bill", "EntityID", "648", "Drafter", "1");
        String data = saved.get("Data");
        // The XML is the assertion message, so a failure shows what was sent; the typed "5" is
        // expected back as 5.0.
        assertTrue(data, data.contains("<Name>灯管</Name>") && data.contains("<Name>水龙头</Name>")
                && data.contains("<Quantity>5.0</Quantity>") && data.contains("<DepartMentName>仓储部</DepartMentName>"));
        // The bill's open Message row (Dealt false) gives both the approver's user ID and the
        // MsgID used to open the approval.
        Map<String, String> todo = server.store.first("Message", "BillID", saved.get("BillID"), "Dealt", "false");
        assertEquals("1", todo.get("UserID")); // step 1 is employee 101's, zhangsan

        // With MsgID, KID and Type 1 extras the same activity loads the saved bill for approval
        // instead of starting a new one.
        NewMaterialBillActivity approval = Robolectric.buildActivity(NewMaterialBillActivity.class,
                new Intent(app, NewMaterialBillActivity.class).putExtra("MsgID", Integer.parseInt(todo.get("MsgID")))
                        .putExtra("KID", Integer.parseInt(saved.get("BillID"))).putExtra("Type", 1)).setup().get();
        ListView approvalLines = approval.findViewById(R.id.lv_material);
        // The approval screen loads the bill's lines from the server, so the test waits until its
        // adapter exists and holds both lines.
        until(() -> approvalLines.getAdapter() != null && approvalLines.getAdapter().getCount() == 2);
        ((EditText) approval.findViewById(R.id.et_sug)).setText("同意领用");
        approval.findViewById(R.id.btn_agree).performClick();
        until(approval::isFinishing);
        // After approval the bill is expected at step 2 with dealers "105;106", and the typed
        // opinion is kept as an Opinion row.
        assertEquals("2", saved.get("Step"));
        assertEquals("105;106", saved.get("Dealers"));
        assertEquals("同意领用", server.store.first("Opinion", "BillID", saved.get("BillID")).get("Content"));
    }
}
