/*
 * A labelled text field: a title, an EditText and a bottom line, inflated together and set up from
 * the TextBox styleable attributes. Any attribute left out keeps what the layout declares. The
 * getters give callers direct access to the inner EditText.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

// 文本框：标题 + 输入框 + 底边横线
public class TextBox extends LinearLayout {
    private TextView mLine, mTitle;
    private EditText mTextBox;

    /**
     * Built from layouts only. Reads the TextBox attribute set (see attrs.xml): text, title,
     * title width (pixels, default 65), hint, input kind, editable, gravity and line type.
     */
    public TextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.textbox, this, true);
        mTitle = (TextView) rootView.findViewById(R.id.tv_textbox_title);
        mTextBox = (EditText) rootView.findViewById(R.id.et_textbox);
        mLine = (TextView) rootView.findViewById(R.id.tv_line);

        TypedArray stylearray = context.obtainStyledAttributes(attrs, R.styleable.TextBox);
        // Starting text from the layout is set before the hint and input type are applied.
        mTextBox.setText(stylearray.getString(R.styleable.TextBox_text));
        mTitle.setText(stylearray.getString(R.styleable.TextBox_label));
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        // Dimension values are turned into pixels, but the 65 default is used as raw pixels.
        linearParams.width = (int) stylearray.getDimension(R.styleable.TextBox_labelWidth, 65f);
        mTitle.setLayoutParams(linearParams);
        mTextBox.setHint(stylearray.getString(R.styleable.TextBox_hint));

        // inputKind 0, or any value not listed below, keeps the layout's input type.
        int type = stylearray.getInteger(R.styleable.TextBox_inputKind, 0);
        if (type == 1) {// 小数
            mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (type == 2) {// 数字
            mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type == 3) {// 字符串
            mTextBox.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (type == 4) {// 密码
            mTextBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The field is editable unless the layout sets editable to false; a disabled field still
        // shows its text.
        mTextBox.setEnabled(stylearray.getBoolean(R.styleable.TextBox_editable, true));

        // textGravity 0 keeps the layout's gravity; 1 aligns left and centres vertically, and 2
        // centres both ways.
        int gravity = stylearray.getInteger(R.styleable.TextBox_textGravity, 0);
        if (gravity == 1) {
            mTextBox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (gravity == 2) {
            mTextBox.setGravity(Gravity.CENTER);
        }

        // 0 shows the bottom line, 1 hides it, as in DropdownList.
        int linetype = stylearray.getInteger(R.styleable.TextBox_linetype, 0);
        if (linetype == 0) {
            mLine.setVisibility(View.VISIBLE);
        } else if (linetype == 1) {
            mLine.setVisibility(View.GONE);
        }
        stylearray.recycle();
    }

    public EditText getEditText() {
        return mTextBox;
    }

    /**
     * This returns the EditText's live text, which changes as the user types; callers that need a
     * fixed value should call toString.
     */
    public CharSequence getText() {
        return mTextBox.getText();
    }

    public void setText(String text) {
        mTextBox.setText(text);
    }
}
