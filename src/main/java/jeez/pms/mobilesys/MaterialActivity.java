/*
 * Lets the user pick materials from a list, by ticking rows, searching or scanning a barcode, and
 * hands the chosen Material objects back to the calling activity under the "material" extra. When
 * Config.ApiVersion is below 40902, rows come from the local MaterialDb and search filters them in
 * memory. Otherwise, pages come from the server through SuperGetDataAsync, and its callbacks post
 * messages to the handler, which updates the list. The flags isScan, isRefresh and isLoad,
 * together with maxId, keyword and codeNumber, decide what each request sends and how its reply is
 * merged; reset() clears them after every reply.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.Zxing.CaptureActivity;
import com.residemenu.main.lib.Utils;
import com.smartshell.bluetooth.SmartshellBt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.adapter.MaterialDataAdapter;
import jeez.pms.asynctask.SuperGetDataAsync;
import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.MaterialIdentification;
import jeez.pms.bean.material.Materials;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MaterialDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.util.ToastUtil;
import jeez.pms.view.ClearEditText;

/**
 * 物料项界面，有下拉刷新功能
 *
 */
public class MaterialActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private XListView sortListView;
	/**
	 * Rows loaded so far. setMaterialData hands this same list to the adapter, so the adapter
	 * shows it directly and does not work from a copy.
	 */
	private List<Material> globalList=new ArrayList<Material>();
	private RelativeLayout llEditText;
	private ClearEditText mSearch;
	private ImageButton bt_back;
	private MaterialDataAdapter mMaterialDataAdapter;
	/**
	 * Comes from the "warehouseid" extra and defaults to 0. It is sent as WareHouseID, and a
	 * nonzero value turns on setHasWarehouseId in the adapter.
	 */
	private int warehouseid;
	private String houseNumber;
	
	private final int SCANCODE=2;//扫描二维码Activity
	private ImageView iv_scancode;
	private TextView titlestring;
	private RelativeLayout rl_iv_scancode;

	private SmartshellBt smartshellbtobj;// smartshellbt对象
	private Dialog dialog;// 连接中设备时的Dialog

	private static final String ACTION_SMARTSHELL_DEVICE_DATA = "action.broadcast.smartshell.data";// 广播
	private final BroadcastReceiver myReceiver;
	// smartshellbt DoJob的返回值
	private static final String ACTION_SMARTSHELL_DEVICE_ACK = "com.smartshell.device.ack";
	private TextView dialog_textview;
	private TextView mConfirm;
	private static final String EXTRA_DETAIL_HOUSE_NUMBER = "EXTRA_DETAIL_HOUSE_NUMBER"; //仓库编号
	public static final String EXTRA_DETAIL_IDS = "EXTRA_DETAIL_IDS"; //已选择的物料项目

	public MaterialActivity(){
		super();
		// Built in the constructor so the field can be final. It is registered in onCreate and
		// unregistered in onDestroy.
		myReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ACTION_SMARTSHELL_DEVICE_DATA.equals(action)) {
					// Only kind 1 acts: it closes the connection dialog and looks up the scanned
					// code.
					int kind = intent.getIntExtra("kind", 0);
					if (kind == 1) {
						String text = intent.getStringExtra("smartshell_data");
						// 判断对话框是否展示
						if (dialog != null) {
							dialog.dismiss();
						}
						// Strips the device's prefix, so "barcode:123" becomes "123" before the
						// lookup.
						text = text.replace("barcode:", "");
						// 旧版接口使用本地数据库
						if(Config.ApiVersion<40902) {
							oldSetScanResult(text);
						}else{
							setScanResult(text);
						}
					} else if (kind == 2) {
						String text = intent.getStringExtra("smartshell_data");
					} else if (kind == 3) {
						String text = intent.getStringExtra("smartshell_data");
					} else {
						String text = intent.getStringExtra("smartshell_data");
					}
				}
				// DoJob的回调action
				if (ACTION_SMARTSHELL_DEVICE_ACK.equals(action)) {
					// Ack 1000 shows the shoot_ma prompt, 1001 shows link_err, and any other value
					// shows err, all in the dialog opened by showCustomDialog.
					int state = intent.getIntExtra("ack", 0);
					if(state==1000){
						dialog_textview.setText(getString(R.string.shoot_ma));
					}
					else if(state==1001){
						dialog_textview.setText(getString(R.string.link_err));
					}else{
						dialog_textview.setText(getString(R.string.err));
					}
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_material);
		Intent i = getIntent();
		warehouseid=i.getIntExtra("warehouseid", 0);
		hasIds = i.getParcelableArrayListExtra(EXTRA_DETAIL_IDS);
		houseNumber = i.getStringExtra(EXTRA_DETAIL_HOUSE_NUMBER);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		// In old mode, the local data is synced first, and SyncOkListener reloads the list from
		// the database when the sync succeeds. getServerData below also reads the database right
		// away.
		if(Config.ApiVersion<40902) {
			super.Sync(this, this, 2);
			OkListenerSource.addListener(SyncOkListener);
		}
		initView();
		// 注册自定义广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SMARTSHELL_DEVICE_DATA);
		filter.addAction(ACTION_SMARTSHELL_DEVICE_ACK);
		// From Android 13 on, the receiver is registered as not exported, so it only gets
		// broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myReceiver, filter);
		}
		// The loading overlay stays up until setMaterialData or the failure branch of the handler
		// hides it.
		loadingText(this,"数据加载中...");
    	getServerData();
	}
	private void initView(){
		llEditText=(RelativeLayout) findViewById(R.id.ll_edittext);
		// The search bar stays hidden until the first data has been shown.
		llEditText.setVisibility(View.GONE);
		iv_scancode = (ImageView) findViewById(R.id.iv_scancode);
		titlestring=(TextView) findViewById(R.id.titlestring);
		rl_iv_scancode= (RelativeLayout) findViewById(R.id.rl_iv_scancode);
		titlestring.setText("选择物料");
		mConfirm= $(TextView.class, R.id.tv_edit);
		mConfirm.setVisibility(View.VISIBLE);
		mConfirm.setText("完成");
		sortListView=$(XListView.class, R.id.country_lvcountry);
		// Load-more stays off until reset() turns both pull directions on after the first reply.
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		bt_back=$(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		mSearch=$(ClearEditText.class, R.id.filter_edit);
		bt_back.setOnClickListener(clickListener);
		mConfirm.setOnClickListener(clickListener);
		sortListView.setOnItemClickListener(itemClickListener);
		mSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Old mode filters on every keystroke. New mode only asks the server again when
				// the field is emptied, which reloads the unfiltered list; a typed keyword is sent
				// when the IME search action fires.
				if(Config.ApiVersion<40902) {
					MaterialActivity.this.oldFilter(s.toString());
				}else{
					if (TextUtils.isEmpty(s.toString())) {
						filter(s.toString());
					}
				}
			}
		});
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					String keyword=mSearch.getText().toString().trim();
					filter(keyword);
				}
				// Returning false lets the keyboard's default handling of the action go ahead.
				return false;
			}
		});
		rl_iv_scancode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null result from Utils.checkBlueToothFor selects the Bluetooth scanner;
				// null falls back to the camera scanner for result SCANCODE.
				String blueToothArgs = Utils.checkBlueToothFor();
				if (blueToothArgs != null) {
					// 显示进度条
					showCustomDialog();
					// The SmartshellBt object is created and started only on the first tap. Later
					// taps open a new dialog and show the scan prompt, and codes still arrive
					// through myReceiver.
					if (smartshellbtobj == null) {
						smartshellbtobj = new SmartshellBt(MaterialActivity.this);
						smartshellbtobj.SetSmartlink(true);
						smartshellbtobj.DoJob(blueToothArgs);
					} else {
						dialog_textview.setText(getString(R.string.shoot_ma));
					}
				} else {
					Intent scanCode=new Intent();
					scanCode.setClass(MaterialActivity.this, CaptureActivity.class);
					startActivityForResult(scanCode, SCANCODE);
				}
			}
		});
	}
	//数据加载时已选择物料
	private ArrayList<MaterialIdentification> hasIds;
	private String codeNumber;
	//搜索关键字
	private String keyword;
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private void getServerData(){
		// Old mode reads the whole table, closes the database at once and shows every row; paging
		// is not used.
		if(Config.ApiVersion<40902) {
			MaterialDb db=new MaterialDb();
			globalList=db.query();
			DatabaseManager.getInstance().closeDatabase();
			setMaterialData(globalList);
			fetch_number=fetch_number+100;
			llEditText.setVisibility(View.VISIBLE);
		}else{
			// "Value" is the paging cursor: 0 asks for the first page, otherwise it is the
			// MaterialID of the last row loaded. "filter" and "barcode" are added only when
			// keyword is non-null and codeNumber is non-empty.
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("DbName", CommonHelper.getConfigSingleStringKey(MaterialActivity.this,"DbNumber"));
			params.put("UserID", CommonHelper.getConfigSingleIntKey(MaterialActivity.this, "UserID"));
			params.put("Value", maxId);
			params.put("WareHouseID",warehouseid);
			params.put("isHaveStock",0);
			if (houseNumber != null){
				params.put("houseNumber", houseNumber);
			}
			if (keyword != null) {//搜索关键字
				params.put("filter", keyword.trim());
			}
			if (!TextUtils.isEmpty(codeNumber)) {//二维码地址
				
				params.put("barcode", codeNumber);
			}
			SuperGetDataAsync<Materials> task =new SuperGetDataAsync<Materials>(MaterialActivity.this,Config.GETMATERIALBYPAGE, params,Materials.class);
			task.oklistenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object data) {
					Materials materials=(Materials) data;
					if(materials!=null){
						// A barcode lookup does not touch the list; its rows are kept in
						// scanTempData for the SCAN branch of the handler.
						if(isScan){
							scanTempData=materials.getMaterials();
							handler.sendEmptyMessage(HANDLER_CODE_REQUEST_SCAN);
							return;
						}
						// A refresh replaces the list and drops the ticks, whose keys are its
						// positions. A load-more that returns zero rows leaves the list unchanged
						// and only reports the end.
						if(isRefresh){
							globalList.clear();
							if(mMaterialDataAdapter!=null){
								mMaterialDataAdapter.map.clear();
							}
						}else if(isLoad){
							if(materials.getMaterials().size()==0){
								handler.sendEmptyMessage(HANDLER_CODE_REQUEST_LOAD_NOT_DATA);
								return;
							}
						}
						// If materials is null, nothing is merged, but SUCCESS is still posted and
						// the current list is redrawn.
						globalList.addAll(materials.getMaterials());
					}
					
					handler.sendEmptyMessage(HANDLER_CODE_REQUEST_SUCCESS);
				}
			});
			
			task.failListenerSource.addListener(new MyEventListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public void doEvent(Object sender, Object data) {
					// The failure data travels in msg.obj.
					Message msg=handler.obtainMessage();
					msg.what=HANDLER_CODE_REQUEST_FAIL;
					msg.obj=data;
					handler.sendMessage(msg);
				}
			});
			task.execute();
		}
	}
	private static final int HANDLER_CODE_REQUEST_SUCCESS = 101;
	private static final int HANDLER_CODE_REQUEST_FAIL = 102;
	private static final int HANDLER_CODE_REQUEST_REFRESH = 103;
	private static final int HANDLER_CODE_REQUEST_LOAD = 104;
	private static final int HANDLER_CODE_REQUEST_SCAN = 105;
	private static final int HANDLER_CODE_REQUEST_LOAD_NOT_DATA = 106;
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity, and
	 * all list and flag updates for the replies run there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			Intent intent;
			Bundle bundle;
			switch (msg.what) {
				case HANDLER_CODE_REQUEST_SUCCESS:
					// Redraws from globalList, shows the search bar and clears the request flags
					// for the next pull.
					setMaterialData(globalList);
					llEditText.setVisibility(View.VISIBLE);
					reset();
					break;
				case HANDLER_CODE_REQUEST_SCAN:
					// No match leaves the user on the list with an alert. A match returns every
					// matching row with its count hidden and closes the activity.
					if(scanTempData==null || scanTempData.size()<=0){
						alert("未找到与条码对应的物料");
						reset();
						return;
					}
					for (Material m : scanTempData) {//设置不显示数量
						m.setShowCount(false);
					}
					intent = new Intent();
					bundle = new Bundle();
					bundle.putSerializable("material", (Serializable) scanTempData);
					intent.putExtras(bundle);
					MaterialActivity.this.setResult(0, intent);
					finish();
					break;
				case HANDLER_CODE_REQUEST_FAIL:
					hideLoadingText();
					// A failed refresh empties the list and its ticks and shows the failure text.
					// A failed load-more keeps the loaded rows and only alerts.
					if(isRefresh){
						globalList.clear();
						if(mMaterialDataAdapter!=null){
							mMaterialDataAdapter.map.clear();
							mMaterialDataAdapter.notifyDataSetChanged();
						}
						loadingText(MaterialActivity.this, "数据加载失败");
					}else if(isLoad){
						alert("加载数据失败");
					}
					reset();
					break;
				case HANDLER_CODE_REQUEST_REFRESH:
					// A refresh is dropped while a load-more is in progress, and vice versa below; a
					// dropped refresh clears its flag so that the load-more's page is appended.
					if(!isLoad){
						maxId=0;
						getServerData();
					}else{
						isRefresh=false;
					}
					break;
				case HANDLER_CODE_REQUEST_LOAD:
					// A load-more is dropped while a refresh is pending; isLoad then stays set
					// until the refresh's reply calls reset().
					if(!isRefresh){
						if(globalList.size()>0){
							// For example, if the last loaded row has MaterialID 57, the next
							// request sends Value=57. An empty list keeps the previous maxId.
							maxId=globalList.get(globalList.size()-1).getMaterialID();
						}
						getServerData();
					}
					break;
				case HANDLER_CODE_REQUEST_LOAD_NOT_DATA:
					ToastUtil.showToast(MaterialActivity.this, "已加载完数据", Toast.LENGTH_SHORT);
					reset();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * A null or empty list hides the list view and shows the "no data" overlay. Otherwise the
	 * adapter is created once and, on later calls, only has its mMaterials reference swapped.
	 */
	private void setMaterialData(List<Material> list){
		sortListView.setVisibility(View.VISIBLE);
		if(list==null || list.size()==0){
			sortListView.setVisibility(View.GONE);
			hideLoadingText();
			loadingText(this, "没有数据");
		}
		if(list!=null && list.size()>0){
			hideLoadingText();
			if(mMaterialDataAdapter==null){
				mMaterialDataAdapter=new MaterialDataAdapter(this,list);
				mMaterialDataAdapter.setHasWarehouseId(warehouseid!=0);
				sortListView.setAdapter(mMaterialDataAdapter);
			}else{				
				mMaterialDataAdapter.mMaterials=list;
				mMaterialDataAdapter.notifyDataSetChanged();
			}
		}else{
			if(mMaterialDataAdapter!=null){
				mMaterialDataAdapter.mMaterials.clear();
				mMaterialDataAdapter.notifyDataSetChanged();
			}
		}
	}
	//页数
	private int fetch_number = 0;
	//分页所用数据
	private int maxId=0;
	private void setCodeResult(String codeNumber){
		MaterialActivity.this.codeNumber=codeNumber;
		// Clearing the keyword means an empty "filter" is sent with the barcode. isScan routes the
		// reply to the SCAN branch instead of into the list.
		keyword = "";
		maxId=0;
		isScan=true;
		getServerData();
	}
	/**
	 * Compares the code for exact equality with each row's BarCode over the whole local table.
	 */
	private void oldSetCodeResult(String result){
		MaterialDb db=new MaterialDb();
		List<Material> list=db.query();
		DatabaseManager.getInstance().closeDatabase();
		List<Material> tempList=new ArrayList<Material>();
		for (Material m : list) {
			if(result.equals(m.getBarCode())){
				tempList.add(m);
			}
		}
		if(tempList.size()>0){
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable("material", (ArrayList<Material>)tempList);
			intent.putExtras(bundle);
			MaterialActivity.this.setResult(0, intent);
			finish();
		}else{
			alert("未找到与条码对应的物料");
		}
	}

	private void setScanResult(String result) {
		setCodeResult(result);
	}
	/**
	 * 设置扫描后的结果信息
	 * 
	 * @param result
	 */
	private void oldSetScanResult(String result) {
		// Uses MaterialDb.filter for matching, unlike oldSetCodeResult's exact comparison on
		// BarCode.
		MaterialDb db=new MaterialDb();
		List<Material> list=db.filter(result);
		DatabaseManager.getInstance().closeDatabase();
		if(list!=null && list.size()>0){
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable("material", (Serializable)list);
			intent.putExtras(bundle);
			MaterialActivity.this.setResult(0, intent);
			finish();
		}else{
			alert("未找到与条码对应的物料");
		}
	}
	
	private void showCustomDialog() {
		// A new dialog is built on each call. dialog and dialog_textview then point at the latest
		// one, which the receiver updates and dismisses.
		dialog = new Dialog(this, R.style.load_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_blueconnection);
		dialog_textview = (TextView) dialog.findViewById(R.id.tv);
		ImageView img = (ImageView) dialog.findViewById(R.id.img);
		// The image's background must be an AnimationDrawable for this cast to hold.
		AnimationDrawable animationDraw = (AnimationDrawable) img.getBackground();
		animationDraw.start();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

 		dialog.show();
	}
	// 输入搜索
	protected void filter(String keyword) {
		// Marks the request as a refresh, so the reply replaces the list and drops the ticks. The
		// barcode is cleared so it is not sent with the keyword.
		isRefresh = true;
		MaterialActivity.this.keyword = keyword;
		codeNumber="";
		maxId = 0;
		hideLoadingText();
		loadingText(this, "搜素中...");
		sortListView.setVisibility(View.GONE);
		getServerData();
	}
	protected void oldFilter(String s){
		List<Material> filterDataList = new ArrayList<Material>();
		// Ticks are keyed by position in the displayed list, so they are dropped whenever that
		// list changes.
		if (mMaterialDataAdapter != null) {
			mMaterialDataAdapter.map.clear();
		}
		// Empty text restores the full globalList. Otherwise a row matches on a case-sensitive
		// substring in any of five fields, so "A1" matches the number "XA10".
		if (TextUtils.isEmpty(s)) {
			mMaterialDataAdapter.mMaterials=globalList;
			mMaterialDataAdapter.notifyDataSetChanged();
		} else {
			filterDataList.clear();
			for (Material material : globalList) {
				if ((material.getNumber() != null && material.getNumber().contains(s))
						|| (material.getName() != null && material.getName().contains(s))
						|| (material.getModel() != null && material.getModel().contains(s))
						|| (material.getPArea() != null && material.getPArea().contains(s))
						|| (material.getBarCode() != null && material.getBarCode().contains(s))
						) {
					filterDataList.add(material);
				}
			}
			if (mMaterialDataAdapter != null) {
				mMaterialDataAdapter.mMaterials=filterDataList;
				mMaterialDataAdapter.notifyDataSetChanged();
			} else {
				mMaterialDataAdapter = new MaterialDataAdapter(MaterialActivity.this, filterDataList);
				mMaterialDataAdapter.setHasWarehouseId(warehouseid!=0);
				sortListView.setAdapter(mMaterialDataAdapter);
			}
		}
	}
	//条目点击
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 对点击CheckBox切换改变map集合中position的状态
			CheckBox cb=(CheckBox) view.getTag();
			cb.toggle();
			boolean isChecked=cb.isChecked();
			// The key is position-1, the row's index in mMaterials with the list's leading header
			// row skipped; selectedItems reads the same index.
			mMaterialDataAdapter.map.put(position-1, isChecked);
		}
	};
	//setEditText点击
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id== R.id.bt_back){
				finish();
			}else if(id==R.id.tv_edit){
				selectedItems();
			}
		}
	};
	/**
	 * Registered only in old mode; it reloads from the database once a sync succeeds.
	 */
	private MyEventListener SyncOkListener = new MyEventListener(){
		@Override
		public void doEvent(Object sender, Object eventData) {
			getServerData();
		}
	};
	private void selectedItems(){
		HashMap<Integer, Boolean> map=null;
		if(mMaterialDataAdapter!=null){			
			 map=mMaterialDataAdapter.map;
		}
		// With no adapter or no ticks, "完成" does nothing and the activity stays open.
		if(map==null || map.size()==0){
			return;
		}
		List<Material> tempList=new ArrayList<Material>();
		List<Material> filterList=mMaterialDataAdapter.mMaterials;
		// Entries set to false are skipped. The results follow HashMap order, not list order, and
		// each has its count hidden.
		for (Map.Entry<Integer, Boolean> mm : map.entrySet()) {
			if(mm != null && mm.getValue()){
				filterList.get(mm.getKey()).setShowCount(false);
				tempList.add(filterList.get(mm.getKey()));
			}
		}
		/* 将选中的记录传给发出调用请求的Activity */
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("material", (ArrayList<Material>)tempList);
		intent.putExtras(bundle);
		// The result code is 0, the same value as RESULT_CANCELED; callers read the "material"
		// extra.
		MaterialActivity.this.setResult(0, intent);
		finish();
	}
	/**
	 * 初始化变量
	 */
	private boolean isScan=false;
	/**
	 * It starts true so the first server reply replaces the list instead of appending to it.
	 */
	private boolean isRefresh=true;
	private boolean isLoad=false;
	//扫码回调数据
	private List<Material> scanTempData;
	/**
	 * Called after every reply, success or failure, to clear the request state and stop both pull
	 * animations.
	 */
	private void reset() {
		isScan=false;
		codeNumber="";
		isRefresh=false;
		isLoad=false;
		sortListView.stopRefresh();
		sortListView.stopLoadMore();
		sortListView.setPullLoadEnable(true); 
		sortListView.setPullRefreshEnable(true);
	}
	//刷新
	@Override
	public void onRefresh() {
		// The flag is set before the message is posted so the handler sees it when it checks
		// isLoad and isRefresh.
		isRefresh=true;
		handler.sendEmptyMessage(HANDLER_CODE_REQUEST_REFRESH);
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		isLoad=true;
		handler.sendEmptyMessage(HANDLER_CODE_REQUEST_LOAD);
	}

	/**
	 * 退出时反注册
	 */
	@Override
	protected void onDestroy() {
		// The Bluetooth job is stopped and the receiver unregistered. Queued handler messages are
		// also removed so a late reply does not touch a finished screen.
		if (smartshellbtobj != null)
			smartshellbtobj.ExitJob();
		unregisterReceiver(myReceiver);// 注销广播
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera scan's code is read from the "bar_code" extra only when the scanner returns
		// RESULT_CANCELED with data.
		if(requestCode==SCANCODE && resultCode==RESULT_CANCELED){
			if(data!=null){
				Bundle b=data.getExtras();
				if(b!=null){
					String result=b.getString("bar_code");
					if(Config.ApiVersion<40902) {
						oldSetCodeResult(result);
					}else{
						setCodeResult(result);
					}
				}
			}
		}
	}
}
