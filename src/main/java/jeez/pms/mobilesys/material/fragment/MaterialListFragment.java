/*
 * Shows a pull-to-refresh, paged list of materials for one warehouse, fetched from the server, and
 * lets the user tick rows or search by keyword or barcode. getServerData builds a request from the
 * fragment's fields, and its callbacks only change data or scanTempData and post a message.
 * handleMessage then updates the views and calls reset, which clears the refresh, load and scan
 * flags that decide how the next response is used. Ticks sit in the adapter's map, keyed by list
 * position. A barcode search instead hands its matches to the host activity and closes it.
 */
package jeez.pms.mobilesys.material.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.adapter.MaterialDataAdapter;
import jeez.pms.asynctask.SuperGetDataAsync;
import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.Materials;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.util.ToastUtil;

public class MaterialListFragment extends Fragment implements XListView.IXListViewListener{

    private final static String EXTRA_TYPE = "EXTRA_TYPE";
    private final static String EXTRA_HOUSE_NUMBER = "EXTRA_HOUSE_NUMBER";
    private final static String EXTRA_WAREHOUSE_ID = "EXTRA_WAREHOUSE_ID";
    /**
     * Message codes posted by the request callbacks and the list listeners; handleMessage switches
     * on them.
     */
    private final static int HANDLER_CODE_REQUEST_SUCCESS  = 101;
    private final static int HANDLER_CODE_REQUEST_FAIL = 102;
    private final static int HANDLER_CODE_REQUEST_REFRESH = 103;
    private final static int HANDLER_CODE_REQUEST_LOAD = 104;
    private final static int HANDLER_CODE_REQUEST_SCAN = 105;
    private final static int HANDLER_CODE_REQUEST_LOAD_NOT_DATA = 106;

    private XListView xlvContent;
    private MaterialDataAdapter adapter;
    /**
     * Holds the matches of a barcode search between the response and the SCAN message; they are
     * never added to data.
     */
    private List<Material> scanTempData;

    /**
     * keyword is sent trimmed as filter whenever it is non-null; codeNumber is sent as barcode
     * only when it is non-empty.
     */
    private String keyword,codeNumber;
    private int type, warehouseId;
    private TextView tvTips;
    private String houseNumber;

    private Context context;

    /**
     * Paging cursor sent as Value: 0 asks for the first page, otherwise it is the MaterialID of
     * the last item shown.
     */
    private int maxId = 0;

    /**
     * Mode flags read by the response and failure paths. The first request counts as a refresh, so
     * its page replaces data.
     */
    private boolean isRefresh = true, isLoad = false, isScan = false;
    private List<Material> data = new ArrayList<>();

    public MaterialListFragment() { }

