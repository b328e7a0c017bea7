/*
 * Builds a labelled dropdown row: it inflates a label, a Spinner and a bottom line, then styles
 * them from the TextBox attribute set. The label width is set from an attribute, and linetype 0
 * shows the line while 1 hides it. Callers fill and read the Spinner through getSp.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

// 下拉框
public class DropdownList extends LinearLayout {
    private TextView mLine;
    private Spinner mSp;

    public DropdownList(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dropdownlist, this, true);
        mSp = (Spinner) rootView.findViewById(R.id.sp_box);
        mLine = (TextView) rootView.findViewById(R.id.tv_line);

        // Reads the TextBox attribute set: the title, the label width and the line type.
        TypedArray stylearray = context.obtainStyledAttributes(attrs, R.styleable.TextBox);
        String title = stylearray.getString(R.styleable.TextBox_label);
        // getDimension returns pixels, and the 65f default is used as 65 pixels, not dips.
        float width = stylearray.getDimension(R.styleable.TextBox_labelWidth, 65f);
        TextView tv = (TextView) rootView.findViewById(R.id.tv_sp);
        tv.setText(title);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
        // The cast truncates any fractional pixel, so 65.7 becomes 65.
        linearParams.width = (int) width;
        tv.setLayoutParams(linearParams);

        // Values other than 0 and 1 leave the line as the layout declares it.
        int linetype = stylearray.getInteger(R.styleable.TextBox_linetype, 0);
        if (linetype == 0) {
            mLine.setVisibility(View.VISIBLE);
        } else if (linetype == 1) {
            mLine.setVisibility(View.GONE);
        }
        // Recycled only after the last attribute has been read.
        stylearray.recycle();
    }

    public Spinner getSp() {
        return mSp;
    }
}
