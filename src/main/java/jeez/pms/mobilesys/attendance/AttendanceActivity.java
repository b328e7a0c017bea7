/*
 * Runs the mobile attendance sign-in screen. It downloads the attendance machines, follows the
 * device's position and compass heading on a Baidu map, and lets the user punch in at the nearest
 * machine. initData parses the machine list, and getOneKmTimeMachines keeps only those within 1000
 * m of the current fix. A 10-second timer then re-picks the nearest of those and draws its circle
 * of radius Config.Distance. The location listener writes the mLatitude/mLongitude that both of
 * these read. On sign-in, validate re-checks the distance against the client's last known location
 * before AddMobileKaoQinAsync sends the punch. Background results reach the UI only through the
 * handler's message codes 2, 3 and 4.
 */
package jeez.pms.mobilesys.attendance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.asynctask.AddMobileKaoQinAsync;
import jeez.pms.asynctask.GetTimeMachineAsync;
import jeez.pms.bean.TimeMachine;
import jeez.pms.bean.TimeMachines;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.util.permission.JeezPermission;
import jeez.pms.util.permission.PermissionListener;
import jeez.pms.util.permission.PermissionsUtil;

/**
 * Also serves as its own orientation-sensor listener, registered in onCreate and unregistered in
 * onDestroy, so mCurrentDirection always holds the latest heading for the location dot.
 */
public class AttendanceActivity extends BaseActivity implements SensorEventListener
{
    private LinearLayout    llActionBar;
    private TextView        title;
    private ImageButton     bt_back;
    private Button          bt_tlist;
    private Context         cxt;
    private LinearLayout    ll_sign;
    private Button          btn_signin;
    private LinearLayout ll_map;

    private TextView        tv_lixian;
    /**
     * Every machine returned by the server; initData replaces it wholesale with the parsed list.
     */
    private List<TimeMachine> list =new ArrayList<TimeMachine>();
    /**
     * Subset of list with non-zero coordinates lying within 1000 m of the fix at the time of
     * filtering; it is the only source the nearest-machine pick draws from.
     */
    private List<TimeMachine> oneKmList =new ArrayList<TimeMachine>();
    /**
     * Nearest machine from the latest pick; it stays null until the first pick, and validate then
     * reports that no valid machine information is available.
     */
    private TimeMachine     mTimeMachine;
    private int statusBarHeight;
    /**
     * ID of the machine whose circle and marker are drawn now; the map is redrawn and recentred
     * only when the nearest pick has a different ID.
     */
    private int currentTimeMachineID=0;
    /**
     * Stays true until the first usable fix after creation or after a permission grant; that fix
     * recentres the map instead of moving the location dot.
     */
    private boolean firstIn=true; 
    private TextView        tvList;
    private Timer               timer;

    // 定位相关
    private LocationClient      mLocationClient;
    private MyLocationListener  mMyLocationListener;
    /**
     * Coordinates of the latest fix; they stay 0 until the listener receives one, and
     * getOneKmTimeMachines treats 0 as no fix.
     */
    private double              mLatitude;
    private double              mLongitude;
    private float               mCurrentAccuracy;
    private float               mCurrentDirection;

    private MyLocationConfiguration.LocationMode mCurrentMode;

