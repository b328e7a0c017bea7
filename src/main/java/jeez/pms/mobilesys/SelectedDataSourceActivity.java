/*
 * Loads the equipment list from the server with GetEquipmentList, using the database number and
 * user id saved at login. The success listener replaces mValues and builds the rows from it, so a
 * row position indexes straight into mValues. A tap returns that entry; a failure shows an alert.
 */
package jeez.pms.mobilesys;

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
import jeez.pms.bean.SelectedValue;
import jeez.pms.bean.SelectedValues;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;

/**
 * 从服务器的设备里选一个：标题由 "title" 传入，点一行返回结果码 1 和 "value"（SelectedValue）。
 */
public class SelectedDataSourceActivity extends BaseActivity {

    /**
     * Starts empty and is replaced as a whole on success. Before that the list has no adapter, so
     * there are no rows to tap.
     */
    private List<SelectedValue> mValues = new ArrayList<SelectedValue>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_data_source);
        ((TextView) findViewById(R.id.titlestring)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView list = $(ListView.class, R.id.lv_data);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Result code 1 is used here, not RESULT_OK.
                setResult(1, new Intent().putExtra("value", mValues.get(position)));
                finish();
            }
        });

        HashMap<String, Object> params = new HashMap<String, Object>();
        // Database number and user id come from the preferences written at login.
        params.put("DbName", CommonHelper.getConfigSingleStringKey(this, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(this, "UserID"));
        params.put("Key", "");
        SuperGetDataAsync<SelectedValues> async = new SuperGetDataAsync<SelectedValues>(this, "GetEquipmentList", params, SelectedValues.class);
        async.oklistenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                // mValues is replaced before the adapter is built, so row positions match its
                // entries.
                mValues = ((SelectedValues) data).getList();
                List<String> rows = new ArrayList<String>();
                for (SelectedValue value : mValues) {
                    // Example: number "E01" with text "Pump" shows as "E01(Pump)".
                    rows.add(value.getNumber() + "(" + value.getText() + ")");
                }
                list.setAdapter(new ArrayAdapter<String>(SelectedDataSourceActivity.this, android.R.layout.simple_list_item_1, rows));
            }
        });
        async.failListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                // The failure data is shown as text; a null becomes "null".
                alert(String.valueOf(data), true);
            }
        });
        async.execute();
    }
}