    /**
     * The values go into the arguments Bundle so that onCreate can read them back, even when the
     * system recreates the fragment.
     */
    public static MaterialListFragment newInstance(int type, String houseNumber, int warehouseId) {
        MaterialListFragment fragment = new MaterialListFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        args.putString(EXTRA_HOUSE_NUMBER, houseNumber);
        args.putInt(EXTRA_WAREHOUSE_ID,warehouseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(EXTRA_TYPE);
            houseNumber = getArguments().getString(EXTRA_HOUSE_NUMBER);
            // Without this argument the warehouse id falls back to 0.
            warehouseId = getArguments().getInt(EXTRA_WAREHOUSE_ID,0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_material_list, container, false);
        xlvContent = (XListView) view.findViewById(R.id.xlv_content);

        //只刷新，不加载更多.
        xlvContent.setPullLoadEnable(false);
        xlvContent.setXListViewListener(this);
        xlvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //getListView()的position比list的position多1
                CheckBox cb = (CheckBox) view.getTag();
                cb.toggle();//反转
                boolean isChecked = cb.isChecked();
                // Tapping the first material gives position 1 and so key 0, its index in the
                // adapter's list; tapping it again overwrites the same key with false.
                adapter.map.put(position - 1, isChecked);
            }
        });

        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        showText("正在加载数据...");

        // This first request runs with isRefresh still at its initial true and maxId at 0.
        getServerData();
        return view;
    }

    private void getServerData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
        // Value carries the paging cursor, and isHaveStock carries the type given to newInstance.
        params.put("Value", maxId);
        params.put("employeeId", 0);
        params.put("WareHouseID", warehouseId);
        params.put("isHaveStock", type);

        if (houseNumber != null) {
            params.put("houseNumber", houseNumber);
        }

        if (keyword != null) {
            params.put("filter", keyword.trim());
        }

        if (!TextUtils.isEmpty(codeNumber)) {
            params.put("barcode", codeNumber);
        }

       SuperGetDataAsync<Materials> getDataAsync = new SuperGetDataAsync<>(context, Config.GETMATERIALBYPAGE, params, Materials.class);
        getDataAsync.oklistenerSource.addListener(new jeez.pms.common.MyEventListener() {
            @Override
            public void doEvent(Object sender, Object object) {
                toggleLoadingText(false);
                Materials result = (Materials) object;
                if (result != null) {
                    // In scan mode the response skips data entirely and goes straight to the SCAN
                    // message.
                    if (isScan) {
                        scanTempData = result.getMaterials();
                        handler.sendEmptyMessage(HANDLER_CODE_REQUEST_SCAN);
                        return;
                    }

                    // A refresh replaces the list and drops the ticks, whose keys are its positions.
                    // A load-more that returns an empty page reports the end and leaves data
                    // unchanged. A null result still reports success with the current data.
                    if (isRefresh) {
                        data.clear();
                        if (adapter != null)
                            adapter.map.clear();
                    } else if(isLoad && result.getMaterials().size() ==0){
                        handler.sendEmptyMessage(HANDLER_CODE_REQUEST_LOAD_NOT_DATA);
                        return;
                    }
                    data.addAll(result.getMaterials());
                }
                handler.sendEmptyMessage(HANDLER_CODE_REQUEST_SUCCESS);
            }
        });
        getDataAsync.failListenerSource.addListener(new jeez.pms.common.MyEventListener() {
            @Override
            public void doEvent(Object sender, Object object) {
                handler.sendEmptyMessage(HANDLER_CODE_REQUEST_FAIL);
            }
        });
        getDataAsync.execute();
    }

    private void setMaterialData(List<Material> materials) {
        // The adapter is built once and afterwards only given new data, so its map of ticks lasts
        // across refreshes unless it is cleared explicitly.
        if (materials == null || materials.size() <= 0) {
            showText("没有数据");
        } else {
            toggleLoadingText(false);
            if (adapter == null) {
                adapter = new MaterialDataAdapter(context, materials);
                adapter.setHasWarehouseId(true);
                xlvContent.setAdapter(adapter);
            }
            adapter.setData(materials);
        }
    }

    /**
     * Returns null rather than an empty list when nothing has been ticked or there is no adapter
     * yet. Entries unticked later stay in the map as false and are skipped. Results follow the
     * HashMap's iteration order, which need not match list order, and each chosen item has its
     * count display turned off.
     */
    public List<Material> getSelectedData() {
        HashMap<Integer, Boolean> map = null;

        if (adapter != null) {
            map = adapter.map;
        }

        if (map == null || map.size() == 0) {
            return null;
        }

        List<Material> mResult = new ArrayList<>();

        List<Material> mMaterials = adapter.mMaterials;

        for(Map.Entry<Integer, Boolean> item : map.entrySet()) {
            if (item != null && item.getValue()) {
                mMaterials.get(item.getKey()).setShowCount(false);
                mResult.add(mMaterials.get(item.getKey()));
            }
        }

        return mResult;
    }

    /**
     * Starts a new first-page search by keyword; emptying codeNumber keeps an earlier barcode out
     * of the request.
     */
    public void filter(String keyword) {
        isRefresh = true;
        this.keyword = keyword;
        this.codeNumber = "";
        maxId = 0;
        showText("搜索中...");
        getServerData();
    }

    /**
     * Searches by barcode from the first page with an empty keyword; setting isScan sends the
     * response to the SCAN branch instead of the list.
     */
    public void filterByCodeWithIsExact(String code, boolean isExact) {
        this.keyword="";
        this.codeNumber = code;
        maxId = 0;
        isScan = true;
        getServerData();
    }

    /**
     * 显示与隐藏加载效果
     */
    private void toggleLoadingText(boolean toggle) {
        // true shows only the tip text, false shows only the list.
        xlvContent.setVisibility(toggle ? View.GONE : View.VISIBLE);
        tvTips.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    private void showText(String text) {
        toggleLoadingText(true);
        tvTips.setText(text);
    }

    /**
     * Called after every outcome except a found scan, which finishes the activity. It also turns
     * on load-more, which starts disabled, so paging becomes possible only after the first
     * response.
     */
    private void reset() {
        isScan = false;
        codeNumber = "";
        isRefresh = false;
        isLoad = false;
        xlvContent.stopRefresh();
        xlvContent.stopLoadMore();

        xlvContent.setPullLoadEnable(true);
        xlvContent.setPullRefreshEnable(true);
    }

    /**
     * Runs on the looper of the thread that constructs the fragment, so results reach the views
     * there in the order they were posted.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE_REQUEST_SUCCESS:
                    if (data.size() <= 0) {
                        showText("没有数据");
                    } else {
                        setMaterialData(data);
                    }
                    reset();
                    break;
                case HANDLER_CODE_REQUEST_FAIL:
                    // A failed refresh empties the list and the ticks and shows the failure text;
                    // a failed load-more keeps the list and shows a short toast.
                    if (isRefresh) {
                        data.clear();
                        if (adapter != null)
                            adapter.map.clear();
                        showText("数据加载失败");
                    } else if (isLoad) {
                        ToastUtil.showToast(context, "数据加载失败", Toast.LENGTH_SHORT);
                    }
                    reset();
                    break;
                case HANDLER_CODE_REQUEST_REFRESH:
                    // A refresh is ignored while a load-more is pending, and the reverse applies
                    // below; an ignored refresh clears its flag so that the load-more's page is
                    // added to the list.
                    if (!isLoad) {
                        maxId = 0;
                        getServerData();
                    } else {
                        isRefresh = false;
                    }
                    break;
                case HANDLER_CODE_REQUEST_LOAD:
                    if (!isRefresh) {
                        // For example, if the last shown item has MaterialID 250, the next request
                        // sends Value 250. While a refresh is pending the load is dropped, and
                        // isLoad stays set until that refresh's reset clears it.
                        if (data.size() > 0)
                            maxId = data.get(data.size() - 1).getMaterialID();
                        getServerData();
                    }
                    break;

                case HANDLER_CODE_REQUEST_SCAN:

                    //直接返回扫描回来的
                    if (scanTempData == null || scanTempData.size() <= 0) {
                        ToastUtil.showToast(context, "未找到与条码对应的物料", Toast.LENGTH_SHORT);
                        reset();
                        return;
                    }
                    // Turns off the count display on each match, as getSelectedData does for
                    // ticked items.
                    for (Material info : scanTempData) {
                        info.setShowCount(false);
                    }

                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    // The list is stored in the Bundle as Serializable, so its runtime type must
                    // implement Serializable or the cast throws.
                    b.putSerializable("material",(Serializable)scanTempData);
                    intent.putExtras(b);
                    // The matches go back under the key material with RESULT_CANCELED as the
                    // result code, and the host activity is then finished.
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                    getActivity().finish();

                    break;

                case HANDLER_CODE_REQUEST_LOAD_NOT_DATA:
                    ToastUtil.showToast(context, "已加载完数据", Toast.LENGTH_SHORT);
                    reset();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Whether the refresh goes ahead is decided in the handler, where it is checked against a
        // pending load-more.
        handler.sendEmptyMessage(HANDLER_CODE_REQUEST_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // The matching check against a pending refresh happens in the LOAD branch of the handler.
        isLoad = true;
        handler.sendEmptyMessage(HANDLER_CODE_REQUEST_LOAD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages that are still queued, so they do not touch the views or finish the
        // activity after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
