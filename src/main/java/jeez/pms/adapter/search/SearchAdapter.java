/*
 * Shows the string values of a SparseArray as list rows, one text row per entry. Rows follow the
 * array's key-sorted order. Keys are never displayed, and the row position, not the key, serves as
 * the item id.
 */
package jeez.pms.adapter.search;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public class SearchAdapter extends BaseAdapter {

    private Context context;
    private SparseArray<String> data;

    public SearchAdapter(Context context, SparseArray<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list, so the view shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // valueAt indexes entries by position in key order, not by key. With keys 5 and 2,
        // position 0 returns the value stored under key 2.
        return data.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A row is inflated only when no recycled view is offered. The holder stored in the
            // tag lets reused rows skip the view lookup, so only the text is reset.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
            holder.tvItem = convertView.findViewById(R.id.tv_search_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvItem.setText(data.valueAt(position));
        return convertView;
    }

    class ViewHolder {
        TextView tvItem;
    }

}
