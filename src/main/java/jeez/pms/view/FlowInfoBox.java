/*
 * Builds a single-row form item with a title, an editable text box, an optional right-side icon
 * and a bottom line. Only a code-side constructor exists, and initView applies the field defaults:
 * line shown, title width 80 dip, box disabled, icon hidden. Each setter stores its value and
 * applies it to the views at once, so the row can be reconfigured after construction. Two integer
 * codes drive the behaviour: gravity (1 left, 2 center) and type, which picks an input type or
 * attaches a TwoDecimalListener.
 */
package jeez.pms.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.listener.TwoDecimalListener;
import jeez.pms.mobilesys.R;

// 自定义信息条目（单条）
public class FlowInfoBox extends LinearLayout {
    private TextView mLine, mTitle;
    private EditText mTextBox;
    private ImageView imgbt_time;
    /**
     * Both flags start false, so initView hides the icon and disables the text box.
     */
    private boolean isRightIcon = false, isEnable = false;
    private int gravity = 0, type = 0; // gravity 1：靠左，2：居中
    // type 1：小数，2：数字，3：字符串，4：密码，5：两位小数
    private int linetype = 0; // 0：需要底边横线，1：去掉底边横线
    /**
     * Title width in dip; it is passed through CommonUtils.dip2px before it becomes the layout
     * width.
     */
    private float width = 80;
    private Context mContext;
    private LinearLayout llContent;

    public FlowInfoBox(Context context) {
        // Null attributes are passed, so nothing is read from XML and all configuration comes from
        // the setters.
        super(context, null);
        mContext = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.flowinfobox, this, true);
        llContent = (LinearLayout) rootView.findViewById(R.id.ll_common_item_content);
        mTextBox = (EditText) rootView.findViewById(R.id.editText1);
        imgbt_time = (ImageView) rootView.findViewById(R.id.imgbt_time);
        mTitle = (TextView) rootView.findViewById(R.id.textView1);
        mLine = (TextView) rootView.findViewById(R.id.tv_line);
        // With the field defaults these checks take the line-shown branch; they follow the same
        // rules as setLinetype.
        if (linetype == 0) {
            mLine.setVisibility(View.VISIBLE);
        } else if (linetype == 1) {
            mLine.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams(); // 取控件textView当前的布局参数
        linearParams.width = CommonUtils.dip2px(mContext, width); // 单位为dip
        mTitle.setLayoutParams(linearParams);
        mTextBox.setEnabled(isEnable);

        if (isRightIcon) {
            // A right padding of 45 raw pixels, not converted from dip, leaves room so the text
            // does not run under the icon.
            mTextBox.setPadding(mTextBox.getPaddingLeft(), mTextBox.getPaddingTop(), 45, mTextBox.getPaddingBottom());
            imgbt_time.setVisibility(View.VISIBLE);
        } else {
            // This writes back the current padding, so the box keeps whatever padding it already
            // has.
            mTextBox.setPadding(mTextBox.getPaddingLeft(), mTextBox.getPaddingTop(), mTextBox.getPaddingRight(), mTextBox.getPaddingBottom());
            imgbt_time.setVisibility(View.GONE);
        }

        if (gravity == 1) {
            mTextBox.setGravity(Gravity.LEFT);
        } else if (gravity == 2) {
            mTextBox.setGravity(Gravity.CENTER);
        }

        if (type == 1) {// 小数
            mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        if (type == 2) {// 数字
            mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (type == 3) {// 字符串
            mTextBox.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (type == 4) {// 密码
            mTextBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (type == 5) {// 两位小数
            // Type 5 only adds the listener here; the input type stays as the layout set it.
            mTextBox.addTextChangedListener(new TwoDecimalListener(mTextBox));
        }


    }

    public TextView getTitle() {
        return mTitle;
    }

    public ImageView getRightIconView() {
        return imgbt_time;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public CharSequence getText() {
        // Returns the box's live Editable, so later edits show through the same object.
        return mTextBox.getText();
    }

    public void setText(String text) {
        mTextBox.setText(text);
    }

    /**
     * Passing true shows the icon with the codebar image; false only stores the flag and leaves
     * the icon and the padding as they are.
     */
    public void setIVScan(boolean check) {
        isRightIcon = check;
        if (isRightIcon) {
            imgbt_time.setImageResource(R.drawable.codebar);
            mTextBox.setPadding(mTextBox.getPaddingLeft(), mTextBox.getPaddingTop(), 45, mTextBox.getPaddingBottom());
            imgbt_time.setVisibility(View.VISIBLE);
        }
    }

    public void setMaxLength(int maxLength) {
        // Replaces all existing input filters with this single length limit.
        mTextBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public EditText getEditText() {
        return mTextBox;
    }

    public float getwidth() {
        return width;
    }

    /**
     * The new width is applied to the title at once, using the same dip conversion as initView.
     */
    public void setwidth(float width) {
        this.width = width;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        linearParams.width = CommonUtils.dip2px(mContext, this.width); // 单位为dip
        mTitle.setLayoutParams(linearParams);
    }

    public int getgravity() {
        return gravity;
    }

    /**
     * Codes other than 1 and 2 are stored but leave the text gravity unchanged.
     */
    public void setgravity(int type) {
        this.gravity = type;
        if (this.gravity == 1) {
            mTextBox.setGravity(Gravity.LEFT);
        } else if (this.gravity == 2) {
            mTextBox.setGravity(Gravity.CENTER);
        }
    }

    public int gettype() {
        return type;
    }

    /**
     * Here the codes map as 1 number, 2 decimal, 3 password and 5 decimal plus TwoDecimalListener;
     * any other value is only stored.
     */
    public void settype(int type) {
        this.type = type;
        if (this.type == 1) {// 数字
            mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (this.type == 2) {// 小数
            mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        if (this.type == 3) {// 密码
            mTextBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (this.type == 5) {
            mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Every call with 5 adds another TwoDecimalListener, and the listeners added earlier
            // stay attached.
            mTextBox.addTextChangedListener(new TwoDecimalListener(mTextBox));
        }
    }

    public boolean isRightIcon() {
        return isRightIcon;
    }

    public void setRightIcon(boolean isRightIcon) {
        this.isRightIcon = isRightIcon;
        if (this.isRightIcon) {
            mTextBox.setPadding(mTextBox.getPaddingLeft(), mTextBox.getPaddingTop(), 45, mTextBox.getPaddingBottom());
            imgbt_time.setVisibility(View.VISIBLE);
        } else {
            // The padding is rewritten unchanged, so a 45-pixel right padding from an earlier true
            // call remains.
            mTextBox.setPadding(mTextBox.getPaddingLeft(), mTextBox.getPaddingTop(), mTextBox.getPaddingRight(), mTextBox.getPaddingBottom());
            imgbt_time.setVisibility(View.GONE);
        }
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
        // The flag and the box's enabled state are kept in step; getText still returns the content
        // while the box is disabled.
        mTextBox.setEnabled(this.isEnable);
    }

    public int getLinetype() {
        return linetype;
    }

    public void setLinetype(int linetype) {
        this.linetype = linetype;
        // Values other than 0 and 1 are stored but do not change the line visibility.
        if (linetype == 0) {
            mLine.setVisibility(View.VISIBLE);
        } else if (linetype == 1) {
            mLine.setVisibility(View.GONE);
        }
    }

    // 将内容区域的底部外边距设为8dip
    public void setMargin() {
        // The left, top and right margins are kept as they are, and the cast requires that
        // llContent's parent gives it margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) llContent.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.rightMargin, CommonUtils.dip2px(mContext, 8));
        llContent.setLayoutParams(layoutParams);
    }
}
