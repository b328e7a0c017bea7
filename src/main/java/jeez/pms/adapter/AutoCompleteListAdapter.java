package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框提示的共同部分（AutoCompleteDeviceAdapter、AutoCompleteEmployeeAdapter）：每输入一次在工作线程上用
 * find 查出提示行，每行一个 TextView。
 */
public abstract class AutoCompleteListAdapter extends BaseAdapter implements Filterable {

    protected Context mContext;
    private List<String> mRows = new ArrayList<String>();

    protected AutoCompleteListAdapter(Context context) {
        mContext = context;
    }

    /** 输入的文字对应的提示行（在工作线程上调用） */
    protected abstract List<String> find(String key);

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public String getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
        tv.setPadding(20, 20, 20, 20);
        tv.setTextColor(Color.BLACK);
        tv.setText(mRows.get(position));
        return tv;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> rows = find(constraint == null ? "" : constraint.toString());
                FilterResults results = new FilterResults();
                results.values = rows;
                results.count = rows.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mRows = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
