/*
 * Adapter over the points of one inspection line. Each row's state comes from two values: the
 * item's IsChecked flag and whether its ID equals currentItemID. Only the unchecked current row
 * shows the sign button. Rows are recycled, so getView rewrites every field it uses on each call.
 */
package jeez.pms.mobilesys.inspection;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.PointItemViewModel;
import jeez.pms.mobilesys.R;

/**
 * 巡检线路的巡检点：已巡检、当前巡检点（可签到）、未巡检。点签到时向 handler 发 what=1，obj=行号
 */
public class InspectionLineShowAdapter extends BaseAdapter {
    private final Context context;
    private final List<PointItemViewModel> list;
    /**
     * This is an item ID, not a list position. A row is the current one only when its ID equals
     * this value and it is still unchecked.
     */
    private final int currentItemID;
    private final Handler handler;

    public InspectionLineShowAdapter(Context context, List<PointItemViewModel> list, int currentItemID, Handler handler) {
        this.context = context;
        this.list = list;
        this.currentItemID = currentItemID;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the point's own ID, so the id argument of an item click is that ID rather than
        // the position.
        return list.get(position).getID();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is inflated only when there is none to recycle; a recycled view may still
            // hold another row's text, colour and button state.
            convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_inspection_line, parent, false);
        }
        PointItemViewModel item = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_point_name);
        TextView state = (TextView) convertView.findViewById(R.id.tv_point_state);
        Button sign = (Button) convertView.findViewById(R.id.bt_sign);
        name.setText(item.getPointShowNo() + ". " + item.getPointName());
        // Example: an item with IsChecked 1 whose ID equals currentItemID is not current; it shows
        // "已巡检" and no sign button.
        boolean current = item.getIsChecked() == 0 && item.getID() == currentItemID;
        // Any non-zero IsChecked counts as checked and takes priority over the current-point case.
        if (item.getIsChecked() != 0) {
            state.setText("已巡检");
            state.setTextColor(context.getResources().getColor(R.color.inspection_checked));
        } else if (current) {
            state.setText("当前巡检点");
            state.setTextColor(context.getResources().getColor(R.color.inspection_current));
        } else {
            state.setText("未巡检");
            state.setTextColor(context.getResources().getColor(R.color.inspection_waiting));
        }
        // GONE rather than INVISIBLE, so rows without the button take no space for it.
        sign.setVisibility(current ? View.VISIBLE : View.GONE);
        // The listener is set on every row, even hidden ones, so a recycled view always carries
        // the position of the row it now shows.
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is boxed into an Integer as obj, so the receiver must index the
                // same list this adapter was built with.
                handler.obtainMessage(1, position).sendToTarget();
            }
        });
        return convertView;
    }
}
