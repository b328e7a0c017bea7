/*
 * A titled Spinner that lists the names of CommonItems. mItems keeps the items in the same order
 * as the adapter, so getItemId can map the selected position back to an item's ID.
 */
package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.CommonItem;
import jeez.pms.mobilesys.R;

// 下拉选择框：标题 + 列出 CommonItem 名称的下拉框
public class DropdownListView extends LinearLayout {
    private TextView mTitle;
    private Spinner mSp;
    /**
     * Index i of mItems is the item shown at adapter position i, and getItemId depends on that
     * order.
     */
    private List<CommonItem> mItems = new ArrayList<CommonItem>();

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dropdownlistview, this, true);
        mTitle = (TextView) rootView.findViewById(R.id.tv_dropdown_title);
        mSp = (Spinner) rootView.findViewById(R.id.sp_dropdown);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Space between the title and the drop-down, in dip.
     */
    public void setMarginLeft(int margin) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mSp.getLayoutParams();
        // The value is converted from dp to pixels; at density 1.5 a margin of 10 becomes 15
        // pixels.
        linearParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                getResources().getDisplayMetrics());
        mSp.setLayoutParams(linearParams);
    }

    /**
     * Lists the items' names; the first one is selected.
     */
    public void bindData(List<CommonItem> items) {
        // The caller's list is kept as it is, so changing it later without calling bindData again
        // breaks the match between positions and IDs.
        mItems = items;
        List<String> names = new ArrayList<String>();
        for (CommonItem item : items) {
            names.add(item.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSp.setAdapter(adapter);
    }

    /**
     * The ID of the selected item, or 0 while nothing is listed.
     */
    public int getItemId() {
        // An empty spinner reports no selection as a negative position, which the range check
        // turns into 0.
        int position = mSp.getSelectedItemPosition();
        if (position < 0 || position >= mItems.size()) {
            return 0;
        }
        return mItems.get(position).getID();
    }
}
