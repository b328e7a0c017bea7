/*
 * Lists the current user's inspection bills from the local InspectionDb tables. After showing what
 * is stored, it fetches the user's bills from the server through the GetInspectionBill call,
 * writes them to the local tables and lists them again. Tapping a row opens
 * InspectionLineShowActivity for that bill. The list is refilled only by showBills, and the tap
 * handler indexes the bills field, so the two must stay in the same order. Every InspectionDb use
 * is followed by DatabaseManager.closeDatabase.
 */
package jeez.pms.mobilesys.inspection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.asynctask.SuperGetDataAsync;
import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.EquipmentBills;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

/**
 * 巡检单：下载用户的巡检单（含巡检点和巡检内容）到本地表，列出本地的巡检单，点一张打开它的巡检线路
 */
public class EquipmentBillActivity extends BaseActivity {
    private ListView lvBill;
    /**
     * Replaced on each showBills call; row i of the adapter is built from bills.get(i), so the tap
     * position indexes this list directly.
     */
    private List<EquipmentBill> bills = new ArrayList<EquipmentBill>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_equipment_bill);
        CommonHelper.initSystemBar(this);
        ((TextView) findViewById(R.id.titlestring)).setText("巡检");
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvBill = (ListView) findViewById(R.id.lv_bill);
        lvBill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EquipmentBillActivity.this, InspectionLineShowActivity.class);
                // Passes the bill itself (not an id), so EquipmentBill must be serializable or
                // parcelable for putExtra to accept it.
                intent.putExtra("EquipmentBill", bills.get(position));
                // 0：返回时巡检线路直接关闭，回到这个列表
                intent.putExtra("count", 0);
                intent.putExtra("isStop", false);
                startActivity(intent);
            }
        });
        // The local list is shown first, so stored bills are visible while the download runs or if
        // it fails.
        showBills();
        // 从巡检线路返回时只列出本地的巡检单
        if (!getIntent().getBooleanExtra("fromInspectionLine", false)) {
            download();
        }
    }

    private void showBills() {
        // Reads bills for the UserID saved in config; the same key is sent to the server in
        // download, so the stored and fetched bills belong to the same user.
        bills = new InspectionDb().getBills(CommonHelper.getConfigSingleIntKey(this, "UserID"));
        // The database is closed right after the read; the next InspectionDb use starts from a
        // closed database again.
        DatabaseManager.getInstance().closeDatabase();
        List<String> names = new ArrayList<String>();
        for (EquipmentBill b : bills) {
            names.add(b.getNumber() + " " + b.getName());
        }
        lvBill.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private void download() {
        loading(this, "正在下载巡检单...");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DbName", CommonHelper.getConfigSingleStringKey(this, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(this, "UserID"));
        // The request sends DbName and UserID; on success the reply is parsed as EquipmentBills.
        SuperGetDataAsync<EquipmentBills> async = new SuperGetDataAsync<EquipmentBills>(this, "GetInspectionBill", params, EquipmentBills.class);
        async.oklistenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                // A null reply stores nothing, but the loading bar is still hidden and the local
                // list is shown again.
                if (data != null) {
                    // Saves the downloaded bills under the same UserID that showBills later reads
                    // with.
                    new InspectionDb().add((EquipmentBills) data, CommonHelper.getConfigSingleIntKey(EquipmentBillActivity.this, "UserID"));
                    DatabaseManager.getInstance().closeDatabase();
                }
                hideLoadingBar();
                // Re-reads from the database rather than using the reply directly, so the list
                // reflects what was stored.
                showBills();
            }
        });
        // 失败可能在后台线程上通知
        async.failListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingBar();
                        // The failure data is shown through String.valueOf, so a null failure
                        // value shows as the text "null".
                        alert(String.valueOf(data));
                    }
                });
            }
        });
        async.execute();
    }
}
