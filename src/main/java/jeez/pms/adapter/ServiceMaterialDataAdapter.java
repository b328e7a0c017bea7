/*
 * Reuses its parent's row binding, then adds to each row after super.getView has set it up, so the
 * parent's own count handling is attached first.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import jeez.pms.bean.material.Material;
import jeez.pms.mobilesys.R;

/**
 * 维修单、派工单和维修详情的物料列表：行与领料单的物料行（MaterialListAdapter）相同。type 为打开单据的方式，
 * 2、3 只看；没有 handler 时数量不能改，删除后 handler 收到 9001，改了数量（金额 = 单价 × 数量）收到 514。
 */
public class ServiceMaterialDataAdapter extends MaterialListAdapter {

    /** 列表本身：行里改的数量和删除都写在这里 */
    public List<Material> mMaterials;
    /** 出入库数量控制：从领料单选的物料在数量框里提示剩余数量 */
    private boolean mControl;

    public ServiceMaterialDataAdapter(Context context, List<Material> materials, int type) {
        this(context, materials, type, null);
    }

    public ServiceMaterialDataAdapter(Context context, List<Material> materials, int type, Handler handler) {
        // type >= 2 becomes the boolean passed to the parent: 0 and 1 give false, 2 and 3 give
        // true.
        super(context, materials, type >= 2, handler, 0);
        // Takes the list the parent reports through getDataSource, so the positions used here
        // match the parent's rows.
        mMaterials = getDataSource();
    }

    public void setControl(boolean control) {
        mControl = control;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final Material material = mMaterials.get(position);
        EditText count = (EditText) view.findViewById(R.id.et_material_count);
        // The hint appears only when quantity control is on and the material has a detail ID above
        // 0. For example, a remaining quantity of 5 shows "剩余5".
        if (mControl && material.getEquipWHBDetailID() > 0) {
            count.setHint("剩余" + material.getShenYuQuantity());
        }
        // after the count watcher of MaterialListAdapter, which has set the count
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The amount is recomputed from the material's current count: price 2.5 and count
                // 4 give 10.
                material.setAmount(material.getPrice() * material.getCount());
                myhandler.sendEmptyMessage(514);
            }
        });
        return view;
    }
}
