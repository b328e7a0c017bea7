/*
 * Lists the bills of one entity type that the current user submitted, and reopens any of them
 * read-only. load fetches the list with GetWorkDataListAsync and fills MyApplicationAdapter,
 * showing the empty text when nothing comes back. A tap reads the WorkItemInfo from the row view's
 * tag. SCREENS then picks the screen for its entity ID, and all screens get the same extras. Any
 * return from that screen reloads the whole list.
 */
package jeez.pms.mobilesys.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.adapter.MyApplicationAdapter;
import jeez.pms.asynctask.GetWorkDataListAsync;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.EntityEnum;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.FlowInfoActivity;
import jeez.pms.mobilesys.deviceinfo.EquipmentDetailInfo;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.R;

/**
 * 我的申请：当前用户提交的某类单据（"EntityID"，标题 "Title"）。点一行在该单据的页面里只读打开
 * （Type 2；单据还在审批中时带着它的待办消息，可以撤回）
 */
public class MyApplicationActivity extends BaseActivity {
	/** GetWorkDataList 的 type：当前用户提交的单据 */
	public static final int TYPE_MY_APPLICATION = 1;

	/** 各类单据的页面 */
	private static final Map<Integer, Class<?>> SCREENS = new HashMap<Integer, Class<?>>();

	static {
		// Entity IDs not listed here open nothing when tapped.
		SCREENS.put(EntityEnum.Tiaoxiu, NewTiaoxiuActivity.class);
		SCREENS.put(EntityEnum.WAREHOUSEBILL, NewMaterialBillActivity.class);
		SCREENS.put(EntityEnum.ENTITY_RE_PUNCH, FlowInfoActivity.class);
		SCREENS.put(EntityEnum.Dispatch, DispatchInfoActivity.class);
		SCREENS.put(EntityEnum.DeviceMaintain, EquipmentDetailInfo.class);
	}

	private int mEntityID;
	private ListView lv;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_application);
		mEntityID = getIntent().getIntExtra("EntityID", 0);
		$(TextView.class, R.id.titlestring).setText(getIntent().getStringExtra("Title"));
		$(View.class, R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvEmpty = $(TextView.class, R.id.tv_my_application_empty);
		lv = $(ListView.class, R.id.lv_my_application);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the row view's tag, not from the adapter, so each row view
				// must carry its WorkItemInfo as its tag.
				open((WorkItemInfo) view.getTag());
			}
		});
		load();
	}

	private void load() {
		loading(this, "正在加载...");
		GetWorkDataListAsync async = new GetWorkDataListAsync(this, 0, TYPE_MY_APPLICATION, mEntityID);
		async.OklistenerSource.addListener(new MyEventListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void doEvent(Object sender, Object data) {
				hideLoadingBar();
				// The success data is cast to a list and read directly; its size decides whether
				// the empty text shows.
				List<WorkItemInfo> list = (List<WorkItemInfo>) data;
				lv.setAdapter(new MyApplicationAdapter(MyApplicationActivity.this, 0, list));
				tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
		async.failListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				hideLoadingBar();
				alert(String.valueOf(data));
			}
		});
		async.execute();
	}

	private void open(WorkItemInfo item) {
		// No mapping means the tap is silently ignored.
		Class<?> screen = SCREENS.get(item.getEntityID());
		if (screen == null) {
			return;
		}
		// 还在审批中的维修单在维修单页面打开，可以撤回；其他的看维修详情
		if (screen == EquipmentDetailInfo.class && item.getEntity() instanceof Undeal
				&& ((Undeal) item.getEntity()).getMsgID() > 0) {
			screen = DeviceActivity.class;
		}
		Intent intent = new Intent(this, screen);
		// Every screen gets the same extras: LastID under both KID and BillID, ExtendData as
		// DeviceCode, and Type 2.
		intent.putExtra("KID", item.getLastID());
		intent.putExtra("BillID", item.getLastID());
		intent.putExtra("DeviceCode", item.getExtendData());
		intent.putExtra("Type", 2);
		// Only Undeal entities carry MsgID and SourceID; the rerouting above needs MsgID greater
		// than 0.
		if (item.getEntity() instanceof Undeal) {
			Undeal undeal = (Undeal) item.getEntity();
			intent.putExtra("MsgID", undeal.getMsgID());
			intent.putExtra("SourceID", undeal.getSourceID());
		}
		// Request code 1 is not checked on return; any result triggers the reload.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the result code is, so a withdrawn or changed bill shows its new state.
		load();
	}
}
