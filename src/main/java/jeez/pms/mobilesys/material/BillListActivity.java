/*
 * Shows a pull-to-refresh, searchable, paged list of warehouse bill material rows fetched from the
 * server call "GetWarehousebilllist", and returns the row the user taps to the caller as a
 * Material via setResult. Pull gestures and searches post messages to the handler: message 1
 * refreshes, 2 loads the next page, 3 ends either operation and restores the list controls, and
 * HANDLER_CODE_ERROR shows an error. The isRefresh and isLoad flags keep a refresh and a load-more
 * from overlapping. maxId, billNo and detailIds form the paging cursor that getServerData sends.
 * In device mode, when the quantity-control flag is on, a tapped row is checked on the server
 * before it is returned.
 */
package jeez.pms.mobilesys.material;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.material.BillListAdapter;
import jeez.pms.asynctask.SuperGetDataAsync;
import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.MaterialList;
import jeez.pms.bean.material.MaterialListItem;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.material.bean.MaterialCount;
import jeez.pms.mobilesys.material.net.GetDetailCountAsync;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.SearchView;

/**
 * BillListActivity
 *
 * @Description 单据物料集合
 */

public class BillListActivity extends BaseActivity implements XListView.IXListViewListener
{
    /**
     * 类标签
     */
    private static final String TAG = "BillListActivity";

    /**
     * Intent extra keys read by initIntent: the header title, an integer list of material IDs the
     * caller already holds, and the mode.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_DETAIL_IDS = "extra_detail_ids";
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * Mode value that, together with CommonUtils.iseosysInOutBillQtyControl, sends a row pick
     * through the server quantity check first.
     */
    public static final int TYPE_DEVICE_ACTIVITY = 1;


    /**
     * 错误信息
     */
    private static final int HANDLER_CODE_ERROR = 404;

    /**
     * 返回按钮
     */
    private ImageButton ibBack;

    /**
     * 标题
     */
    private TextView tvTitle;

    /**
     * 右侧按钮
     */
    private Button btnMore;

    /**
     * 滚动列表
     */
    private XListView xlvContent;

    /**
     * 搜索栏
     */
    private SearchView svSearch;

    /**
     * 单据物料列表适配器
     */
    private BillListAdapter adapter;


    /**
     * 数据：模式（1---设备检修）
     */
    private int type;

    /**
     * 数据：物料上限ID
     */
    private int maxId = 0;

    /**
     * 数据：关键字搜索
     */
    private String keyword = "";

    /**
     * 数据：单据号
     */
    private String billNo = "";

    /**
     * 数据：单据明细集合
     */
    private StringBuilder detailIds = new StringBuilder();

    /**
     * 标题
     */
    private String title = "";

    /**
     * 是否正在下拉刷新 / 上拉加载
     */
    private boolean isRefresh = false;
    /**
     * True while a load-more request is in flight; handler message 3 clears both this flag and
     * isRefresh.
     */
    private boolean isLoad = false;

    /**
     * Accumulated rows; the first fetch hands this same list object to the adapter, and later
     * pages are appended to it.
     */
    private MaterialList materialList;

    /**
     * 列表中已有项目id
     */
    private ArrayList<Integer> hasIds;

