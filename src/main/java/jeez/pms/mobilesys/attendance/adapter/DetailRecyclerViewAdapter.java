/*
 * Shows the RePunchItem rows of a make-up punch request in a RecyclerView. onCreateViewHolder
 * inflates item_re_punch_detail, and the ViewHolder looks up its views once. onBindViewHolder
 * fills the time, status and reason fields from data, caps the reason EditText at limitTextCount
 * characters and wires a long press to deleteItem. The adapter works on the caller's own list, so
 * a confirmed delete removes the item from that same list before the rows are redrawn.
 */
package jeez.pms.mobilesys.attendance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.attendance.bean.RePunchItem;
import jeez.pms.view.CommonDialog;

/**
 * 补卡申请 撤回页的 子项展示adapter
 */
public class DetailRecyclerViewAdapter extends RecyclerView.Adapter<DetailRecyclerViewAdapter.ViewHolder> {
    /**
     * Used to inflate rows, to show the length toast and to build the delete dialog.
     */
    private Context context;
    private List<RePunchItem> data;
    /**
     * Maximum length of the reason text; the watcher in onBindViewHolder cuts off anything past
     * it.
     */
    private int limitTextCount = 255;

    public DetailRecyclerViewAdapter(Context context, List<RePunchItem> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * 创建 viewHolder
     * @param parent 父布局
     * @param viewType 创建新view时用得到的参数
     * @return 创建的holder
     */
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_re_punch_detail, parent, false);
        return new ViewHolder(view);
    }

    /**
     * View的绑定方法
     * @param holder viewHolder
     * @param position 当前 Item 位置
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Every field is read with data.get(position), so position must be below getItemCount; the
        // texts come straight from the item's getters.
        holder.tvReason.setText(data.get(position).getDescription());
        holder.tvToWorkTime.setText(data.get(position).getBeginDate());
        holder.tvToWorkStatus.setText(data.get(position).getStartRecord());
        holder.tvShouldToWorkTime.setText(data.get(position).getShouldBeginDate());
        holder.tvOffWorkTime.setText(data.get(position).getEndDate());
        holder.tvOffWorkStatus.setText(data.get(position).getEndRecord());
        holder.tvShouldOffWorkTime.setText(data.get(position).getShouldEndDate());
        // The agree box mirrors isAdmin and is set on every bind, so a reused row never keeps the
        // tick of the item it showed before.
        holder.cbIsAgree.setChecked(data.get(position).isAdmin());
        // A reused row drops the watcher of its last bind, so each field has one.
        holder.etReason.removeTextChangedListener((TextWatcher) holder.etReason.getTag());
        // The new watcher is stored in the EditText's tag so that the next bind of this row can
        // find and remove it; the tag slot of etReason serves only this purpose.
        holder.etReason.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting 300 characters calls delete(255, 300) and leaves 255. That edit
                // fires afterTextChanged again, but the length is no longer over the limit, so the
                // trimming stops there. The watcher only trims; nothing here writes the text back
                // into the item.
                if (s.length() > limitTextCount) {
                    s.delete(limitTextCount, s.length());
                    Toast.makeText(context, "不能超过" + limitTextCount + "个字符", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.etReason.addTextChangedListener((TextWatcher) holder.etReason.getTag());
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position captured here belongs to this bind. After a delete,
                // notifyDataSetChanged rebinds the visible rows, so their listeners pick up
                // current positions.
                deleteItem(position);
                return false;
            }
        });
    }

    /**
     * 加载数量
     * @return 加载数量
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return data == null ? 0 : data.size();
    }

    /**
     * 长按删除 Item
     * @param position 指定位置
     */
    private void deleteItem(final int position) {
        // Opens a confirm dialog; only the right button (确定) removes the item, while the left one
        // (取消) just closes the dialog.
        new CommonDialog(context, "您确定要删除吗？", "取消", "确定") {
            @Override
            public void onBtnRightClick() {
                // Removing an item shifts every later item down by one, so the whole set is
                // redrawn rather than a single row.
                data.remove(position);
                notifyDataSetChanged();
                dismiss();
            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        }.show();
    }

    /**
     * 界面viewHolder 初始化展示项
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMain;
        LinearLayout llIsAgree;
        LinearLayout llReason;
        CheckBox cbSelect;
        CheckBox cbIsAgree;
        TextView tvReason;
        EditText etReason;
        TextView tvToWorkTime;
        TextView tvToWorkStatus;
        TextView tvShouldToWorkTime;
        TextView tvOffWorkTime;
        TextView tvOffWorkStatus;
        TextView tvShouldOffWorkTime;

        /**
         * Looks up every row view once so that binding only sets values. llMain, llIsAgree,
         * llReason and cbSelect are stored but never touched in onBindViewHolder, so cbSelect
         * stays in the state set here for as long as the row exists.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llMain = (LinearLayout) itemView.findViewById(R.id.ll_re_punch_detail_item_main);
            llIsAgree = (LinearLayout) itemView.findViewById(R.id.ll_is_agree);
            llReason = (LinearLayout) itemView.findViewById(R.id.ll_re_punch_reason);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_re_punch_select);
            cbIsAgree = (CheckBox) itemView.findViewById(R.id.cb_is_agree);
            tvReason = (TextView) itemView.findViewById(R.id.tv_re_punch_reason);
            etReason = (EditText) itemView.findViewById(R.id.et_re_punch_reason);
            tvToWorkTime = (TextView) itemView.findViewById(R.id.tv_to_work_time);
            tvToWorkStatus = (TextView) itemView.findViewById(R.id.tv_to_work_status);
            tvShouldToWorkTime = (TextView) itemView.findViewById(R.id.tv_should_to_work_time);
            tvOffWorkTime = (TextView) itemView.findViewById(R.id.tv_off_work_time);
            tvOffWorkStatus = (TextView) itemView.findViewById(R.id.tv_off_work_status);
            tvShouldOffWorkTime = (TextView) itemView.findViewById(R.id.tv_should_off_work_time);

            // 将 "选择" 全部默认隐藏
            cbSelect.setVisibility(View.GONE);
        }
    }
}
