/*
 * Shared engine for the auto-complete adapters. performFiltering calls the subclass's find off the
 * UI thread. publishResults then swaps the result into mRows on the UI thread and notifies the
 * view, and convertResultToString turns a chosen row back into its text. mRows is the only state
 * these share, and it is replaced whole rather than edited.
 */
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
 * 输入框提示的共同部分（AutoCompleteDeviceAdapter、AutoCompleteEmployeeAdapter、AutoCompleteExamineAdapter）：
 * 每输入一次在工作线程上用 find 查出提示行，每行一个 TextView，文字为 text(行)。
 */
public abstract class AutoCompleteListAdapter<T> extends BaseAdapter implements Filterable {

    protected Context mContext;
    /**
     * Starts empty, so getCount is 0 before any filtering has run.
     */
    protected List<T> mRows = new ArrayList<T>();

    protected AutoCompleteListAdapter(Context context) {
        mContext = context;
    }

    /** 输入的文字对应的提示行（在工作线程上调用） */
    protected abstract List<T> find(String key);

    /** 一行的文字，选中后也填进输入框 */
    protected String text(T row) {
        return String.valueOf(row);
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public T getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Subclasses that override getView skip this
        // padding and colour.
        TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
        tv.setPadding(20, 20, 20, 20);
        tv.setTextColor(Color.BLACK);
        tv.setText(text(mRows.get(position)));
        return tv;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint is passed to find as an empty string.
                List<T> rows = find(constraint == null ? "" : constraint.toString());
                FilterResults results = new FilterResults();
                results.values = rows;
                results.count = rows.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // find must return a non-null list: its size is read in performFiltering, and it
                // becomes mRows here as it is.
                mRows = (List<T>) results.values;
                notifyDataSetChanged();
            }

            @SuppressWarnings("unchecked")
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Uses the same text as the row, so what the user picks is exactly what the box
                // receives.
                return text((T) resultValue);
            }
        };
    }
}