    /**
     * Runs on the main thread, so the flag checks and cursor updates in each branch happen one
     * message at a time.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A refresh is ignored while a load-more is pending; it resets the cursor so the
            // request starts from the beginning.
            if (msg.what == 1){//下拉刷新
                if (!isLoad) {
                    // Disabling the list and pull-to-load stops a load-more from starting until
                    // message 3 re-enables them.
                    xlvContent.setEnabled(false);
                    xlvContent.setPullLoadEnable(false);
                    resetSearchData();
                    isRefresh = true;
                    getServerData();
                }
            }else if (msg.what == 2){//上拉加载
                if (!isRefresh) {
                    // Nothing is loaded yet, so there is no last row to page from; message 3 just
                    // restores the controls.
                    if (materialList == null || materialList.getList() == null || materialList.getList().isEmpty()) {
                        sendEmptyMessage(3);
                        return;
                    }
                    xlvContent.setEnabled(false);
                    xlvContent.setPullRefreshEnable(false);
                    // Clears the IDs of the previous page before they are rebuilt from the current
                    // last bill.
                    detailIds.delete(0,detailIds.length());
                    // Cursor value taken from the last row, e.g. material ID "125" gives maxId
                    // 125; a non-numeric ID throws NumberFormatException here.
                    maxId = Integer.parseInt(materialList.getList().get(materialList.getList().size() - 1).getMaterialID());
                    List<MaterialListItem> list = materialList.getList();
                    billNo = list.get(list.size()-1).getBillNo();
                    // Walks back from the end and collects the detail IDs of the trailing rows
                    // that share the last bill number. Example: bills A,B,B with detail IDs 7,8,9
                    // give "9,8," and the trailing comma is trimmed when A is reached, giving
                    // "9,8"; when every row is of bill B it is trimmed after the loop.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (!list.get(i).getBillNo().equals(billNo)) {
                            detailIds.delete(detailIds.length() - 1, detailIds.length());
                            break;
                        } else {
                            detailIds.append(list.get(i).getDetailId());
                            detailIds.append(",");
                        }
                    }
                    if (detailIds.toString().endsWith(","))
                        detailIds.delete(detailIds.length() - 1, detailIds.length());
                    // Set after the cursor is built so that the ok callback appends the result
                    // instead of replacing the list.
                    isLoad = true;
                    getServerData();
                }
            }else if (msg.what == 3){
                // Only a refresh scrolls back to the top; after a load-more the user stays at the
                // current position.
                if (isRefresh)
                    xlvContent.smoothScrollToPosition(0);
                xlvContent.setEnabled(true);
                xlvContent.stopLoadMore();
                xlvContent.stopRefresh();
                xlvContent.setPullLoadEnable(true);
                xlvContent.setPullRefreshEnable(true);
                svSearch.setVisibility(View.VISIBLE);
                // An empty or missing list shows the "没有数据" placeholder instead of hiding the
                // loading text only.
                if (materialList == null || materialList.getList() == null || materialList.getList().size() <= 0){
                    hideLoadingText();
                    loadingText(BillListActivity.this,"没有数据");
                }else {
                    hideLoadingText();
                }
                // Clearing both flags lets the next pull of either kind go ahead.
                isRefresh = false;
                isLoad = false;
            }else if (msg.what == HANDLER_CODE_ERROR) {
                // msg.obj is the error object passed on by the quantity-check failure listener.
                alert(msg.obj.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_list);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        // The intent is read before the views because initView puts the title into the header, and
        // the views exist before the first fetch because its callback uses xlvContent.
        initIntent();
        initView();
        loadingText(BillListActivity.this,"正在加载数据...");
        // The first fetch runs with both flags false and an empty cursor, so its callback takes
        // the adapter-creation branch.
        getServerData();
    }

    private void initIntent(){
        Intent intent = getIntent();
        if (intent != null){
            title = intent.getStringExtra(EXTRA_TITLE);
            // Stays null when the extra is absent; the click handler skips the duplicate check in
            // that case.
            hasIds = intent.getIntegerArrayListExtra(EXTRA_DETAIL_IDS);
            type = intent.getIntExtra(EXTRA_TYPE,0);
            // Falls back to an empty string so the header never gets a null title.
            if (title == null)
                title = "";
        }
    }

    private void initView(){
        ibBack = (ImageButton)findViewById(R.id.bt_back);
        tvTitle = (TextView)findViewById(R.id.titlestring);
        btnMore = (Button)findViewById(R.id.bt_tlist);
        xlvContent = (XListView)findViewById(R.id.xlv_content);
        svSearch = (SearchView)findViewById(R.id.sv_material_bill_search);
        svSearch.setHintText("单据号/物料名称");
        svSearch.setTitle("单据号/物料名称");

        ibBack.setVisibility(View.VISIBLE);
        ibBack.setImageResource(R.drawable.imageback);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);

        btnMore.setVisibility(View.GONE);

        // Routes pull-down and pull-up gestures to onRefresh and onLoadMore.
        xlvContent.setXListViewListener(this);
        setListener();
    }

    private void setListener(){
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        svSearch.setOnSearchTextChange(new SearchView.OnSearchTextChange() {
            @Override
            public void textChange(Editable text) {

            }

            @Override
            public void search(String text) {
                // A search reloads as a refresh with the new keyword, starting again from an empty
                // cursor.
                resetSearchData();
                keyword = text;
                isRefresh = true;
                getServerData();
            }

            @Override
            public void cancel(boolean isEmpty) {
                // Only a cancel that leaves the box empty reloads without a keyword; otherwise the
                // current list and keyword stay.
                if (isEmpty){
                    resetSearchData();
                    keyword = "";
                    isRefresh = true;
                    getServerData();
                }
            }
        });

        xlvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifted by one because the pull-to-refresh list counts its header as position 0.
                final MaterialListItem item = (MaterialListItem) adapter.getItem(position - 1);
                final Material material = toMaterial(item);
                if (hasIds != null){
                    for (Integer integer:hasIds){
                        // hasIds holds integers and the row holds a string, so both are compared
                        // as text; 42 matches "42".
                        if (String.valueOf(integer).equals(item.getMaterialID())){
                            alert("该物料已选");
                            return;
                        }
                    }
                }

                // Device mode with quantity control asks the server for the stock still available
                // on this bill detail before returning it.
                if (type == TYPE_DEVICE_ACTIVITY && CommonUtils.iseosysInOutBillQtyControl){
                    loadingText(BillListActivity.this,"正在验证...");
                    GetDetailCountAsync getDetailCountAsync = new GetDetailCountAsync(BillListActivity.this,item.getDetailId(),item.getQuantity());
                    getDetailCountAsync.okListenerSource.addListener(new MyEventListener() {
                        @Override
                        public void doEvent(Object sender, final Object data) {
                            hideLoadingText();
                            if (data != null){
                                MaterialCount materialCount = (MaterialCount) data;
                                float warehouseQty = 0;
                                // Only the first count entry is used; no entries leaves the
                                // quantity at 0, and the row is rejected.
                                if (materialCount.getCounts() != null && materialCount.getCounts().size() > 0){
                                    warehouseQty = materialCount.getCounts().get(0).getWarehouseBillQuantity();
                                }
                                // Small tolerance for float error; a zero or negative quantity
                                // cannot be chosen.
                                if (warehouseQty <= 0.000001)
                                    alert("数量为0不能选择");
                                else {
                                    // The row's quantity is replaced by the server quantity and
                                    // the amount is recomputed to two decimals, e.g. 3 × 1.5 gives
                                    // "4.50", stored as 4.5.
                                    material.setCount(warehouseQty);
                                    final DecimalFormat df = new DecimalFormat("0.00");
                                    material.setAmount(Float.parseFloat(df.format(material.getCount() * material.getPrice())));
                                    Intent intent = new Intent();
                                    intent.putExtra("data",material);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                            }
                        }
                    });
                    // Failures are passed through the handler as HANDLER_CODE_ERROR so that the
                    // alert is shown from handleMessage.
                    getDetailCountAsync.failListenerSource.addListener(new MyEventListener() {
                        @Override
                        public void doEvent(Object sender, final Object error) {
                            hideLoadingText();
                            if (error != null){
                                Message msg = handler.obtainMessage();
                                msg.what = HANDLER_CODE_ERROR;
                                msg.obj = error;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    getDetailCountAsync.execute();
                }else {
                    // Without the check, the row is returned with its own quantity and amount.
                    Intent intent = new Intent();
                    intent.putExtra("data",material);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    /**
     * Clears only the paging cursor; callers set keyword themselves.
     */
    private void resetSearchData(){
        maxId = 0;      //物料上限id
        billNo = "";
        detailIds.delete(0,detailIds.length());
    }

