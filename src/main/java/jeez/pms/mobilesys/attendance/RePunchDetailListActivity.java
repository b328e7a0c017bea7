/*
 * Lets the user pick time records for one employee and time range, fetched with the
 * GetTimeRecordlist request, and hands the picked ones back to the calling screen. The list
 * widgets (lvContent, tvFinish, tvSelectAll) and the isRefresh/isLoad flags come from
 * DetailListActivity. This class supplies the title and options through the overridden hooks and
 * fills initData. It answers refreshData and loadMoreData by moving the maxId cursor and calling
 * getServerData. Every response is appended to one RePunchList whose list backs the adapter, so
 * the adapter is built once and afterwards only notified.
 */
package jeez.pms.mobilesys.attendance;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jeez.pms.asynctask.SuperGetDataAsync;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.attendance.adapter.RePunchDetailAdapter;
import jeez.pms.mobilesys.attendance.bean.RePunchItem;
import jeez.pms.mobilesys.attendance.bean.RePunchList;
import jeez.pms.mobilesys.common.DetailListActivity;

/**
 * desc:补打卡明细列表界面
 */
public class RePunchDetailListActivity extends DetailListActivity {

    /**
     * Keys of the optional intent extras: the range start and end strings, and an Integer list of
     * ids the caller already holds, which are left out of the returned selection.
     */
    public static final String EXTRA_START_DATE_TIME = "EXTRA_START_DATE_TIME";
    public static final String EXTRA_END_DATE_TIME = "EXTRA_END_DATE_TIME";
    public static final String EXTRA_HAS_IDS = "EXTRA_HAS_IDS";

    // 声明成員变量
    private int maxId;
    private String keyword;
    private String startTime;
    private String endTime;

    private int employeeId;
    private RePunchList rePunchList;
    private RePunchDetailAdapter adapter;
    private List<Integer> ids;
    public final static int REQUEST_CODE_ADD_DETAIL = 1001; // 申请明细requestCode

    @Override
    protected boolean isUsePullListView() {
        return false;
    }

    @Override
    protected boolean isShowSelectAllButton() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "考勤补打卡明细";
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // A missing extra leaves startTime or endTime null; the defaults below then fill it
            // in.
            employeeId = getIntent().getIntExtra("employeeId", CommonHelper.getConfigSingleIntKey(this, Config.EMPLOYEEID));
            startTime = getIntent().getStringExtra(EXTRA_START_DATE_TIME);
            endTime = getIntent().getStringExtra(EXTRA_END_DATE_TIME);
            ids = getIntent().getIntegerArrayListExtra(EXTRA_HAS_IDS);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Each missing bound gets its own default, and together the two defaults cover the whole
        // previous month. On any day in March, start becomes 1 February 00:00:00 and end the last
        // day of February 23:59:59. A caller can pass one bound and keep the default for the
        // other.
        if (TextUtils.isEmpty(startTime)) {
            // 初始化开始时间成上个月初的一号
            Calendar startCalendar = Calendar.getInstance();
            // Moves back a month, then sets day 1, from the start of that day. In January this
            // rolls back into the previous year.
            startCalendar.add(Calendar.MONTH, -1);
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            startTime = dateFormat.format(startCalendar.getTime());
        }

