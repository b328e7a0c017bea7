/*
 * Binds each MaterialListItem to one row of the item_bill_list layout. The shared list-adapter
 * base supplies a view holder and calls setUI for each position, and getLayoutId tells it which
 * layout to inflate. The Type chosen at construction changes only the row styling. ITEM_TYPE rows
 * get a white background, a top margin and left padding. LIST_TYPE rows keep the look the layout
 * defines.
 */
package jeez.pms.adapter.material;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.adapter.SuperListAdapter;
import jeez.pms.bean.material.MaterialListItem;
import jeez.pms.mobilesys.R;

public class BillListAdapter extends SuperListAdapter<MaterialListItem> {

    public BillListAdapter(List<MaterialListItem> list) {
        super(list);
    }

    public BillListAdapter(List<MaterialListItem> list, Type type){
        super(list);
        this.type = type;
    }

    public enum Type{
        LIST_TYPE, ITEM_TYPE
    }

    /**
     * Defaults to LIST_TYPE, so rows built through the one-argument constructor keep the layout's
     * own styling.
     */
    private Type type = Type.LIST_TYPE;

    @SuppressLint("SetTextI18n")
    @Override
    protected void setUI(ViewHolder viewHolder, MaterialListItem itemData, int position, Context mContext) {
        LinearLayout llItem = viewHolder.getItemView(R.id.ll_undeal_item);
        if(type == Type.ITEM_TYPE){
            llItem.setBackgroundColor(Color.WHITE);
            // The cast assumes the row's layout params support margins. setMargins and setPadding
            // take raw pixel values, so 10 and 20 are pixels, not dp.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llItem.getLayoutParams();
            params.setMargins(0,10,0,0);
            llItem.setLayoutParams(params);
            llItem.setPadding(20,0,0,0);
        }
        Log.i("mmmm","position:"+position);
        TextView tvDocumentNumber = viewHolder.getItemView(R.id.tv_document_number);
        TextView tvRecord = viewHolder.getItemView(R.id.tv_record);
        TextView tvModel = viewHolder.getItemView(R.id.tv_model);
        TextView tvProducingArea = viewHolder.getItemView(R.id.tv_producing_area);
        TextView tvMeasuringUnit = viewHolder.getItemView(R.id.tv_measuring_unit);
        TextView tvNumber = viewHolder.getItemView(R.id.tv_number);
        TextView tvUnitPrice = viewHolder.getItemView(R.id.tv_unit_price);
        TextView tvMoney = viewHolder.getItemView(R.id.tv_money);

        tvDocumentNumber.setText(itemData.getBillNo());
        // Joins the material number and name with a hyphen. For example, number "M01" and name
        // "Cement" show as "M01-Cement".
        tvRecord.setText(itemData.getmNumber()+"-"+itemData.getmName());
        tvModel.setText(itemData.getModel());
        tvProducingArea.setText(itemData.getpArea());
        tvMeasuringUnit.setText(itemData.getuName());
        // Quantity, unit price and amount are shown as the item holds them; no formatting happens
        // here.
        tvNumber.setText(itemData.getQuantity());
        tvUnitPrice.setText(itemData.getPrice());
        tvMoney.setText(itemData.getAmount());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_bill_list;
    }
}
