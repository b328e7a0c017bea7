/*
 * Exercises the device repair bill screen (DeviceActivity) and the repair detail screen
 * (EquipmentDetailInfo) under Robolectric. A StubServer store holds bills, messages and opinions
 * as string maps. Most tests log in, build a screen from an intent and act through its views and
 * pickers. Each picker is driven by taking the for-result intent from the shadow, building the
 * picker with it and handing its result back through receiveResult. Afterwards the store is read
 * to see what was saved or changed. Several tests edit bill 51's stored XML before opening it, so
 * the screen loads the edited data.
 */
package jeez.pms.mobilesys;

import static jeez.pms.WebTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.WebTestSupport;
import jeez.pms.bean.MainTain;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.Config;
import jeez.pms.common.MaintainDb;
import jeez.pms.mobilesys.deviceinfo.EquipmentDetailInfo;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;
import stubserver.StubServer;

/** The device repair bill and its repair detail, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * A new bill for a device picked from the list, with a fault type and a material, goes to the
     * approver chosen at its submit; he approves it with its repair part filled in, and it goes on
     * to its acceptance step; the repair detail shows that part.
     */
    @Test
    public void repairBillSubmittedAndApproved() throws Exception {
        // login returns the server whose store is read after the submit and after the approval.
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = WebTestSupport.login(app);
        // These static settings are assigned before the activity is built, so its setup already
        // sees them.
        Config.ApiVersion = 40902;
        CommonUtils.iseosysInOutBillQtyControl = false;
        DeviceActivity bill = Robolectric.buildActivity(DeviceActivity.class, new Intent(app, DeviceActivity.class)).setup().get();
        Spinner faultTypes = ((DropdownList) bill.findViewById(R.id.sp_faulttype)).getSp();
        // Waiting for four fault types makes setSelection(2) below pick from the loaded list.
        until(() -> faultTypes.getCount() == 4);

        // The scan button opens SelectedDataSourceActivity for a result, listing devices to pick
        // from.
        bill.findViewById(R.id.imgbtn_devicescan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(bill).getNextStartedActivityForResult();
        SelectedDataSourceActivity devices = Robolectric.buildActivity(SelectedDataSourceActivity.class, request.intent).setup().get();
        ListView deviceRows = devices.findViewById(R.id.lv_data);
        // Without an adapter there is no row yet for the click at position 1.
        until(() -> deviceRows.getAdapter() != null);
        deviceRows.performItemClick(null, 1, 1);
        shadowOf(bill).receiveResult(request.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        // Row 1 is the device numbered SB002, which the bill now shows.
        assertEquals("SB002", box(bill, R.id.device_billNu));
        // The saved data later holds <Name>漏水</Name>, and the approver's dropdown shows 漏水, so
        // that is the entry at index 2.
        faultTypes.setSelection(2);
        ((TextBox) bill.findViewById(R.id.et_faultcase)).setText("电梯门关不上");

        // The material add link opens MaterialActivity for a result.
        bill.findViewById(R.id.tv_detailZAdd).performClick();
        request = shadowOf(bill).getNextStartedActivityForResult();
        MaterialActivity materials = Robolectric.buildActivity(MaterialActivity.class, request.intent).setup().get();
        ListView materialRows = materials.findViewById(R.id.country_lvcountry);
        until(() -> materialRows.getAdapter() != null && materialRows.getAdapter().getCount() > 2);
        // A real row view from the adapter is passed as the clicked view. Row 1 is the material 灯管
        // that the saved data later contains.
        materialRows.performItemClick(materialRows.getAdapter().getView(1, null, materialRows), 1, 0);
        // tv_edit confirms the picked materials and sets the result handed back next.
        materials.findViewById(R.id.tv_edit).performClick();
        shadowOf(bill).receiveResult(request.intent, shadowOf(materials).getResultCode(), shadowOf(materials).getResultIntent());
        ListView billMaterials = bill.findViewById(R.id.lv_material);
        // A fresh view for row 0 is typed into. The saved data later holds
        // <Quantity>3.0</Quantity>, so the typed count reaches the bill's material.
        View row = billMaterials.getAdapter().getView(0, null, billMaterials);
        ((EditText) row.findViewById(R.id.et_material_count)).setText("3");

        bill.findViewById(R.id.btn_faultsave).performClick();
        // The approver picker is started only after the save's server round trip. peek leaves the
        // request queued for the get below.
        until(() -> shadowOf(bill).peekNextStartedActivityForResult() != null);
        request = shadowOf(bill).getNextStartedActivityForResult();
        WorkerSelectActivity approvers = Robolectric.buildActivity(WorkerSelectActivity.class, request.intent).setup().get();
        ((ListView) approvers.findViewById(R.id.lv_employee)).performItemClick(null, 1, 1); // 赵六 off, 李四 stays
        // Confirming returns the approvers still selected after the toggle; they decide who gets
        // the to-do message.
        approvers.findViewById(R.id.bt_confirm).performClick();
        shadowOf(bill).receiveResult(request.intent, shadowOf(approvers).getResultCode(), shadowOf(approvers).getResultIntent());
        until(bill::isFinishing);
        // The bill finishes itself after the submit, returning result code 2.
        assertEquals(2, shadowOf(bill).getResultCode());

        // Index 2 is the third bill row for entity 2270395. The content checks below confirm it
        // holds this submit: device number, fault type, material and quantity in its Data XML.
        Map<String, String> saved = server.store.rows("Bill", "EntityID", "2270395").get(2);
        for (String part : new String[] {"<Number>SB002</Number>", "<Name>漏水</Name>", "<Name>灯管</Name>", "<Quantity>3.0</Quantity>"}) {
            assertTrue(part, saved.get("Data").contains(part));
        }
        Map<String, String> msg = server.store.first("Message", "BillID", saved.get("BillID"), "Dealt", "false");
        // The bill's undealt message goes to UserID 2, the approver kept above.
        assertEquals("2", msg.get("UserID"));

        // lisi (UserID 2, EmployeeID 102) signs in; the server keeps the saved bill
        app.getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putInt("UserID", 2).putInt(Config.EMPLOYEEID, 102).commit();
        // The approval screen is opened as a to-do message opens it: the message ID, the bill ID
        // as KID, the message ID again as a String SourceID, and Type 1.
        Intent open = new Intent(app, DeviceActivity.class).putExtra("MsgID", Integer.parseInt(msg.get("MsgID")))
                .putExtra("KID", Integer.parseInt(saved.get("BillID"))).putExtra("SourceID", msg.get("MsgID")).putExtra("Type", 1);
        DeviceActivity approve = Robolectric.buildActivity(DeviceActivity.class, open).setup().get();
        Spinner shownType = ((DropdownList) approve.findViewById(R.id.sp_faulttype)).getSp();
        // 漏水 selected in the dropdown shows the saved bill has loaded into the screen.
        until(() -> "漏水".equals(shownType.getSelectedItem()));
        assertEquals("2号电梯", ((AutoCompleteTextBox) approve.findViewById(R.id.auto_device)).getAuto().getText().toString());
        // The responsible-person picker, filtered by "E104", returns row 0. The detail later shows
        // 赵六 as the responsible person.
        approve.findViewById(R.id.imgbtn_responsor).performClick();
        request = shadowOf(approve).getNextStartedActivityForResult();
        WorkerSelectActivity responsor = Robolectric.buildActivity(WorkerSelectActivity.class, request.intent).setup().get();
        ((EditText) responsor.findViewById(R.id.et_search)).setText("E104");
        ((ListView) responsor.findViewById(R.id.lv_employee)).performItemClick(null, 0, 0);
        shadowOf(approve).receiveResult(request.intent, shadowOf(responsor).getResultCode(), shadowOf(responsor).getResultIntent());
        // part and typed are parallel: part[i] goes into field typed[i], and the detail check
        // compares the same part[i] with shown[i].
        String[] part = {"门机皮带松脱", "更换皮带", "工程部", "120.50"};
        int[] typed = {R.id.et_reason, R.id.et_fixresult, R.id.et_fixcompany, R.id.et_fixfee};
        for (int i = 0; i < 4; i++) {
            ((TextBox) approve.findViewById(typed[i])).setText(part[i]);
        }
        ((EditText) approve.findViewById(R.id.et_sug)).setText("同意维修");
        approve.findViewById(R.id.btn_agree).performClick();
        // Agreeing sends the approval, and the screen finishes once it is done.
        until(approve::isFinishing);

        // saved is not fetched again, so these checks rely on the store updating that same map in
        // place. Step 2 is the acceptance step.
        assertEquals("2", saved.get("Step"));
        assertEquals("同意维修", server.store.first("Opinion", "BillID", saved.get("BillID")).get("Content"));
        // After approval the bill's next undealt message goes to UserID 1.
        assertEquals("1", server.store.first("Message", "BillID", saved.get("BillID"), "Dealt", "false").get("UserID"));
        EquipmentDetailInfo detail = Robolectric.buildActivity(EquipmentDetailInfo.class,
                new Intent(app, EquipmentDetailInfo.class).putExtra("BillID", Integer.parseInt(saved.get("BillID")))).setup().get();
        // The detail is opened by BillID alone. Waiting for the responsible person means the
        // repair fields have loaded before they are read.
        until(() -> "赵六".equals(box(detail, R.id.RepairResponsor)));
        int[] shown = {R.id.Reason, R.id.RepairContent, R.id.RepairCompany, R.id.RepairFee};
        for (int i = 0; i < 4; i++) {
            assertEquals(part[i], box(detail, shown[i]));
        }
    }

    /** A bill without a device record still shows its fault to the approver. */
    @Test
    public void billWithoutDeviceRecordShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This test signs in as lisi, the user the bill is opened for.
        StubServer server = WebTestSupport.login(app, "lisi");
        // Bill 51 is already in the store; approveWithout edits its Data before the screen reads
        // it.
        Map<String, String> bill = server.store.first("Bill", "EntityID", "2270395", "BillID", "51");
        DeviceActivity approve = approveWithout(app, bill, "Archives");
        // With <Archives> gone, the fault case and description must still be filled from the rest
        // of the data.
        until(() -> "电梯异响".equals(box(approve, R.id.et_faultcase)));
        assertEquals("2号电梯运行时异响", box(approve, R.id.et_faultdesc));
    }

    /** A bill without a start date starts now, so the approver's end date passes the check and the bill goes on. */
    @Test
    public void endDateAcceptedWithoutStartDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = WebTestSupport.login(app, "lisi");
        Map<String, String> bill = server.store.first("Bill", "EntityID", "2270395", "BillID", "51");
        // Dropping <StartDate> leaves the typed end date with no stored start to be checked
        // against.
        DeviceActivity approve = approveWithout(app, bill, "StartDate");
        Spinner shownType = ((DropdownList) approve.findViewById(R.id.sp_faulttype)).getSp();
        // The wait for 机械故障 makes sure the bill has loaded before the end date is typed.
        until(() -> "机械故障".equals(shownType.getSelectedItem()));
        ((TextBox) approve.findViewById(R.id.et_device_enddate)).setText("2099-12-31 18:00");
        approve.findViewById(R.id.btn_agree).performClick();
        until(approve::isFinishing);
        // The approval writes the typed end date into bill 51's stored Data.
        assertTrue(bill.get("Data").contains("<EndDate>2099-12-31 18:00</EndDate>"));
    }

    /** A bill kept on the phone (MaintainDb), opened with it, is deleted from the local table. */
    @Test
    public void localBillDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebTestSupport.login(app);
        // This bill exists only in the phone's Maintain table and has no server record.
        MainTain local = new MainTain();
        local.setBillNo("离线数据");
        MaintainDb db = new MaintainDb(app);
        // db.add returns the new row's ID as a long. It is cast to int and set as Kid before the
        // bill goes to the screen, and the database is closed first.
        local.setKid((int) db.add(local, 1));
        db.close();
        DeviceActivity bill = Robolectric.buildActivity(DeviceActivity.class,
                new Intent(app, DeviceActivity.class).putExtra("maintain", local)).setup().get();
        // Delete asks for confirmation; in this dialog the negative button is the one that
        // deletes.
        bill.findViewById(R.id.btn_fault_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted before the table is counted.
        ShadowLooper.idleMainLooper();
        // A count of zero means the single row added above is gone.
        assertEquals(0, WebTestSupport.count("select count(*) from Maintain"));
        assertTrue(bill.isFinishing());
    }

    /** The repair record (my applications) opens a finished bill's detail: its fields, its material and the approvers' opinions. */
    @Test
    public void repairDetailShowsFieldsMaterialAndOpinions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebTestSupport.login(app);
        // myApplicationRow gives the intent the records list starts for row 0, a finished bill
        // that opens in EquipmentDetailInfo.
        Intent intent = WebTestSupport.myApplicationRow(records(app), 0);
        EquipmentDetailInfo detail = Robolectric.buildActivity(EquipmentDetailInfo.class, intent).setup().get();
        ListView materials = detail.findViewById(R.id.lv_material);
        // The material adapter appears once the detail has loaded, so the text fields are read
        // only after it.
        until(() -> materials.getAdapter() != null);

        assertEquals("SB003", box(detail, R.id.EquipmentCode));
        assertEquals("生活水泵", box(detail, R.id.EquipmentName));
        assertEquals("地下一层泵房", box(detail, R.id.EquipmentPosition));
        assertEquals("漏水", box(detail, R.id.FailureType));
        assertEquals("更换机械密封", box(detail, R.id.RepairContent));
        assertEquals("赵六", box(detail, R.id.RepairResponsor));
        // The heading carries the material count, 1 here, in full-width parentheses.
        assertEquals("物料明细（1）", ((TextView) detail.findViewById(R.id.tv_detailZ)).getText().toString());
        // Tapping the heading shows the material list, checked visible next.
        detail.findViewById(R.id.ly_detailZ).performClick();
        assertEquals(View.VISIBLE, materials.getVisibility());
        View row = materials.getAdapter().getView(0, null, materials);
        assertEquals("生料带", ((TextView) row.findViewById(R.id.tv_document)).getText().toString());
        // The quantity prints as "2.0", with one decimal place.
        assertEquals("2.0", ((TextView) row.findViewById(R.id.et_material_count)).getText().toString());
        ListView opinions = ((jeez.pms.view.OpinionsView) detail.findViewById(R.id.ov_dispatch)).getListView();
        // Two opinions are listed, and the first is the dispatch note.
        assertEquals(2, opinions.getAdapter().getCount());
        View first = opinions.getAdapter().getView(0, null, opinions);
        assertEquals("已派赵六维修", ((TextView) first.findViewById(R.id.tv_opinion_content)).getText().toString());
    }

    /** In the repair records a bill still in its workflow opens in the repair bill screen, where its drafter withdraws it. */
    @Test
    public void pendingRepairWithdrawnFromRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = WebTestSupport.login(app);
        // Row 1 is a bill still in its workflow, so its intent targets DeviceActivity instead of
        // the detail screen.
        Intent intent = WebTestSupport.myApplicationRow(records(app), 1);
        assertEquals(DeviceActivity.class.getName(), intent.getComponent().getClassName());
        DeviceActivity bill = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        // tv_cehui withdraws the bill; the toast text marks success.
        bill.findViewById(R.id.tv_cehui).performClick();
        until(() -> "撤回成功".equals(ShadowToast.getTextOfLatestToast()));
        // Withdrawing sets bill 51's Step back to 0 and marks its message 503 dealt.
        assertEquals("0", server.store.first("Bill", "EntityID", "2270395", "BillID", "51").get("Step"));
        assertEquals("true", server.store.first("Message", "MsgID", "503").get("Dealt"));
    }

    /** A bill whose material list is empty still shows the opinions after it. */
    @Test
    public void detailWithoutMaterialsShowsOpinions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = WebTestSupport.login(app);
        Map<String, String> bill = server.store.first("Bill", "EntityID", "2270395", "BillID", "51");
        // Inserts an empty <Materials/> just before the closing </Bill> of bill 51's Data.
        bill.put("Data", bill.get("Data").replace("</Bill>", "<Materials/></Bill>"));
        // Adds one opinion for bill 51, so the opinions view has a row to show.
        server.store.add("Opinion", "ID", "9", "EntityID", "2270395", "BillID", "51", "UserID", "2", "UserName", "李四",
                "Content", "先查曳引机", "Date", "2024-03-04 10:00:00");
        EquipmentDetailInfo detail = Robolectric.buildActivity(EquipmentDetailInfo.class,
                new Intent(app, EquipmentDetailInfo.class).putExtra("BillID", 51)).setup().get();
        View opinions = detail.findViewById(R.id.ov_dispatch);
        // The opinions view turning visible shows loading got past the empty material list, whose
        // heading then counts 0.
        until(() -> opinions.getVisibility() == View.VISIBLE);
        assertEquals("物料明细（0）", ((TextView) detail.findViewById(R.id.tv_detailZ)).getText().toString());
    }

    /** 设备维修 → 维修记录 */
    private static Intent records(Application app) {
        // The records list for the repair entity 2270395, opened by MyApplicationActivity with its
        // title.
        return new Intent(app, MyApplicationActivity.class).putExtra("EntityID", 2270395).putExtra("Title", "维修记录");
    }

    /**
     * Text of a TextBox on any screen; a view of another type throws ClassCastException.
     */
    static String box(Activity screen, int id) {
        return ((TextBox) screen.findViewById(id)).getText().toString();
    }

    /** Drops an element from bill 51's data and opens the bill for its approver. */
    private static DeviceActivity approveWithout(Application app, Map<String, String> bill, String element) {
        // The regex is greedy and its dot stops at line ends. With "Archives", everything from the
        // first <Archives> to the last </Archives> on a line is removed, while a tag spread over
        // lines is kept.
        bill.put("Data", bill.get("Data").replaceAll("<" + element + ">.*</" + element + ">", ""));
        // Opens DeviceActivity as message 503 for bill 51, with the extras a to-do message uses.
        return Robolectric.buildActivity(DeviceActivity.class, new Intent(app, DeviceActivity.class)
                .putExtra("MsgID", 503).putExtra("KID", 51).putExtra("SourceID", "503").putExtra("Type", 1)).setup().get();
    }
}