        if (TextUtils.isEmpty(endTime)) {
            // 初始化结束时间是上月最后一天
            Calendar endCalendar = Calendar.getInstance();
            // Day 0 rolls back to the last day of the previous month, up to the end of that day.
            endCalendar.set(Calendar.DAY_OF_MONTH, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);
            endTime = dateFormat.format(endCalendar.getTime());
        }

        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rePunchList != null && rePunchList.getList() != null && rePunchList.getList().size() > 0) {
                    ArrayList<RePunchItem> list = new ArrayList<>();
                    for (RePunchItem item : rePunchList.getList()) {
                        // Only checked rows the caller does not already hold are returned, each
                        // flagged with setAdmin(true). If rows are loaded but none qualify,
                        // RESULT_OK is set with an empty list. If nothing was loaded, no result is
                        // set and the screen just closes.
                        if (item.isCheck() && (ids == null || !ids.contains(item.getId()))) {
                            item.setAdmin(true);
                            list.add(item);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("data", list);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        if (tvSelectAll != null) {
            tvSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isCheckAll = false;
                    // The button's tag holds its state: "SelectAll" means this tap checks every
                    // row, and any other tag means it clears them. Both the item's check flag and
                    // the list view's checked state are set so the two stay in step.
                    if (tvSelectAll.getTag().equals("SelectAll")) {
                        tvSelectAll.setTag("CancelSelectAll");
                        tvSelectAll.setText("取消全选");
                        isCheckAll = true;
                    } else {
                        tvSelectAll.setTag("SelectAll");
                        tvSelectAll.setText("全选");
                    }
                    if (rePunchList != null && rePunchList.getList() != null && rePunchList.getList().size() > 0) {
                        for (int i = 0; i < rePunchList.getList().size(); i++) {
                            rePunchList.getList().get(i).setCheck(isCheckAll);
                            lvContent.setItemChecked(i, isCheckAll);
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        loadingText(this, "正在加载数据，请耐心等待...");
        // 获取补打卡列表明细
        getServerData();
    }

    @Override
    protected void refreshData() {
        // A cursor of 0 requests the first page again.
        maxId = 0;
        getServerData();
    }

    @Override
    protected void loadMoreData() {
        if (rePunchList != null && rePunchList.getList() != null && rePunchList.getList().size() > 0) {
            // Asks for rows after the last one held: if that row's id is 120, maxId 120 is sent.
            // With nothing loaded, maxId keeps its current value.
            maxId = rePunchList.getList().get(rePunchList.getList().size() - 1).getId();
        }
        getServerData();
    }

    private void getServerData() {
        Map<String, Object> param = new HashMap<>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(this, "DbNumber"));
        param.put("UserID", CommonHelper.getConfigSingleIntKey(this, "UserID"));
        param.put("startTime", startTime);
        param.put("endTime", endTime);
        param.put("maxId", maxId);
        param.put("keyWord", keyword);
        param.put("EmployeeID", employeeId);
        SuperGetDataAsync<RePunchList> dataAsync = new SuperGetDataAsync<RePunchList>(this, "GetTimeRecordlist", param, RePunchList.class);
        dataAsync.oklistenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object o, Object data) {
                // The holder is created on the first non-null response and kept, because the
                // adapter wraps its inner list.
                RePunchList info = (RePunchList) data;
                if (info != null) {
                    if (rePunchList == null)
                        rePunchList = new RePunchList();
                    // On refresh the old rows are cleared and the loading text becomes a "no data"
                    // message when the page is empty. A null response means that all rows are
                    // loaded during load-more, and otherwise that there is no data.
                    if (isRefresh) {
                        rePunchList.getList().clear();
                        if (info.getList().size() <= 0) {
                            hideLoadingText();
                            loadingText(RePunchDetailListActivity.this, "没有数据！ ");
                        } else {
                            hideLoadingText();
                        }
                    }
                    rePunchList.getList().addAll(info.getList());
                    successGetData();
                    // Built once over rePunchList's list and lvContent; later pages reach the
                    // screen through notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new RePunchDetailAdapter(rePunchList.getList(), RePunchDetailListActivity.this.lvContent, true);
                        RePunchDetailListActivity.this.lvContent.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (isLoad) {
                        alert("数据已全部加载完");
                    } else {
                        loadingText(RePunchDetailListActivity.this, "没有数据！ ");
                    }
                }
            }
        });
        dataAsync.failListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object o, Object data) {
                // A failed request only shows an alert; the rows already loaded stay as they are.
                alert("加载数据失败");
            }
        });
        dataAsync.execute();
    }

}