    private SensorManager       sensorManager   = null;
    private Sensor              gyroSensor      = null;
    private BDLocation          mLocation;
    private MapView             mMapView;
    private BaiduMap            mBaiduMap;
    private Marker              mMarkerLocation;
    private Overlay             circleOverlay;
    private BitmapDescriptor    currentPoint    = null;   // 当前位置
    private BitmapDescriptor    endPoint        = null;   // 结束点
    private BitmapDescriptor    locationPoint   = null;   // 打卡点
    /**
     * Zoom level used whenever the map is centred, chosen in onCreate from Config.Distance so the
     * sign-in circle fits on screen.
     */
    int ZoomInt=20;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_attendance);
        cxt = this;
        // 初始化状态栏
        CommonHelper.initSystemBar(this);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Uses the orientation sensor type, whose first value is read as the heading in
        // onSensorChanged.
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // 初始化sdk
        SDKInitializer.initialize(getApplicationContext());
        // 初始化自定义当前位置图标
        currentPoint = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //根据范围设置缩放比例
        if(Config.Distance<=80)
        {
            ZoomInt=20;
        }else  if(80<Config.Distance&&Config.Distance<=151)
        {
            ZoomInt=19;
        }else  if(151<Config.Distance&&Config.Distance<=301)
        {
            ZoomInt=18;
        }else  if(301<Config.Distance&&Config.Distance<=601)
        {
            ZoomInt=17;
        }else  if(601<Config.Distance&&Config.Distance<=1201)
        {
            ZoomInt=16;
        }else  if(1201<Config.Distance&&Config.Distance<=2501)
        {
            ZoomInt=15;
        }else
        {
            ZoomInt=14;
        }
        // Status bar height
        statusBarHeight = CommonHelper.getStatusBarHeight(this);
        // initView must run before setListener and before any location callback, since both use
        // mBaiduMap and the buttons it creates.
        initView(); // 初始化控件
        setListener(); // 设置事件监听
        // Starts the machine download now. Its result may arrive before or after the first fix,
        // and either order ends with getOneKmTimeMachines running against a real position: the
        // first fix builds the list if it is still empty, and the download's success handler
        // builds it with whatever fix is current.
        initData();
        // 定位初始化
        mLocationClient = CommonHelper.baiduLocation(this, 0);
        mMyLocationListener = new MyLocationListener();
        // This registration pairs with unRegisterLocationListener in onDestroy; the client itself
        // is started in onStart and stopped in onStop.
        mLocationClient.registerLocationListener(mMyLocationListener);

        // 权限申请
        PermissionsUtil.TipInfo info = new PermissionsUtil.TipInfo(
                "考勤功能需要位置权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。",
                "考勤功能需要位置权限，没有授权将无法使用。");
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permission) {
                // Resetting the flag makes the restarted client's next fix recentre the map again
                // and, if none were found yet, build the nearby machine list.
                firstIn=true;
                mLocationClient.restart();
            }
            @Override
            public void permissionDenied(@NonNull String[] permission) {
            }
        }, JeezPermission.locationPermissions, true, info);


        // 延迟初始化语音并检查GPS
        handler.sendEmptyMessageDelayed(4, 1000);
    }

    public static final int REQUEST_CODE_LOCATION = 1001;

    @Override
    protected void onStart()
    {
        super.onStart();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 开启定位
        mLocationClient.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // 在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
    }

    /**
     * 初始化
     */
    private void initView()
    {
        // The action bar kept here is measured in showTabMoreDialog to place the dialog just
        // beneath it.
        llActionBar =$(LinearLayout.class,R.id.layoutl);

        title=$(TextView.class, R.id.titlestring);
        title.setText("移动考勤");
        bt_back = $(ImageButton.class,R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        tvList = $(TextView.class, R.id.tv_cehui);
        tvList.setText("考勤记录");
        
        bt_tlist = $(Button.class,R.id.bt_tlist);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.select_more);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        bt_tlist.setCompoundDrawables(null, null, drawable, null);

        // Which records entry is shown depends on the API level and mode. At 40902 or above, the
        // dropdown button shows when CommonUtils.isIsworkClassMendProgram is true and the plain
        // records text shows otherwise. Below 40902 neither is shown.
        if (Config.ApiVersion >= 40902)
        {
            bt_tlist.setVisibility(View.VISIBLE);
            if (!CommonUtils.isIsworkClassMendProgram){
                tvList.setVisibility(View.VISIBLE);
                bt_tlist.setVisibility(View.GONE);
            }
        }
        else
        {
            bt_tlist.setVisibility(View.GONE);
            tvList.setVisibility(View.GONE);
        }
        ll_sign =$(LinearLayout.class,R.id.ll_sign);
        btn_signin=$(Button.class,R.id.btn_signin);

        ll_map =$(LinearLayout.class, R.id.ll_map);
        BaiduMapOptions options = new BaiduMapOptions();
        options.scaleControlEnabled(false); //不显示比例尺
        options.zoomControlsEnabled(false); //不显示缩放按钮
        // 地图初始化
        mMapView = new MapView(cxt,options);
        ll_map.addView(mMapView);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setBuildingsEnabled(false);

        // Provisional zoom that holds until the first fix or a nearest-machine pick applies
        // ZoomInt.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(19);//缩放到19级
        mBaiduMap.setMapStatus(u);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位图层配置
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null, 0, 0));

    }

    /**
     * 监听
     */
    private void setListener()
    {
        bt_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        bt_tlist.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTabMoreDialog(cxt);
            }
        });
        btn_signin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Sign-in needs at least one machine within 1000 m. The nearest one is then
                // picked, and validate checks it against Config.Distance before anything is sent.
                if(oneKmList!=null&&oneKmList.size()>0)
                {
                    getLatestTimeMachine();
                    if (validate())
                    {
                        loading(cxt, "正在打卡");
                        submitData();
                    }
                }else
                {
                    alert("1000米范围内无可用的考勤机");
                }

            }
        });

        tvList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(cxt, AttendanceListActivity.class);
                startActivity(intent);
            }
        });

        // All four callbacks are empty, so panning or zooming the map changes no state here.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
        {
            @Override
            public void onMapStatusChangeStart(MapStatus status)
            {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason)
            {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status)
            {
            }

            @Override
            public void onMapStatusChange(MapStatus status)
            {
            }
        });
    }

    private void submitData()
    {
        // Relies on mTimeMachine and mLocation being set by getLatestTimeMachine and validate just
        // before this call.
        int    machineID = mTimeMachine.getTimeMachineID();
        String cardNo    = mTimeMachine.getCardNumber();
        double longitude = mLocation.getLongitude();
        double latitude  = mLocation.getLatitude();
        AddMobileKaoQinAsync async = new AddMobileKaoQinAsync(cxt, machineID, cardNo, longitude, latitude);
        // Success ignores the payload and posts message 3, which hides the loading bar, shows the
        // success text and speaks it.
        async.OkListenerSource.addListener(new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object object)
            {
                handler.sendEmptyMessage(3);
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object object)
            {
                // A failure that carries a payload is forwarded as message 2 so its text is shown
                // on the main thread; a null payload posts no message.
                if (object != null)
                {
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = object;
                    handler.sendMessage(message);
                }
            }
        });
        async.execute();
    }

    /**
     * 拿当前的经纬度和最近的考勤机计算距离，在Config.Distance范围内才可以打卡
     * 
     * @return 是否可以打卡
     */
    private boolean validate()
    {

        // Distance is measured from the client's last known location rather than from
        // mLatitude/mLongitude, and submitData sends this same location.
        mLocation = mLocationClient.getLastKnownLocation();
        if (mLocation == null)
        {
            alert("无法获取到您的位置信息,请检查您的定位设置");
            return false;
        }
        if (mTimeMachine != null) {
            double distance = CommonHelper.getDistance(
                    mTimeMachine.getLongitude(),
                    mTimeMachine.getLatitude(),
                    mLocation.getLongitude(),
                    mLocation.getLatitude());
            // With Config.Distance 100, a distance of exactly 100 m passes, while 100.5 m is
            // refused with a message naming the 100 m range.
            if (distance <= Config.Distance)
            {
                return true;
            }
            else
            {
                alert("请在考勤机"+Config.Distance+"米范围内打卡");
                return false;
            }
        }
        else
        {
            alert("无法获取到有效的考勤机信息");
            return false;
        }
    }

    /**
     * 获取考情机信息
     */
    private void initData()
    {
        // The loading bar is hidden either directly when a non-empty list arrives or through
        // message 2 in the other branches.
        loading(cxt, "正在初始化信息");
        GetTimeMachineAsync async = new GetTimeMachineAsync(cxt);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object object) {
                if (object != null) {
                    try {
                        // A parse exception is caught below and only printed; no message is posted
                        // in that case.
                        TimeMachines machines = XmlHelper.deTimeMachinesSerialize(object.toString());
                        if (machines != null) {
                            list = machines.getList();
                            if (list == null || list.size() <= 0) {
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                msg.obj = "没有获取到有效的考勤机信息";
                                handler.sendMessage(msg);
                            } else {
                                hideLoadingBar();
                                getOneKmTimeMachines();
                                // The timer is created only after a non-empty list arrives. Its
                                // task first runs after 100 ms and then every 10 s, each time
                                // re-picking the nearest machine on the UI thread.
                                timer = new Timer();
                                timer.schedule(timerTask, 100, 10000);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.obj = "没有获取到有效的考勤机信息";
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object object) {

                // This failure path forwards even a null payload; case 2 then only hides the
                // loading bar.
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        });
        async.execute();
    }

    /**
     * 获取1Km范围内的考勤机并显示打点
     * */
    private void getOneKmTimeMachines() {
        // Rebuilt from scratch on every call, so it reflects list against the coordinates of that
        // moment.
        oneKmList.clear();
        if(list!=null&&list.size()>0)
        {
            for(TimeMachine t:list)
            {
                double lat=t.getLatitude();
                double lon=t.getLongitude();
                double distance = CommonHelper.getDistance(
                        lon,lat,
                        mLongitude,mLatitude);
                // 经纬度为0的考勤机或尚未定位时不显示
                if(lat!=0&&lon!=0&&!(mLongitude==0||mLatitude==0)&&distance<=1000)
                {
                    LatLng latLng = new LatLng(lat, lon);
                    // Each marker's icon is a bitmap made from a freshly inflated info window
                    // showing the machine name; locationPoint is overwritten for each machine.
                    View view = View.inflate(cxt, R.layout.info_window_view, null);// 填入布局文件
                    TextView tvName=(TextView)view.findViewById(R.id.tv_name);
                    tvName.setText(t.getTimeMachineName());
                    locationPoint = BitmapDescriptorFactory.fromView(view);
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(locationPoint).zIndex(20).draggable(true);
                    mBaiduMap.addOverlay(markerOptions);
                    oneKmList.add(t);
                }
            }
        }
    }


    /**
     * 从oneKmList中找出最近距离的考勤机，并且打点
     * */
    private void getLatestTimeMachine() {
        if(oneKmList.size()>0)
        {
            // Distances are recomputed on each call because the user may have moved since the last
            // timer tick.
            for(TimeMachine t:oneKmList)
            {
                t.setDistance(CommonHelper.getDistance(
                        t.getLongitude(),t.getLatitude(),
                        mLongitude,mLatitude));

            }
            // The strict comparison keeps the earlier machine on ties, so if two machines are both
            // 300 m away, the one first in oneKmList wins.
            if(oneKmList.size()>1)
            {
                mTimeMachine=oneKmList.get(0);
                for(TimeMachine t:oneKmList)
                {
                    if(mTimeMachine.getDistance()>t.getDistance())
                    {
                        mTimeMachine=t;
                    }
                }
            }else
            {
                mTimeMachine=oneKmList.get(0);
            }
            // currentTimeMachineID starts at 0, so the first pick with a non-zero ID draws. Later
            // ticks that pick the same machine skip all map work.
            if(mTimeMachine.getTimeMachineID()!=currentTimeMachineID)
            {
                //清除之前的覆盖物
                if(circleOverlay!=null)
                {
                    circleOverlay.remove();
                }
                LatLng latLng = new LatLng(mTimeMachine.getLatitude(),mTimeMachine.getLongitude());

                // The circle shows the sign-in range: it is centred on the machine with a radius
                // of Config.Distance metres and drawn with a translucent fill and a thin border.
                CircleOptions circleOptions = new CircleOptions()
                .fillColor(0x330000FF)
                .center(latLng)
                .radius(Config.Distance)
                .stroke(new Stroke(1, 0x550000FF));
                if (circleOptions != null)
                {
                    circleOverlay =  mBaiduMap.addOverlay(circleOptions);
                }
                // 标注考勤机
                View view = View.inflate(cxt, R.layout.info_window_view, null);// 填入布局文件
                TextView tvName=(TextView)view.findViewById(R.id.tv_name);
                tvName.setText(mTimeMachine.getTimeMachineName());
                locationPoint = BitmapDescriptorFactory.fromView(view);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(locationPoint).zIndex(20).draggable(true);
                mBaiduMap.addOverlay(markerOptions);

                // 移动地图到最近的考勤机
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(ZoomInt).build());
                mBaiduMap.setMapStatus(u);
                currentTimeMachineID=mTimeMachine.getTimeMachineID();

            }
        }
    }


    /**
     * Receives every fix from mLocationClient and writes the shared coordinates that both machine
     * filters read.
     */
    public class MyLocationListener extends BDAbstractLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (location == null)
            {
                return;
            }
            
            try
            {
                // A coordinate equal to Double.MIN_VALUE is not copied into the CommonHelper
                // fields, which keep their earlier values; mLatitude and mLongitude below are set
                // either way.
                if (location.getLatitude() != Double.MIN_VALUE) {
                    CommonHelper.Commlatitude = location.getLatitude();
                }
                if (location.getLongitude() != Double.MIN_VALUE) {
                    CommonHelper.Commlongitude = location.getLongitude();
                }
                mLatitude = CommonUtils.getRemainSixDecimal(location.getLatitude());
                mLongitude = CommonUtils.getRemainSixDecimal(location.getLongitude());
                mCurrentAccuracy = location.getRadius();
                Log.i("attendance_debug", "mLatitude = " + mLatitude + ",mLongitude = " + mLongitude);
                LatLng latlng = new LatLng(mLatitude, mLongitude);
              
                // The first fix after start or after the permission grant only centres the map on
                // the user at ZoomInt and builds the nearby list when it is still empty; every
                // later fix moves the location dot instead. A report without a fix (coordinates
                // that round to 0) does not count as the first fix.
                if (firstIn && mLatitude != 0 && mLongitude != 0)
                {
                    // If machines were already found, the map is left where it is, so the view
                    // drawn by the nearest-machine pick is kept.
                    if(oneKmList.size()==0)
                    {
                        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latlng).zoom(ZoomInt).build());
                        mBaiduMap.setMapStatus(u);
                        // 显示附近的考勤机
                        getOneKmTimeMachines();
                    }
                    firstIn = false;
                }
                else
                {
                    // The dot uses the SDK's raw coordinates rather than the values from
                    // getRemainSixDecimal, together with the sensor heading.
                    MyLocationData locData = new MyLocationData.Builder().direction(mCurrentDirection).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                }
            }
            catch (Exception e)
            {
                // An exception inside the callback is printed, and the rest of that fix is not
                // applied.
                e.printStackTrace();
            }
        }
    }

   

    /**
     * Runs on the main thread and is where the download and sign-in results reach the UI. Code 2
     * hides the loading bar and shows a message when one is given. Code 3 reports a successful
     * punch by text and speech. Code 4 does the delayed setup posted from onCreate.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 2:
                    hideLoadingBar();
                    if(msg.obj!=null)
                    {
                        alert(msg.obj.toString(), true);
                    }
                    break;
                case 3:
                    hideLoadingBar();
                    alert("打卡成功");
                    initTTS(cxt, "打卡成功");   //打卡成功语音提示
                    break;
                case 4:
                    initTTS(cxt);
                    CommonHelper.openGPS(cxt);
                    break;
            }
        }
    };

    /**
     * A single task instance, scheduled once in initData and cancelled in onDestroy.
     */
    private TimerTask timerTask = new TimerTask()
    {
        @Override
        public void run()
        {
            // The timer's thread hands the pick to the main thread, which alone changes oneKmList
            // and the map's overlays.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    getLatestTimeMachine();
                }
            });
        }
    };
    /**
     * 导航栏更多选项
     */
    private void showTabMoreDialog(Context context) {

        // 获取更多View
        final LayoutInflater mInflater = LayoutInflater.from(context);
        final View view = mInflater.inflate(R.layout.attendance_more_list, null);
        final Dialog dialog = new Dialog(context, R.style.recordFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        Window window = dialog.getWindow();

        // With RIGHT gravity, lp.x counts from the right edge, so the dialog sits 10 dp in from
        // the right and just below the action bar's measured height.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        int x_off=CommonUtils.dip2px(context, 10);
        lp.x = x_off; // 新位置X坐标
        lp.y = llActionBar.getHeight(); // 新位置Y坐标
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        // Pushes the changed position and size to the dialog's window before it is shown.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tvAttendance = (TextView) view.findViewById(R.id.tv_attendance_record);
        TextView tvRePunch = (TextView) view.findViewById(R.id.tv_re_punch);
        TextView tvdivider = (TextView) view.findViewById(R.id.text1);
        tvAttendance.setText("考勤记录");
        tvRePunch.setText("考勤补打");
        tvRePunch.setBackground(ContextCompat.getDrawable(cxt,R.drawable.photo_gallery_selector));
        // Outside mend mode, the re-punch entry and its divider are hidden, and the record entry
        // gets a different background because it is the only item.
        if (!CommonUtils.isIsworkClassMendProgram){
            tvRePunch.setVisibility(View.GONE);
            tvdivider.setVisibility(View.GONE);
            tvAttendance.setBackground(ContextCompat.getDrawable(cxt,R.drawable.selector_four_corner_bg));
        }
        tvAttendance.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent = new Intent(cxt, AttendanceListActivity.class);
                startActivity(intent);
            }
        });
        tvRePunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(cxt, AddRePunchBillActivity.class);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // For the orientation sensor, values[0] is the azimuth in degrees; it is stored for the
        // next location-dot update.
        mCurrentDirection = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        return;
    }

    @Override
    protected void onDestroy()
    {
        // The map view is destroyed first; the sensor, location listener and timer are then
        // released so no further callbacks reach this screen.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        sensorManager.unregisterListener(this);
        if (mLocationClient != null)
        {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
        }
        if (mBaiduMap != null)
        {
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
        }
        // Cancelling both the task and the timer stops further nearest-machine picks; timer is
        // still null if no non-empty machine list ever arrived.
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
}
