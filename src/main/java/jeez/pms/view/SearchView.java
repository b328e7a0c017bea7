/*
 * Shows a title bar that turns into a search box when tapped: the title slides left, the edit
 * field and cancel button appear, and once the slide ends the hint and search icon are set and the
 * keyboard opens. isSearchStatus records whether the box is open; it stops repeat taps from
 * animating again and controls when the clear icon may show. Edits, the clear icon, the cancel
 * button and the Enter key are all passed on to an optional OnSearchTextChange listener, each
 * check being for null.
 */
package jeez.pms.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

/**
 * 自定义搜索控件
 */
public class SearchView extends FrameLayout {
    /**
     * Set on the field only when the title slide ends, so a call to setHintText takes effect the
     * next time the box opens.
     */
    private String hintText = "搜索";
    private EditText etSearch;
    private ImageView ivCancel;
    private LinearLayout llSearch;
    private Button btnCancel;
    private TextView tvLabel;
    private Context mContext;
    /**
     * True while the search box is open; the clear icon is shown only in this state.
     */
    private boolean  isSearchStatus = false;
    private OnSearchTextChange onSearchTextChange;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        LayoutInflater inflater=LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.search_view, this);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        llSearch = (LinearLayout) view.findViewById(R.id.ll_search);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        tvLabel = (TextView) view.findViewById(R.id.tv_label);
        ivCancel.setVisibility(GONE);
        // Starts closed: title visible, edit field and cancel button gone.
        showSearchBox(false);
        llSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the change into search mode animates and shows the box; a tap while it is
                // open changes nothing.
                if (!isSearchStatus) {
                    isSearchStatus = true;
                    startAnimation();
                    showSearchBox(true);
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before showSearchBox empties the text, so that text change
                // keeps the clear icon hidden.
                isSearchStatus = false;
                showSearchBox(false);
                hideSoftKeyboard(etSearch, mContext);
                // Called after the box is hidden. showSearchBox has already cleared the text,
                // which also fired textChange with empty text.
                if (onSearchTextChange != null) onSearchTextChange.cancel(true);
            }
        });
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides the icon and reports empty
                // text through textChange before cancel(true) is called.
                etSearch.setText("");
                if (onSearchTextChange != null) onSearchTextChange.cancel(true);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With text "ab" and the box open the icon shows; with empty text, or once the box
                // is closed, it is hidden.
                if (editable.toString().length() > 0 && isSearchStatus) {
                    ivCancel.setVisibility(VISIBLE);
                } else {
                    ivCancel.setVisibility(GONE);
                }
                if(onSearchTextChange != null) onSearchTextChange.textChange(editable);
            }
        });
        etSearch.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Enter triggers a search, so the key-up event does not
                // search a second time; returning false lets the field still handle the key
                // itself.
                if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction()==KeyEvent.ACTION_DOWN) {
                    hideSoftKeyboard(etSearch, mContext);
                    if (onSearchTextChange != null)
                        onSearchTextChange.search(etSearch.getText().toString().trim());
                }
                return false;
            }
        });
    }

    public void setHintText(String text){
        this.hintText = text;
    }

    /**
     * Sets the label shown while the search box is closed.
     */
    public void setTitle(String text){
        tvLabel.setText(text);
    }

    /**
     * 当前点击是否显示搜索框
     *
     * @param show
     */
    private void showSearchBox(boolean show) {
        // Defaults are for the open state. The text is cleared in both directions, and opening
        // removes the hint and icon so they appear only after the title slide ends.
        int searchVisibility = VISIBLE;
        int labelVisibility = GONE;
        if (show) {
            etSearch.setHint("");
            etSearch.setCompoundDrawables(null, null, null, null);
        } else {
            ivCancel.setVisibility(GONE);
            searchVisibility = GONE;
            labelVisibility = VISIBLE;
        }
        etSearch.setText("");
        etSearch.setVisibility(searchVisibility);
        tvLabel.setVisibility(labelVisibility);
        btnCancel.setVisibility(searchVisibility);
    }
    /**
     * The keyboard is asked for only if the view actually takes focus.
     */
    public void showSoftKeyboard(View view, Context context) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Static so it can be used without a SearchView; the keyboard is hidden only while the input
     * method is active.
     */
    public static void hideSoftKeyboard(EditText et, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }
    /**
     * 标题是点击时向左移动的动画
     */
    private void startAnimation() {
        // The label moves from its current x to the layout's start padding, e.g. a label at 300 px
        // with 24 px padding moves -276 px, over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0f, -tvLabel.getX() + llSearch.getPaddingStart(), 0f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only once the slide is over does the field get its hint and search icon, take
                // focus and open the keyboard.
                etSearch.setHint(hintText);
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.search_bar_icon_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                etSearch.setCompoundDrawables(drawable, null, null, null);
                etSearch.requestFocus();
                showSoftKeyboard(etSearch,mContext);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvLabel.setAnimation(animation);
    }

    public void setOnSearchTextChange(OnSearchTextChange onSearchTextChange) {
        this.onSearchTextChange = onSearchTextChange;
    }

    /**
     * textChange fires on every edit, including the clears done by the cancel button and the clear
     * icon; cancel(true) follows those two actions; search gets the trimmed text when Enter is
     * pressed.
     */
    public interface OnSearchTextChange{
        /**
         * 文字改变
         * @param s
         */
        void textChange(Editable s);

        /**
         * 取消
         */
        void cancel(boolean isCancel);

        /**
         * 搜索
         * @param key
         */
        void search(String key);
    }
}
