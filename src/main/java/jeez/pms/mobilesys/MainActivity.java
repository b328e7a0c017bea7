package jeez.pms.mobilesys;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.mobilesys.attendance.AttendanceActivity;
import jeez.pms.mobilesys.emails.EmailListActivity;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.selfinfo.SelfInfoActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;

/**
 * 主界面：标签页。第一页"待办"是待办列表 EmailListActivity（它经 getParent() 打开通用单据页，
 * 收到 "emailreceive" 广播后加载：显示这一页、推送来了新消息、通用单据页处理完时发出）；
 * "应用"页列出没有别的界面打开的功能界面
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {
	/**
	 * names and intents share indexes: row i of the menu starts intents.get(i).
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<Intent> intents = new ArrayList<Intent>();
	/** 推送来了新消息（JeezApplication 记下 haveNewUndeal）时刷新待办列表，并清掉这个标记 */
	private final SharedPreferences.OnSharedPreferenceChangeListener newUndeal = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			if ("haveNewUndeal".equals(key) && sp.getBoolean(key, false)) {
				// The flag is cleared before broadcasting. The write fires this listener again,
				// but it then reads false and stops, so it cannot loop.
				sp.edit().putBoolean(key, false).commit();
				sendBroadcast(new Intent("emailreceive"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 各功能界面在这里各加一行：add("名称", new Intent(this, XxxActivity.class));
		add("巡检", new Intent(this, EquipmentBillActivity.class));
		add("设备维修", new Intent(this, DeviceActivity.class));
		add("个人资料", new Intent(this, SelfInfoActivity.class));
		add("移动考勤", new Intent(this, AttendanceActivity.class));
		add("调休申请", new Intent(this, NewTiaoxiuActivity.class));
		add("领料单", new Intent(this, NewMaterialBillActivity.class));
		TabHost tabHost = getTabHost();
		// The to-do tab embeds EmailListActivity as its content.
		tabHost.addTab(tabHost.newTabSpec("todo").setIndicator("待办").setContent(new Intent(this, EmailListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("menu").setIndicator("应用").setContent(R.id.lv_menu));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Each switch back to the to-do tab asks the list to reload.
				if ("todo".equals(tabId)) {
					sendBroadcast(new Intent("emailreceive"));
				}
			}
		});
		// Initial refresh once the tabs exist.
		sendBroadcast(new Intent("emailreceive"));
		// The listener is kept in a field because SharedPreferences holds listeners only weakly.
		// It is unregistered in onDestroy.
		getSharedPreferences("Config", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(newUndeal);
		ListView lvMenu = (ListView) findViewById(R.id.lv_menu);
		// The placeholder row has no matching intent, which is why the click handler checks the
		// position.
		if (names.isEmpty()) {
			names.add("暂无可用的功能");
		}
		lvMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on a row without an intent, such as the placeholder, do nothing.
				if (position < intents.size()) {
					startActivity(intents.get(position));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		getSharedPreferences("Config", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(newUndeal);
		super.onDestroy();
	}

	/** 待办列表经 getParent() 打开的单据页处理完（结果码 1 或 2）时刷新列表 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes for the to-do list's own result flag or for result code 2; any other result is
		// ignored.
		if (resultCode == EmailListActivity.UNDEAL_FLAG || resultCode == 2) {
			sendBroadcast(new Intent("emailreceive"));
		}
	}

	private void add(String name, Intent intent) {
		names.add(name);
		intents.add(intent);
	}
}
