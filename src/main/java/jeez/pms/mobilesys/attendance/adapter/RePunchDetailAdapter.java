/*
 * Fills item_re_punch_detail rows for a ListView in one of two modes chosen by isSelect. In select
 * mode each row shows a checkbox whose state lives in the given ListView's checked positions and
 * in the item's check flag. Otherwise the row shows the agree box and an editable reason capped at
 * limitTextCount characters. setSelect switches the mode and asks for a redraw, so rows are
 * rebound in the new mode. When built without a ListView, checks are neither restored nor toggled.
 */
package jeez.pms.mobilesys.attendance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jeez.pms.adapter.SuperListAdapter;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.attendance.bean.RePunchItem;

/**
 * 补卡申请 撤回 界面的子项详情
 */
public class RePunchDetailAdapter extends SuperListAdapter<RePunchItem> {
    /**
     * ListView whose item-checked positions record which rows are selected; it is null when the
     * adapter is built with the two-argument constructor.
     */
    private ListView lv;
    /**
     * True for select mode, false for the agree-and-reason mode.
     */
    private boolean isSelect;
    /**
     * Maximum reason length; the watcher set in setUI trims the text back to it.
     */
    private int limitTextCount = 255;

    /**
     * 构造方法
     * @param data 数据
     * @param lv 所在的 listView
     * @param isSelect 是否选择
     */
    public RePunchDetailAdapter(List<RePunchItem> data, ListView lv, boolean isSelect) {
        super(data);
        this.lv = lv;
        this.isSelect = isSelect;
    }
    /**
     * Leaves lv null, so setUI skips both restoring and toggling selection.
     */
    public RePunchDetailAdapter(List<RePunchItem> data, boolean isSelect) {
        super(data);
        this.isSelect = isSelect;
    }

    /**
     * "选择" 设置
     * @param select true/false
     */
    public void setSelect(boolean select) {
        isSelect = select;
        notifyDataSetChanged();
    }

    /**
     * 填充数据
     * @param holder 当前holder
     * @param rePunchItem 当前数据
     * @param position 当前位置
     * @param context context
     */
    @Override
    protected void setUI(ViewHolder holder, final RePunchItem rePunchItem, final int position, final Context context) {
        LinearLayout llMain = (LinearLayout)holder.getItemView(R.id.ll_re_punch_detail_item_main);
        LinearLayout llIsAgree = (LinearLayout) holder.getItemView(R.id.ll_is_agree);
        LinearLayout llReason = (LinearLayout)holder.getItemView(R.id.ll_re_punch_reason);
        final CheckBox cbSelect = (CheckBox) holder.getItemView(R.id.cb_re_punch_select);
        final CheckBox cbIsAgree = (CheckBox)holder.getItemView(R.id.cb_is_agree);
        TextView tvReason = (TextView)holder.getItemView(R.id.tv_re_punch_reason);
        EditText etReason = (EditText)holder.getItemView(R.id.et_re_punch_reason);
        TextView tvToWorkTime = (TextView)holder.getItemView(R.id.tv_to_work_time);
        TextView tvToWorkStatus = (TextView)holder.getItemView(R.id.tv_to_work_status);
        TextView tvShouldToWorkTime = (TextView)holder.getItemView(R.id.tv_should_to_work_time);
        TextView tvOffWorkTime = (TextView)holder.getItemView(R.id.tv_off_work_time);
        TextView tvOffWorkStatus = (TextView)holder.getItemView(R.id.tv_off_work_status);
        TextView tvShouldOffWorkTime = (TextView)holder.getItemView(R.id.tv_should_off_work_time);
        // Select mode hides the agree and reason sections and disables the agree box. The else
        // branch reverses each of these settings, because a row view may be reused after a mode
        // change.
        if(isSelect) {
            cbSelect.setVisibility(View.VISIBLE);
            llIsAgree.setVisibility(View.GONE);
            cbIsAgree.setEnabled(false);
            llReason.setVisibility(View.GONE);
        } else {
            cbSelect.setVisibility(View.GONE);
            llIsAgree.setVisibility(View.VISIBLE);
            cbIsAgree.setEnabled(true);
            llReason.setVisibility(View.VISIBLE);
            etReason.setVisibility(View.VISIBLE);
            tvReason.setVisibility(View.GONE);
            llMain.setLongClickable(true);
            // The agree box reflects isAdmin only in this mode; in select mode it keeps whatever
            // state the row last had, hidden and disabled.
            cbIsAgree.setChecked(rePunchItem.isAdmin());
            // A reused row drops the watcher of its last bind, so each field has one.
            etReason.removeTextChangedListener((TextWatcher) etReason.getTag());
            etReason.setTag(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @SuppressLint("SetTextI18n")
                @Override
                public void afterTextChanged(Editable s) {
                    // A paste beyond 255 characters is cut back to 255. The deletion fires this
                    // callback again, and this time the length is within the limit.
                    if(s.length() > limitTextCount) {
                        s.delete(limitTextCount, s.length());
                        Toast.makeText(context, "不能超过" + limitTextCount + "个字符", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            etReason.addTextChangedListener((TextWatcher) etReason.getTag());
        }
        // The text fields are filled in both modes; in select mode tvReason sits inside the hidden
        // llReason.
        tvReason.setText(rePunchItem.getDescription());
        tvToWorkTime.setText(rePunchItem.getBeginDate());
        tvToWorkStatus.setText(rePunchItem.getStartRecord());
        tvShouldToWorkTime.setText(rePunchItem.getShouldBeginDate());
        tvOffWorkTime.setText(rePunchItem.getEndDate());
        tvOffWorkStatus.setText(rePunchItem.getEndRecord());
        tvShouldOffWorkTime.setText(rePunchItem.getShouldEndDate());
        // 将勾选项的状态 设置回此项
        if(lv != null) {
            // The ListView holds the selection rather than the row view, so a reused row is reset
            // to the state of its own position.
            cbSelect.setChecked(lv.isItemChecked(position));
        }
        // 在整个选项上设置点击监听，扩大 "选择" 的点击触发范围
        if(isSelect) {
            llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(lv != null) {
                        // One tap flips the box and copies the new state into both the ListView
                        // and the item, which keeps lv.isItemChecked and isCheck in agreement.
                        cbSelect.setChecked(!cbSelect.isChecked());
                        lv.setItemChecked(position, cbSelect.isChecked());
                        rePunchItem.setCheck(cbSelect.isChecked());
                    }
                }
            });
        }
    }

    /**
     * 获取layout的 id
     * @return layout_id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.item_re_punch_detail;
    }
}
