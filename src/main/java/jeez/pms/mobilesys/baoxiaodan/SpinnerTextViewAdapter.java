/*
 * Adapter for a single-TextView list or spinner that shows the name of each IdNameBean. It also
 * stores the bean's id as the view's tag. getItem returns the name text, and getItemId returns the
 * bean id, so a selection yields both.
 */
package jeez.pms.mobilesys.baoxiaodan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.common.IdNameBean;

public class SpinnerTextViewAdapter extends ArrayAdapter {
    private Context cxt;
    private List<IdNameBean> list;
    private int rid = 0; // layout resource of the item TextView

    private int projectCost;


    public SpinnerTextViewAdapter(Context context, int textViewResourceId, List<IdNameBean> objects) {
        super(context, textViewResourceId, objects);
        cxt = context;
        list = objects;
        rid = textViewResourceId;
    }

    public void setProjectCost(int projectCost) {
        this.projectCost = projectCost;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout inflated from rid must have a TextView as its root, because the next line
        // casts the whole row view to one.
        View v = convertView == null ? LayoutInflater.from(cxt).inflate(rid, null) : convertView;
        TextView tv = (TextView) v;
        IdNameBean bean = list.get(position);
        tv.setText(bean.getName());
        tv.setTag(bean.getId());
        return tv;
    }

    public String getItem(int i) {
        return list.get(i).getName();
    }

    /**
     * Returns the bean's own id rather than the row position, so getSelectedItemId on a spinner
     * gives the chosen bean's id.
     */
    public long getItemId(int i) {
        return list.get(i).getId();
    }
}
