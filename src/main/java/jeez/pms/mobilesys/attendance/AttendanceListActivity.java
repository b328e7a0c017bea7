/*
 * Shows the current user's attendance records in a list that supports pull-to-refresh and
 * load-more, fetched page by page from the server. Each trigger sets the shared cursor fields
 * (startTime, endTime, maxId, minTime) and the isRefresh/isLoad flags, then calls getServerData.
 * Triggers are the first load, a date-range search, a pull refresh, load more and a tap on the
 * empty-state tip. On success the request appends the page to the single AttendanceData list and
 * posts message 1; on failure it posts 2. handleMessage then shows the no-data tip or updates the
 * adapter, and reset clears the flags and stops the list's spinners. The list is disabled while a
 * request runs, and reset re-enables it.
 */
package jeez.pms.mobilesys.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jeez.pms.asynctask.SuperGetDataAsync;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.helper.ReplaceViewHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.attendance.adapter.AttendanceListAdapter;
import jeez.pms.mobilesys.attendance.bean.AttendanceData;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.widget.DateRangeDialog;

/**
 * 考勤记录界面
 */
public class AttendanceListActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final String TAG = "AttendanceListActivity";
    private XListView xListView;
    private AttendanceListAdapter adapter;
    private TextView title;
    private ImageButton bt_back;
    private Button bt_tlist;
    /**
     * True while the next response should replace the list rather than extend it; it also stops a
     * second pull refresh from starting until reset clears it.
     */
    private boolean isRefresh;
    /** The "no data" tip shown in place of the list, while it is shown. */
    private ReplaceViewHelper noDataTips;
    private AttendanceData data = new AttendanceData();//最新数据
    private Context cxt;
    private String startTime;
    private String endTime;
    /**
     * Fetch time of the last loaded record, sent with maxId to ask for the page after it; emptied
     * whenever a refresh or new date range starts.
     */
    private String minTime;
    /**
     * Guards load-more so that repeated onLoadMore calls send only one request until reset runs.
     */
    private boolean isLoad = false;
    /**
     * Id of the last loaded record, used as the paging cursor; 0 asks for the first page.
     */
    private int maxId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_attendance_list);
        cxt = this;
        CommonHelper.initSystemBar(this);
        initView();
        setListener();
        loadingText(cxt);
        initData();


    }

    private void initView() {
        title = $(TextView.class, R.id.titlestring);
        title.setText("考勤记录");
        bt_back = $(ImageButton.class, R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_tlist = $(Button.class, R.id.bt_tlist);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.search);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        bt_tlist.setCompoundDrawables(null, null, drawable, null);

        xListView = $(XListView.class, R.id.listview_attendance);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
    }

    private void setListener() {
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bt_tlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateRangeDialog dialog = new DateRangeDialog();
                dialog.setOnDateChangeListener(new DateRangeDialog.OnDateChangeListener() {
                    @Override
                    public void onDate(String startDate, String endDate) {
                        // The dialog gives bare dates, so the range is widened to whole days:
                        // picking the same day twice gives that day from 00:00:00 to 23:59:59.
                        // Resetting maxId and minTime starts paging at the first page of the new
                        // range, and isRefresh makes the reply replace the current rows.
                        startTime = startDate + " 00:00:00";
                        endTime = endDate + " 23:59:59";
                        maxId = 0;
                        minTime = "";
                        isRefresh = true;
                        getServerData();
                    }
                });
                dialog.show(getFragmentManager(), "DateRangeDialog");
            }
        });
    }

    private void initData() {
        getServerData();//获取服务器端的考勤记录
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideLoadingText();
                    // Any tip left from an earlier empty result is removed first, so the list
                    // shows again before the new rows are applied.
                    if (noDataTips != null) {
                        noDataTips.removeTipsView(xListView);
                        noDataTips = null;
                    }
                    //没有数据展示未数据内容
                    if (isRefresh && data.getList() != null && data.getList().size() == 0) {
                        noDataTips = new ReplaceViewHelper(cxt)
                                .toShowTipsView(xListView, R.layout.common_no_data_layout)
                                .setOnTipsClick(new ReplaceViewHelper.OnTipsClick() {
                                    @Override
                                    public void onClick(View view) {
                                        // Tapping the tip reloads from the first page with no date
                                        // filter and makes the list visible again.
                                        noDataTips = null;
                                        reset();
                                        isRefresh = true;
                                        maxId = 0;
                                        startTime = "";
                                        endTime = "";
                                        minTime = "";
                                        xListView.setEnabled(false);
                                        xListView.setVisibility(View.VISIBLE);
                                        getServerData();
                                    }
                                });
                        return;
                    }
                    reset();
                    // The adapter wraps the same list object that getServerData clears and appends
                    // to, so later pages only need notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new AttendanceListAdapter(data.getList());
                        xListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    reset();
                    alert("加载失败");
                    break;
                case 3:
                    // Ignored while a refresh is already pending. A pull refresh drops any range
                    // chosen in the dialog, because startTime and endTime are emptied.
                    if (!isRefresh) {
                        isRefresh = true;
                        maxId = 0;
                        startTime = "";
                        endTime = "";
                        minTime = "";
                        xListView.setEnabled(false);
                        getServerData();
                    }
                    break;
                case 4:
                    if (!isLoad) {
                        isLoad = true;
                        // The last row supplies the cursor: if its id is 57, the next request
                        // sends maxId 57 with that row's fingerTime as minTime. With no rows the
                        // cursor keeps its previous values.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            maxId = data.getList().get(data.getList().size() - 1).getId();
                            minTime = data.getList().get(data.getList().size() - 1).getFingerTime();
                        }
                        xListView.setEnabled(false);
                        getServerData();
                    }
                    break;
                default:
                    reset();
            }
        }
    };

    /**
     * Clears both flags, stops the refresh and load-more indicators and re-enables the list; runs
     * after every result except a refresh that came back empty.
     */
    private void reset() {
        isLoad = false;
        isRefresh = false;
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.setEnabled(true);
    }

    /**
     * 获取服务器端数据
     */
    private void getServerData() {
        // startTime, endTime and minTime are null before anything sets them and empty strings
        // after a pull refresh; they go into the request unchanged.
        Map<String, Object> param = new HashMap<>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(AttendanceListActivity.this, "DbNumber"));
        param.put("UserID", CommonHelper.getConfigSingleIntKey(this, "UserID"));
        param.put(Config.ATTENDANCE_STARTTIME, startTime);
        param.put(Config.ATTENDANCE_ENDTIME, endTime);
        param.put(Config.ATTENDANCE_MAXID, maxId);
        param.put("minTime", minTime);
        SuperGetDataAsync<AttendanceData> dataAsync = new SuperGetDataAsync<AttendanceData>(this, Config.GETATTENDANCEDATA, param, AttendanceData.class);
        dataAsync.oklistenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object o, Object data) {
                if (data != null) {
                    AttendanceData d = (AttendanceData) data;
                    // On refresh the old rows are dropped before the new page is added; on load
                    // more an empty page shows a notice but still posts message 1, which ends in
                    // reset.
                    if (isRefresh) {
                        AttendanceListActivity.this.data.getList().clear();
                    } else if (isLoad && d.getList().size() <= 0) {
                        alert("数据已加载完");
                    }
                    if (AttendanceListActivity.this.data != null && AttendanceListActivity.this.data.getList() != null) {
                        AttendanceListActivity.this.data.getList().addAll(d.getList());
                        AttendanceListActivity.this.data.setCount(d.getCount());
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        });
        dataAsync.failListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object o, Object data) {
                handler.sendEmptyMessage(2);
            }
        });
        dataAsync.execute();
    }

    @Override
    public void onRefresh() {
        // Message 3 is posted one second later, so the refresh request starts only after that
        // delay.
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    @Override
    public void onLoadMore() {
        // Load more goes through the handler so that the isLoad guard and the cursor update in
        // case 4 run there.
        handler.sendEmptyMessage(4);
    }
}
