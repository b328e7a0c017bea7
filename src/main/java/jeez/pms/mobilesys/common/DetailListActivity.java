/*
 * Base screen for lists where several rows can be picked. It sets up a title bar with a back
 * button, a "完成" text and an optional "全选" button, plus either a pull-to-refresh XListView or a
 * plain ListView, both in multiple-choice mode. Subclasses supply the title, the two layout flags,
 * initData, refreshData and loadMoreData. A Handler keeps refresh and load-more from running at
 * the same time. Subclasses must call successGetData when a load finishes, because that is the
 * only step that re-enables the list and clears the busy flags.
 */
package jeez.pms.mobilesys.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.SearchView;

public abstract class DetailListActivity extends BaseActivity implements XListView.IXListViewListener {
    protected XListView xlvContent;
    protected ListView lvContent;
    private ImageButton ibBack;
    private Button btnMore;
    protected LinearLayout llRight;
    protected TextView tvSelectAll;
    protected TextView tvFinish;
    protected SearchView svSearch;
    private TextView tvTitle;
    /**
     * Starts as true, so a load-more request is ignored until the first successGetData clears it.
     */
    protected boolean isRefresh = true;
    protected boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_list);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        // initView runs before initData, so subclass data code can use the views. The
        // isShowSelectAllButton and isUsePullListView hooks are called during initView, so they
        // cannot depend on anything initData sets up.
        initView();
        initData();
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.bt_back);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setImageResource(R.drawable.imageback);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);

        tvTitle = (TextView) findViewById(R.id.titlestring);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getTitleText());

        llRight = (LinearLayout) findViewById(R.id.ll_right);
        if (isShowSelectAllButton()) {
            // Index 0 places the select-all view ahead of whatever llRight already holds.
            llRight.addView(createSelectAllButton(), 0);
        }

        btnMore = (Button) findViewById(R.id.bt_tlist);
        btnMore.setVisibility(View.GONE);

        tvFinish = (TextView) findViewById(R.id.tv_cehui);
        tvFinish.setText("完成");
        tvFinish.setVisibility(View.VISIBLE);

        xlvContent = (XListView) findViewById(R.id.xlv_content);
        lvContent = (ListView) findViewById(R.id.lv_content);
        // Only one of the two lists is ever visible. Both get multiple-choice mode, so selection
        // works the same way with either one.
        if (isUsePullListView()) {
            xlvContent.setXListViewListener(this);
            xlvContent.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            xlvContent.setVisibility(View.VISIBLE);
            lvContent.setVisibility(View.GONE);
        } else {
            lvContent.setVisibility(View.VISIBLE);
            lvContent.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            xlvContent.setVisibility(View.GONE);
        }

        svSearch = (SearchView) findViewById(R.id.sv_material_bill_search);

        setListener();
    }

    private void setListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DetailListActivity.this.finish();
            }
        });
    }

    /**
     * Posts message 3 instead of touching the views directly. The reset therefore runs on the
     * handler's thread, after any queued refresh or load message.
     */
    protected void successGetData() {
        handler.sendEmptyMessage(3);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {//刷新
                // A refresh starts only if no load-more is running. It disables the list and
                // pull-to-load so that a load cannot begin until message 3 arrives.
                if (!isLoad) {
                    xlvContent.setEnabled(false);
                    xlvContent.setPullLoadEnable(false);
                    isRefresh = true;
                    refreshData();
                }
            } else if (msg.what == 2) {//上拉加载更多
                // The mirror case: a load-more starts only if no refresh is running, and it blocks
                // pull-to-refresh until it finishes.
                if (!isRefresh) {
                    xlvContent.setEnabled(false);
                    xlvContent.setPullRefreshEnable(false);
                    isLoad = true;
                    loadMoreData();
                }
            } else if (msg.what == 3) {
                // Undoes both busy states: the list is enabled again, both pull directions are
                // restored, and both flags are cleared.
                xlvContent.setEnabled(true);
                xlvContent.stopLoadMore();
                xlvContent.stopRefresh();
                xlvContent.setPullLoadEnable(true);
                xlvContent.setPullRefreshEnable(true);
                isRefresh = false;
                isLoad = false;
            }
        }
    };

    protected abstract String getTitleText();

    private TextView createSelectAllButton() {
        tvSelectAll = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvSelectAll.setLayoutParams(layoutParams);
        // The view holds this same LayoutParams object, so setting gravity after setLayoutParams
        // still takes effect when the view is laid out.
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        tvSelectAll.setPadding(CommonUtils.dip2px(this, 10), CommonUtils.dip2px(this, 10), CommonUtils.dip2px(this, 10), CommonUtils.dip2px(this, 10));
        tvSelectAll.setText("全选");
        tvSelectAll.setTextColor(ContextCompat.getColor(this, R.color.infocolor));
        tvSelectAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvSelectAll.setTag("SelectAll");
        return tvSelectAll;
    }

    protected abstract boolean isShowSelectAllButton();

    protected abstract boolean isUsePullListView();

    protected abstract void initData();

    @Override
    public void onRefresh() {
        // A refresh is posted with a 1000 ms delay, while load-more is posted at once.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onLoadMore() {
        handler.sendEmptyMessage(2);
    }

    protected abstract void refreshData();

    protected abstract void loadMoreData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including a delayed refresh, so refreshData and the view updates
        // do not run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
