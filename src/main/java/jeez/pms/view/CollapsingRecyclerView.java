/*
 * Builds the same collapsible section on top of a RecyclerView: a header with a title and a count,
 * an arrow icon, an optional add button, and a list that starts hidden. The constructor reads the
 * attributes, inflates the layout and then attaches the click listeners. setAdapter sets up a
 * vertical linear layout with dividers and registers an AdapterDataObserver, so updateTotal
 * refreshes the header count after full changes, inserts and removes. The add-button callback
 * reuses CollapsingListView.OnAddButtonClick, so one listener implementation can serve both views.
 */
package jeez.pms.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public class CollapsingRecyclerView extends FrameLayout {
    private String title = "明细";
    /**
     * The add button is shown by default here, while CollapsingListView hides it by default.
     */
    private boolean isShowAddButton = true;
    /**
     * The list starts collapsed, which matches the GONE visibility set in initView.
     */
    private boolean isShowContent = false;
    private int total = 0;
    private LinearLayout llMain;
    private TextView tvShowOrHide;
    private TextView tvMore;
    private RecyclerView rvContent;
    private ImageView ivIcon;
    private final Context mContext;
    /**
     * Typed with CollapsingListView's interface, not the one nested in this class, so
     * setOnAddButtonClick accepts only that type.
     */
    private CollapsingListView.OnAddButtonClick onAddButtonClick;

    public CollapsingRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CollapsingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes must be read before initView, which uses title and isShowAddButton.
        initAttrs(attrs);
        initView();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CollapsingRecyclerView);
        if (a.hasValue(R.styleable.CollapsingRecyclerView_android_title)) {
            title = a.getString(R.styleable.CollapsingRecyclerView_android_title);
        }
        isShowAddButton = a.getBoolean(R.styleable.CollapsingRecyclerView_showAdd, isShowAddButton);
        a.recycle();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_collapsing_recycler, this);
        ivIcon = (ImageView) view.findViewById(R.id.iv_list_icon);
        tvShowOrHide = (TextView) view.findViewById(R.id.tv_show_or_hide);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        llMain = (LinearLayout) view.findViewById(R.id.ll_main);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        rvContent.setVisibility(GONE);
        tvShowOrHide.setText(title + "(" + total + ")");
        showAddButton(isShowAddButton);
        // Listeners are attached only after every view has been found, since they reference
        // tvShowOrHide and tvMore.
        setListener();
    }


    private void setListener() {
        tvShowOrHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleShowStatus stores the new value, so the next tap reverses it.
                toggleShowStatus(!isShowContent);
            }
        });
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddButtonClick != null) {
                    onAddButtonClick.onAddClick(tvMore);
                }
            }
        });
    }

    public RecyclerView getRvContent() {
        return rvContent;
    }

    public void setRvContent(RecyclerView rvContent) {
        // Only the field is replaced; the inflated layout keeps its own RecyclerView, and later
        // calls such as setAdapter and toggleShowStatus act on the view passed in.
        this.rvContent = rvContent;
    }

    /**
     * 判断是否显示"+"按钮
     *
     * @param show 是否显示
     */
    private void showAddButton(boolean show) {
        tvMore.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 用来更新头布局title显示下方列表行数
     */
    @SuppressLint("SetTextI18n")
    public void setCount(int count) {
        // The count is written without updating total, so the next updateTotal overwrites it with
        // the adapter's own item count.
        tvShowOrHide.setText(title + "(" + count + ")");
    }

    /**
     * 传入适配器，并给RecyclerView的Adapter注册数据观察者，以
     * 实时改变头布局的数量显示
     *
     * @param adapter RecyclerView的适配器
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Each call adds one more divider decoration to the list and sets a fresh vertical
        // LinearLayoutManager.
        DividerItemDecoration dividerItemDecoration = new
                DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        rvContent.addItemDecoration(dividerItemDecoration);
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(adapter);
        if (adapter != null) {
            // A full change, an insert and a remove all refresh the count.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateTotal();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    updateTotal();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    updateTotal();
                }
            });
            // Runs once now so the header shows the starting count before any notification; with a
            // null adapter the header keeps its previous text.
            updateTotal();
        }
    }

    /**
     * 更新头布局数量显示
     */
    @SuppressLint("SetTextI18n")
    public void updateTotal() {
        if (rvContent != null) {
            // Requires an adapter on rvContent; inside this class it is only called after
            // setAdapter has set a non-null one. For example, 5 items with the default title gives
            // "明细(5)".
            total = rvContent.getAdapter().getItemCount();
            if (tvShowOrHide != null) {
                tvShowOrHide.setText(title + "(" + total + ")");
            }
        }
    }

    /**
     * 切换列表的展开或收起状态
     *
     * @param needShow 是否展开列表
     */
    public void toggleShowStatus(boolean needShow) {
        isShowContent = needShow;
        // The icon and the visibility are both derived from the same flag, so they cannot drift
        // apart here.
        ivIcon.setImageResource(isShowContent ? R.drawable.ic_shixin_jiantou_xia : R.drawable.ic_shixin_jiantou_you);
        rvContent.setVisibility(isShowContent ? VISIBLE : GONE);
    }

    /**
     * 设置"+"按钮的监听
     */
    public void setOnAddButtonClick(CollapsingListView.OnAddButtonClick onAddButtonClick) {
        this.onAddButtonClick = onAddButtonClick;
    }

    public interface OnAddButtonClick {
        void onAddClick(View v);
    }
}
