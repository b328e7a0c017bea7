/*
 * Builds a labelled autocomplete field: a title, an AutoCompleteTextView and a bottom line,
 * inflated together and set up from the TextBox styleable attributes. Callers reach the input only
 * through getAuto, for example to give it an adapter.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

// 自动完成文本框：标题 + 自动完成输入框 + 底边横线
public class AutoCompleteTextBox extends LinearLayout {
    private AutoCompleteTextView mAuto;

    /**
     * Built from layouts only. Reads the TextBox attribute set: title, title width (pixels,
     * default 65), hint and line type (0 shows the bottom line, 1 hides it).
     */
    public AutoCompleteTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout's views become children of this view, so rootView is
        // this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.autocompletetextbox, this, true);
        TextView title = (TextView) rootView.findViewById(R.id.tv_textbox_title);
        mAuto = (AutoCompleteTextView) rootView.findViewById(R.id.actv_textbox);
        TextView line = (TextView) rootView.findViewById(R.id.tv_line);

        TypedArray stylearray = context.obtainStyledAttributes(attrs, R.styleable.TextBox);
        title.setText(stylearray.getString(R.styleable.TextBox_label));
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        // getDimension turns dp or sp values from the layout into pixels, but the default 65 is
        // used as raw pixels.
        linearParams.width = (int) stylearray.getDimension(R.styleable.TextBox_labelWidth, 65f);
        title.setLayoutParams(linearParams);
        mAuto.setHint(stylearray.getString(R.styleable.TextBox_hint));
        // A linetype other than 0 or 1 leaves the line as the layout declares it.
        int linetype = stylearray.getInteger(R.styleable.TextBox_linetype, 0);
        if (linetype == 0) {
            line.setVisibility(View.VISIBLE);
        } else if (linetype == 1) {
            line.setVisibility(View.GONE);
        }
        // The TypedArray is recycled only after every attribute has been read, because reads after
        // recycle are not allowed.
        stylearray.recycle();
    }

    public AutoCompleteTextView getAuto() {
        return mAuto;
    }
}
