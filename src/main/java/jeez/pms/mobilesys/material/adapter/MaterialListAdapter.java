/*
 * Shows a list of Material items in a RecyclerView, one row each with number, name, model, area,
 * barcode, price and a check box. setData swaps in the backing list and redraws. onBindViewHolder
 * fills a row and stores its position as the row view's tag. The click listener built in
 * onCreateViewHolder reads that tag to toggle the box and copy the new state onto the matching
 * Material. Because the selection lives on each Material and is applied again on bind, ticks
 * survive row recycling.
 */
package jeez.pms.mobilesys.material.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import jeez.pms.bean.material.Material;
import jeez.pms.common.Config;
import jeez.pms.mobilesys.R;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.ViewHolder>{
    private Context context;
    private List<Material> data;

    public MaterialListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy; a null list yields zero rows.
     */
    public void setData(List<Material> mData) {
        this.data = mData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_materail_item,parent,false);
       final ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is the position stored by the latest bind, so this relies on
                // onBindViewHolder having run for this holder before any click.
                int position = (int) v.getTag();
                viewHolder.chk.setChecked(!viewHolder.chk.isChecked());
                // Writing the state onto the Material, not only onto the box, is what lets
                // onBindViewHolder restore it after the row view is reused.
                data.get(position).setSelected(viewHolder.chk.isChecked());
            }
        });

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Material material = data.get(position);
        // When Config.ApiVersion is 40902 or above, the title also carries the count; for example
        // number A01, name Pipe and count 5 give A01-Pipe(库存:5).
        if (Config.ApiVersion >= 40902) {
            holder.tView.setText(material.getNumber() + "-" + material.getName() + "(库存:" + material.getCount() + ")");
        } else {
            holder.tView.setText(material.getNumber() + "-" + material.getName());
        }
        holder.tType.setText(material.getModel());
        holder.tArea.setText(material.getPArea());
        holder.Barcode.setText(material.getBarCode());
        holder.tPrice.setText(material.getPrice() + "");
        // A price of 12 becomes 12.00 and 1.234 becomes 1.23; this text replaces the one set on
        // the line above.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        holder.tPrice.setText(decimalFormat.format(material.getPrice()));
        holder.chk.setChecked(material.isSelected());

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Until setData is called, data is null and the list shows no rows.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMain;
        TextView tView;
        TextView tType;
        TextView tArea;
        TextView Barcode;
        TextView tPrice;
        CheckBox chk;

        public ViewHolder(View view) {
            super(view);
            llMain = (LinearLayout) view.findViewById(R.id.ll_main);
            tView = (TextView) view.findViewById(R.id.title);
            tType = (TextView) view.findViewById(R.id.type);
            tArea = (TextView) view.findViewById(R.id.PArea);
            Barcode = (TextView) view.findViewById(R.id.Barcode);
            tPrice = (TextView) view.findViewById(R.id.price);
            chk = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }
}