    /**
     * 获取服务器数据
     */
    private void getServerData(){
        // Request parameters; maxId, BillNo and DetailIDs carry the cursor built in the load-more
        // branch, and they are 0 or empty after resetSearchData.
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("DbName",CommonHelper.getConfigSingleStringKey(BillListActivity.this, "DbNumber"));
        hashMap.put("UserID",CommonHelper.getConfigSingleIntKey(BillListActivity.this, "UserID"));
        hashMap.put("keyWord",keyword);
        hashMap.put("maxId",maxId);
        hashMap.put("BillNo",billNo);
        hashMap.put("DetailIDs",detailIds.toString());
        SuperGetDataAsync<MaterialList> async = new SuperGetDataAsync<>(this,"GetWarehousebilllist",hashMap,MaterialList.class);
        async.oklistenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, final Object data) {
                MaterialList temp = (MaterialList)data;
                // A null result or null list counts as no new data.
                if (temp != null && temp.getList() != null){//有数据即获得结果
                    // Only the first successful fetch adopts temp directly; later fetches go
                    // through the refresh or load branches.
                    if (materialList == null){//第一次获取数据
                        materialList = temp;
                    }
                    // The first adapter wraps the same list object that materialList holds.
                    if (adapter == null) {
                        adapter = new BillListAdapter(materialList.getList());
                        xlvContent.setAdapter(adapter);
                    }
                    else {
                        // A refresh drops the old rows and adopts the new page as the whole list.
                        if (isRefresh){
                            materialList.getList().clear();
                            materialList = temp;
                        }else if (isLoad){
                            // A load-more appends the page after the rows already shown.
                            materialList.getList().addAll(temp.getList());
                        }
                        adapter.setData(materialList.getList());
                        adapter.notifyDataSetChanged();
                    }
                } else {//没有新数据
                    // An empty load-more means the end of the data; an empty refresh clears the
                    // rows on screen.
                    if (isLoad)
                        alert("数据已加载完");
                    else if (isRefresh && materialList != null && materialList.getList() != null){
                        materialList.getList().clear();
                        adapter.notifyDataSetChanged();
                    }
                }
                // Every successful response ends with message 3, which restores the controls and
                // clears the flags.
                handler.sendEmptyMessage(3);
            }
        });
        async.failListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, final Object data) {
                // The alert is posted to the main thread; message 3 goes through the handler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alert("数据加载失败");
                    }
                });
                // Also sent on failure, so the list is not left disabled.
                handler.sendEmptyMessage(3);
                Log.e(TAG,data.toString());
            }
        });
        async.execute();
    }

    /**
     * 过滤数据
     * @param s
     */
    private void filterSearch(String s){
        // An empty filter restores the full list; otherwise rows are kept whose material ID
        // contains s, e.g. "12" keeps "112" and "120".
        if (TextUtils.isEmpty(s)){
            if (adapter != null)
                adapter.setData(materialList.getList());
        }else {
            if (materialList != null && materialList.getList() != null){
                List<MaterialListItem> list = new ArrayList<>();
                for (MaterialListItem item : materialList.getList()){
                    if (item.getMaterialID().contains(s))
                        list.add(item);
                }
                if (adapter != null) {
                    adapter.setData(list);
                }
            }
        }
    }

    /**
     * 判断是否滑到list底部
     *
     * @return true在底部
     */
    protected boolean isLastItemVisible(ListView listView) {
        // A missing or empty adapter counts as being at the bottom.
        final Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {

            return true;
        }
        int lastItemPosition = adapter.getCount() - 1;
        int lastVisiblePosition = listView.getLastVisiblePosition();
        /**
         * This check should really just be:
         * lastVisiblePosition == lastItemPosition, but the list inserts a
         * footerView which is shown as the lastVisiblePosition in all cases.
         */
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // Converts the adapter position to a child index, clamped to the last child that is
            // actually attached.
            final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
            final View lastVisibleChild = listView.getChildAt(Math.min(
                    childIndex, listView.getChildCount() - 1));
            if (lastVisibleChild != null) {
                // The last child counts as fully visible only if its bottom edge does not go past
                // the list's bottom.
                if (lastVisibleChild.getBottom() > listView.getBottom()) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 选中物料转化为物料
     * @param item 选中下拉项
     * @return 物料
     */
    private Material toMaterial(MaterialListItem item){
        // Each numeric field is parsed from a string, so a non-numeric detail, material or unit
        // ID, amount, price or quantity throws here.
        Material material = new Material();
        material.setEquipWHBDetailID(Integer.parseInt(item.getDetailId()));
        material.setMaterialID(Integer.parseInt(item.getMaterialID()));
        material.setAmount(Float.parseFloat(item.getAmount()));
        material.setPrice(Float.parseFloat(item.getPrice()));
        material.setCount(Float.parseFloat(item.getQuantity()));
        material.setMaterialUseType(item.gettID());
        material.setPArea(item.getpArea());
        material.setModel(item.getModel());
        material.setName(item.getmName());
        material.setNumber(item.getmNumber());
        material.setMeasureUnitName(item.getuName());
        material.setMeasureUnitID(Integer.parseInt(item.getuID()));
        material.setFromMaterialBill(item.isFromMaterialBill());
        material.setShowCount(true);
        return material;
    }

    @Override
    public void onRefresh() {
        // The refresh is delayed one second; the handler checks isLoad when the message arrives,
        // not when the user pulls.
        handler.sendEmptyMessageDelayed(1,1000);
    }

    @Override
    public void onLoadMore() {
        // Load-more goes to the handler at once; the handler ignores it while a refresh is
        // running.
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed refresh so that it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
