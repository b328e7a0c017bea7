/*
 * Shows the inspection points of one bill from the local InspectionDb and lets the user record
 * their position at a point. Each onStart reloads the points, picks the first unchecked one as
 * current and builds a new list adapter that gets this handler. A handler message with what 1
 * carries a row position: after location permission it requests one Baidu fix, and
 * MyLocationListener then stores coordinates for that point when it has none yet, or when the fix
 * is within 50 of its stored coordinates by CommonHelper.getDistance. Tapping a row opens
 * InspectionPointItemActivity for a result; RESULT_OK reloads the list and 1001 closes this
 * screen. The shared state is position, isLocation, pivmList and the static CommonHelper
 * coordinates, and onCreate must read the intent before onStart uses mEquipmentBill.
 */
package jeez.pms.mobilesys.inspection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.InspectionContent;
import jeez.pms.bean.InspectionTypeEnum;
import jeez.pms.bean.Point;
import jeez.pms.bean.PointItemViewModel;
import jeez.pms.bean.PointViewModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.util.permission.JeezPermission;
import jeez.pms.util.permission.PermissionListener;
import jeez.pms.util.permission.PermissionsUtil;

/**
 * 巡检线路显示Activity
 * 
 */
@SuppressWarnings("deprecation")
public class InspectionLineShowActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = InspectionLineShowActivity.class.getSimpleName();
    private Context cxt;
    private TextView titlestring;
    private ImageButton bt_back;
    private ListView mListView;
    public static final int RESULTCODE = 1;
    private final int REQUESTCODE = 0;//跳转再反回 请求和相应，方便待会动做刷新listview
    private List<PointItemViewModel> pivmList = new ArrayList<PointItemViewModel>();
    private List<Point> poiList;
    private EquipmentBill mEquipmentBill;//进入详情页面的数据模型
    private boolean mIsStop = false;
    private boolean isUnderLine = false;
    /**
     * Static and reassigned in each onCreate from the "Config" preferences.
     */
    public static SharedPreferences sp;
    private int count;
    private LocationManager locationmanager;
    private String remark;
    private PointViewModel mPointViewModel;
    private InspectionTypeEnum mPointType;
    private InspectionContent inspectionContent;
    private List<ContentValue> mItemResult;
    /**
     * ID of the first unchecked point, or 0 when every point is checked; passed to the adapter and
     * to the point screen.
     */
    private int currentItemID = 0; //现位置
    private InspectionDb inspecDB,db;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;

    /**
     * Runs for each fix: it keeps the global coordinates current and acts on a row only when
     * position is set and isLocation was armed by handler message 1.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
        	Log.i("devtrace", "正在监听中。。。。");
        	mLocation = location;
        	if (mLocation != null) {
        		Log.i("devtrace2", "lng = " + mLocation.getLongitude() + ",lat = " + mLocation.getLatitude());
        	}
    		if (mLocation != null) {
    			// Double.MIN_VALUE marks a missing coordinate; the previous global value is then
    			// kept.
    			if (location.getLatitude() != Double.MIN_VALUE) {
                    CommonHelper.Commlatitude = location.getLatitude();
                }
                if (location.getLongitude() != Double.MIN_VALUE) {
                    CommonHelper.Commlongitude = location.getLongitude();
                }
				if (position != -1) {
					if (isLocation) {
						// Cleared before any work so a later fix from the same client does not
						// record the point again.
						isLocation = false;
						hideLoadingBar();
						final PointItemViewModel mModel = pivmList.get(position);
						if (mModel != null) {
							double latitude = 0;
							double longitude = 0;
							// Only the latitude is tested; when it is missing, the last global
							// values are used, which onCreate zeroes.
							if (location.getLatitude() != Double.MIN_VALUE) {
								latitude = CommonUtils.getRemainSixDecimal(mLocation.getLatitude());
								longitude = CommonUtils.getRemainSixDecimal(mLocation.getLongitude());
							} else {
								latitude = CommonUtils.getRemainSixDecimal(CommonHelper.Commlatitude);
								longitude = CommonUtils.getRemainSixDecimal(CommonHelper.Commlongitude);
							}
							// A zero in either coordinate is treated as no fix and alerts instead
							// of storing.
							if (longitude != 0 && latitude != 0) {
								// A point still at 0,0 has never been located, so its first fix is
								// stored without a distance check.
								if (mModel.getPointLongitude() == 0 && mModel.getPointLatitude() == 0) {
									InspectionDb db = new InspectionDb();
			                        db.insertLocation(mModel.getBillID(),mModel.getPointID(),longitude,latitude);
			                        // The list is refilled in place from the database rather than
			                        // replaced, then the adapter is told to redraw.
			                        final List<PointItemViewModel> itemList = db.getInspectionItem(mModel.getBillID());
			                        pivmList.clear();//清空pivmList的信息
			                        pivmList.addAll(itemList);//重新赋值添加list
			                        DatabaseManager.getInstance().closeDatabase();
			                        lineAdapter.notifyDataSetChanged();
								} else {
									// Both points are passed longitude first, then latitude.
									double distance = CommonHelper.getDistance(mModel.getPointLongitude(), mModel.getPointLatitude(), longitude, latitude);
									Log.i("devtrace","mModel.getPointLongitude() = " + mModel.getPointLongitude());
									Log.i("devtrace","mModel.getPointLatitude() = " + mModel.getPointLatitude());
									Log.i("devtrace","longitude = " + longitude);
									Log.i("devtrace","latitude = " + latitude);
									// At most 50 from the stored point records the fix; farther
									// away only alerts that the user is outside the inspection
									// range.
									if (distance <= 50) {
										InspectionDb db = new InspectionDb();
				                        db.insertLocation(mModel.getBillID(),mModel.getPointID(),longitude,latitude);
				                        final List<PointItemViewModel> itemList = db.getInspectionItem(mModel.getBillID());
				                        pivmList.clear();//清空pivmList的信息
				                        pivmList.addAll(itemList);//重新赋值添加list
				                        DatabaseManager.getInstance().closeDatabase();
				                        lineAdapter.notifyDataSetChanged();
									} else {
										alert("您所在位置不在巡检范围内");
									}
								}
							} else {
								alert("定位失败,请检查定位设置");
							}
						}
					}
				}
    		} else {
    			alert("定位失败,请检查定位设置");
    		}
        }
    }
    private InspectionLineShowAdapter lineAdapter;
    private boolean isLocation = false;
    public BDLocation mLocation;

    /**
     * What 1 starts a location request for the row whose position is in obj; what 2 dismisses the
     * loading bar, sent 2000 ms after onCreate.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	if(msg.obj != null) {
                		// Stored before the permission request so the listener knows which row the
                		// fix is for.
                		position = (int) msg.obj;
                		String denyReason = "定位功能需要位置权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。";
                		String denyRationale = "定位功能需要位置权限，没有授权将无法使用。";
                		PermissionsUtil.TipInfo tipInfo = new PermissionsUtil.TipInfo(denyReason, denyRationale);
						PermissionsUtil.requestPermission(InspectionLineShowActivity.this, new PermissionListener() {
							@Override
							public void permissionGranted(@NonNull String[] permission) {
								// Only when CommonHelper.openGPS returns false does it show the
								// loading bar, arm isLocation and request a fix.
								if(!CommonHelper.openGPS(cxt)) {//检查GPS是否可用
                                    loading(cxt, "正在定位...");
                                    isLocation = true;
                                    // isLocation is set before the request so the callback finds
                                    // it already armed.
                                    mLocationClient.requestLocation();
                                }
							}

							@Override
							public void permissionDenied(@NonNull String[] permission) {
							}
						}, JeezPermission.locationPermissions, true, tipInfo);
                	}
                    break;
                case 2:
                    hideLoadingBar();
                    break;
            }
        }
    };

    /**
     * -1 means no row is waiting for a fix.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_inspection_line_show);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        sp = getSharedPreferences("Config", 0);
        isUnderLine = sp.getBoolean("Inspect", false);
        // Zeroed so coordinates left over from another screen are not used as a fallback.
        CommonHelper.Commlatitude = 0;
        CommonHelper.Commlongitude = 0;
        loading(cxt, "正在初始化信息");
        handler.sendEmptyMessageDelayed(2, 2000);
        // The map SDK is initialised with the application context before the location client is
        // created.
        SDKInitializer.initialize(cxt.getApplicationContext());
        mLocationClient = CommonHelper.baiduLocation(cxt, 0);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        initview();
        // Runs in onCreate, before the first onStart, which needs mEquipmentBill.
        getIntentParam();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start so a fix arriving after returning to this screen is not attached to
        // an old row.
        position = -1;
        initPointListInfo();
    }

    /**
     * Order matters: the list is reloaded first, then the current point is found, then the adapter
     * is built with both.
     */
    private void initPointListInfo() {
        addDeviceInspectionMultiPoint();//初始化信息
        getCurrentItemID(mEquipmentBill.getBillID());
        Log.e(TAG, "currentItemID = " + currentItemID);
        if (pivmList != null) {
            // A new adapter on each load, so it shows the current item that was just found.
            lineAdapter = new InspectionLineShowAdapter(cxt, pivmList, currentItemID, handler);
            mListView.setAdapter(lineAdapter);
        }
    }

    /**
     * 初始化数据 方法
     */
    private void addDeviceInspectionMultiPoint() {
        InspectionDb db = new InspectionDb();
        final List<PointItemViewModel> itemList = db.getInspectionItem(mEquipmentBill.getBillID());
        pivmList.clear();//清空pivmList的信息
        pivmList.addAll(itemList);//重新赋值添加list
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 获得当前巡检项ID
     *
     * @param billId
     */
    private void getCurrentItemID(int billId) {
        InspectionDb db = new InspectionDb();
        List<PointItemViewModel> list = db.getInspectionItem(billId);
        Log.i(TAG, "list = " + list.toString());
        currentItemID = 0;//全部已检查时没有当前巡检项
        for (PointItemViewModel pointModel : list) {
            if (pointModel.getIsChecked() == 0) {//第一个未检查的点
                currentItemID = pointModel.getID();
                Log.i(TAG, "currentItemID1 = " + currentItemID);
                if (pointModel.getPointTY() == 0) {
                    // For a point whose PointTY is 0, its show number, EQID and type are written
                    // back through updateShowNoByBillID before returning.
                    db.updateShowNoByBillID(billId, pointModel.getPointShowNo(),
                            pointModel.getEQID(), pointModel.getPointTY());
                }
                DatabaseManager.getInstance().closeDatabase();
                return;
            }
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 获得intent 数据
     */
    private void getIntentParam() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0, which makes back simply finish; any other value returns through
            // EquipmentBillActivity.
            count = intent.getIntExtra("count", 0);
            mEquipmentBill = (EquipmentBill) intent.getSerializableExtra("EquipmentBill");
            mIsStop = intent.getBooleanExtra("isStop", false);
        }
    }

    /**
     * 初始化控件
     */
    private void initview() {
        mListView = (ListView) findViewById(R.id.mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int itemPosition, long thisID) {
                final PointItemViewModel mModel = pivmList.get(itemPosition);
                // A row was clicked, so the list is non-empty and both ends exist; the first and
                // last IDs go to the point screen.
                final int firstID = pivmList.get(0).getID();
                final int lastID = pivmList.get(pivmList.size() - 1).getID();
                final int ID = mModel.getID();
                final int billID = mModel.getBillID();
                final int pointShowNo = mModel.getPointShowNo();
                final int isChecked = mModel.getIsChecked();
                Intent intent = new Intent(cxt, InspectionPointItemActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("currentItemID", currentItemID);
                mBundle.putInt("listItemID", ID);
                mBundle.putInt("billID", billID);
                mBundle.putInt("pointShowNo", pointShowNo);
                mBundle.putInt("isChecked", isChecked);
                mBundle.putInt("LastItemID", lastID);
                mBundle.putInt("FirstItemID", firstID);
                mBundle.putSerializable("EquipmentBill", mEquipmentBill);
                // This screen always passes false for isStop, whatever value it was started with.
                mBundle.putBoolean("isStop", false);
                intent.putExtras(mBundle);
                // The answer comes back through onActivityResult, which reloads or closes this
                // screen.
                startActivityForResult(intent, REQUESTCODE);
            }

        });

        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(this);
        titlestring = (TextView) findViewById(R.id.titlestring);
        titlestring.setText("巡检线路");
    }

    private void equipGo() {
        Intent intent = new Intent(cxt, InspectionPointItemActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("EquipmentBill", mEquipmentBill);
        mBundle.putBoolean("isStop", false);
        intent.putExtras(mBundle);
        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * 返回事件 des：用于返回事件的响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                // With count 0 the screen just closes; otherwise it opens the bill list flagged as
                // coming from here, then closes.
                if (count == 0) {
                    finish();
                } else {
                    Intent intent = new Intent(cxt, EquipmentBillActivity.class);
                    intent.putExtra("fromInspectionLine", true);
                    startActivity(intent);
                    finish();
                }
                break;

        }
    }

    /**
     * 重写back事件
     */
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same branch as the back button.
        super.onBackPressed();
        if (count == 0) {
            finish();
        } else {
            Intent intent = new Intent(cxt, EquipmentBillActivity.class);
            intent.putExtra("fromInspectionLine", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void hideLoadingBar() {
        // Guards against the loading bar never having been created.
        if (loadingBar != null) {
            loadingBar.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("onActivityResult", "jinlaile");
        // RESULT_OK means the point screen changed data, so the list and current point are
        // rebuilt.
        if (resultCode == Activity.RESULT_OK) {
            initPointListInfo();
        }
        // Result code 1001 closes this screen too.
        if (resultCode == 1001) {
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered and the client stopped before the fields are cleared, so no
        // fix arrives after the screen is gone.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
            mMyLocationListener = null;
            mLocationClient = null;
        }
    }
}
