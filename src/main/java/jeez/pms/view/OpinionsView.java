package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jeez.pms.adapter.SuperListAdapter;
import jeez.pms.bean.Opinion;
import jeez.pms.mobilesys.R;

// 审批意见列表：每条意见显示审批人、时间和内容
public class OpinionsView extends LinearLayout {
    /** The opinions to list, in the order the server gives them. */
    public List<Opinion> mDataSource;
    /**
     * The bill screen's open mode, message id and reply flag, set by every caller before bind().
     * Nothing in this project reads them back yet.
     */
    public int Type;
    public int MsgID;
    public int IsCommunicate;
    private MyListView mListView;

    public OpinionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.opinions_view, this, true);
        mListView = (MyListView) rootView.findViewById(R.id.lv_opinions);
    }

    /**
     * Lists mDataSource, which the caller sets first.
     */
    public void bind() {
        mListView.setAdapter(new SuperListAdapter<Opinion>(mDataSource) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_opinion;
            }

            @Override
            protected void setUI(ViewHolder holder, Opinion item, int position, Context context) {
                TextView name = holder.getItemView(R.id.tv_opinion_name);
                TextView date = holder.getItemView(R.id.tv_opinion_date);
                TextView content = holder.getItemView(R.id.tv_opinion_content);
                name.setText(item.getUserName());
                date.setText(item.getDate());
                content.setText(item.getContent());
            }
        });
    }

    public ListView getListView() {
        return mListView;
    }
}
