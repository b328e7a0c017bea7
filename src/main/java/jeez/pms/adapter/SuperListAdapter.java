package jeez.pms.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter for lists whose rows come from one layout: subclasses give the layout and fill a
 * row in setUI. The list is held by reference, so changes made to it show after
 * notifyDataSetChanged.
 */
public abstract class SuperListAdapter<T> extends BaseAdapter {
    private List<T> mData;

    public SuperListAdapter(List<T> data) {
        this.mData = data;
    }

    /**
     * Replaces the list and redraws the rows.
     */
    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setUI(holder, (T) getItem(position), position, parent.getContext());
        return convertView;
    }

    protected abstract int getLayoutId();

    protected abstract void setUI(ViewHolder holder, T item, int position, Context context);

    /**
     * Holds one row and caches the views found in it by id.
     */
    public static class ViewHolder {
        private final View mItemView;
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.mItemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getItemView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = mItemView.findViewById(id);
                mViews.put(id, view);
            }
            return (V) view;
        }
    }
}
