/*
 * Builds a collapsible section: a header showing a title with an item count, an arrow icon, an
 * optional add button, and a list that stays hidden until the header is tapped. The constructor
 * reads the title and the add-button flag from XML attributes before inflating the layout, so the
 * header and the button start in the configured state. Tapping the header flips the stored open
 * state and shows or hides the list through toggleContent. setAdapter gives an adapter to the
 * inner list and registers an observer, so updateTotal rewrites the "title(count)" header whenever
 * the adapter reports a change.
 */
package jeez.pms.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public class CollapsingListView extends FrameLayout {
    /**
     * Whether the list is expanded; it starts false to match the GONE visibility set in initView.
     */
    private boolean isShow = false;

    private String title = "明细";

    private boolean isUseRecyclerView;

    private boolean isShowAdd = false;

    /**
     * Count shown in the header; it stays 0 until updateTotal runs, so a fresh view reads "明细(0)".
     */
    private int total;

    private LinearLayout llMain;

    private TextView tvShowOrHide;

    private TextView tvMore;

    private MyListView mlvContent;

    private ImageView ivIcon;

    private Context mContext;

    private ListAdapter adapter;

    private OnAddButtonClick onAddButtonClick;

    public CollapsingListView(Context context) {
        this(context, null);
    }

    public CollapsingListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // initAttrs must run first, because initView reads title and isShowAdd when it builds the
        // header and the add button.
        initAttrs(attrs);
        initView();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CollapsingListView);
        // Without a title attribute the default title stays.
        if (a.hasValue(R.styleable.CollapsingListView_android_title)) {
            title = a.getString(R.styleable.CollapsingListView_android_title);
        }

        // When the showAdd attribute is absent, the field's own default of false is kept.
        isShowAdd = a.getBoolean(R.styleable.CollapsingListView_showAdd, isShowAdd);
        // The TypedArray is returned to the system here and must not be read after this point.
        a.recycle();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Inflating with this as root attaches the layout to this FrameLayout, so the lookups
        // below search its children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_collapsing, this);
        ivIcon = (ImageView) view.findViewById(R.id.iv_list_icon);
        tvShowOrHide = (TextView) view.findViewById(R.id.tv_show_or_hide);
        // The header is built as title + "(" + total + ")"; with the default title and 3 items it
        // reads "明细(3)".
        tvShowOrHide.setText(title + "(" + total + ")");
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        // Must run after tvMore is found, because showAddButton dereferences it.
        showAddButton(isShowAdd);
        mlvContent = (MyListView) view.findViewById(R.id.mlv_content);
        llMain = (LinearLayout) view.findViewById(R.id.ll_main);
        mlvContent.setVisibility(GONE);

        tvShowOrHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleContent stores the state too, so taps and direct calls stay in step.
                isShow = !isShow;
                toggleContent(isShow);
            }
        });
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddButtonClick != null) {
                    // The listener receives the add button view, not this container.
                    onAddButtonClick.onAddClick(tvMore);
                }
            }
        });
    }

    /**
     * Lets callers configure the inner list directly; updateTotal reads the adapter back from this
     * list.
     */
    public MyListView getMlvContent() {
        return mlvContent;
    }

    @SuppressLint("SetTextI18n")
    public void setTitle(String title) {
        this.title = title;
        if (tvShowOrHide != null) {
            // Only the text changes here; total is not recomputed, so the old count is shown next
            // to the new title.
            tvShowOrHide.setText(title + "(" + total + ")");
        }
    }

    /**
     * Each call registers another observer on the adapter. The count is refreshed at once, so the
     * header is correct before any change is notified. A null adapter clears the list and counts 0.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // If the list view is missing, the adapter is only stored and nothing is displayed.
        if (mlvContent != null) {
            mlvContent.setAdapter(adapter);
            if (adapter != null) {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        updateTotal();
                    }
                });
            }
            updateTotal();
        }
    }

    /**
     * 切换列表的展开或收缩状态
     *
     * @param isOpen 是否展开列表
     */
    public void toggleContent(boolean isOpen) {
        isShow = isOpen;
        // The icon and the list visibility change together here, so the arrow matches whether the
        // list is showing.
        if (isOpen) {
            ivIcon.setImageResource(R.drawable.ic_shixin_jiantou_xia);
            mlvContent.setVisibility(VISIBLE);
        } else {
            ivIcon.setImageResource(R.drawable.ic_shixin_jiantou_you);
            mlvContent.setVisibility(GONE);
        }
    }

    /**
     * 更新title数量显示
     */
    @SuppressLint("SetTextI18n")
    public void updateTotal() {
        if (mlvContent != null) {
            // The adapter is read back from the list rather than taken from the field, so the
            // count follows an adapter set through getMlvContent as well.
            adapter = mlvContent.getAdapter();
            // A list without an adapter counts as 0 items.
            total = adapter == null ? 0 : adapter.getCount();
            if (tvShowOrHide != null) {
                tvShowOrHide.setText(title + "(" + total + ")");
            }
        }
    }

    /**
     * 判断是否显示添加按钮
     *
     * @param show 是否显示
     */
    public void showAddButton(boolean show) {
        // GONE rather than INVISIBLE, so a hidden button takes no room in the header row.
        if (show) {
            tvMore.setVisibility(VISIBLE);
        } else {
            tvMore.setVisibility(GONE);
        }
    }

    /**
     * Callback for the add button; CollapsingRecyclerView also takes this same type.
     */
    public interface OnAddButtonClick {
        void onAddClick(View v);
    }

    /**
     * 设置点击listener
     */
    public void setOnAddButtonClick(OnAddButtonClick onAddButtonClick) {
        this.onAddButtonClick = onAddButtonClick;
    }

    public void setDivider(int leftRightMargin, int height) {

    }
}
