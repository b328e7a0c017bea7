/*
 * Renders each Material as a row showing name (with stock when known), model, origin area, price,
 * count, unit, an optional batch number and an optional use-type spinner. Edits to count, batch
 * number and use type go straight back into the same list that getDataSource returns. nameList
 * must be set through setMaterialPurpose before rows bind for the spinner to be filled. Whether a
 * handler was passed decides editability: without one, the count and batch fields are disabled and
 * a long press does nothing. With one, a long press opens a confirmation dialog whose confirm
 * button removes the material, refreshes the list and messages the handler.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.material.Material;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.Config;
import jeez.pms.common.IdNameBean;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.baoxiaodan.SpinnerTextViewAdapter;
import jeez.pms.view.CommonDialog;

/**
 * @ClassName: MaterialListAdapter
 * @Description:领用物品列表适配器
 *
 */
public class MaterialListAdapter extends BaseAdapter {

    private static final String TAG = "MaterialListAdapter";
    private Context mContext;
    private List<Material> materials;
    private List<IdNameBean> nameList;
    /**
     * Starts false and becomes true after the first confirmed delete; from then on
     * setMaterialCount shows every row's count, even for materials whose isShowCount is false.
     */
    private boolean isDelete = false;
    protected Handler myhandler;
    private boolean mReadonly;
    /**
     * 0 labels the count field as the applied quantity and hides the applied-quantity row; any
     * other value uses the plain quantity label and shows getAppQuantity.
     */
    private int mType = 0;

    /**
     * Leaves myhandler null, so the count and batch fields are disabled and deletion is never
     * offered, whatever readonly says; a null list becomes an empty one, so getCount returns 0.
     */
    public MaterialListAdapter(Context context, List<Material> materials, boolean readonly, int type) {
        this.mContext = context;
        this.materials = materials;
        this.myhandler = null;
        this.mReadonly = readonly;
        this.mType = type;
        if (this.materials == null) {
            this.materials = new ArrayList<Material>();
        }
    }

    /**
     * Keeps the handler, which enables field editing (unless readonly) and long-press deletion,
     * and which receives message 9001 after each delete.
     */
    public MaterialListAdapter(Context context, List<Material> materials, boolean readonly, Handler handler, int type) {
        this.mContext = context;
        this.materials = materials;
        this.myhandler = handler;
        this.mReadonly = readonly;
        this.mType = type;
        if (this.materials == null) {
            this.materials = new ArrayList<Material>();
        }
    }

    /**
     * Only read when rows bind; a null or empty list leaves the spinner with no adapter or
     * listener, so no material's use type is changed.
     */
    public void setMaterialPurpose(List<IdNameBean> idNameBeenList) {
        this.nameList = idNameBeenList;
    }

    public int getCount() {
        return this.materials.size();
    }

    public Object getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (this.materials.size() > position) {
            return this.materials.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each row gets its
        // own new listeners and none accumulate on a recycled view.
        convertView = LayoutInflater.from(this.mContext).inflate(
                R.layout.activity_material_list, null);
        final Material material = this.materials.get(position);
        if (material == null)
            return convertView;
        LinearLayout ll_material = (LinearLayout) convertView.findViewById(R.id.ll_material);

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_document);
        TextView tvStockQuantity = (TextView) convertView.findViewById(R.id.tv_stock_quantity);
        TextView tvModel = (TextView) convertView.findViewById(R.id.tv_material_type);
        TextView tvProducingArea = (TextView) convertView.findViewById(R.id.tv_material_address);

        LinearLayout ll_app_count = (LinearLayout) convertView.findViewById(R.id.ll_app_count);
        TextView tv_app_count = (TextView) convertView.findViewById(R.id.tv_app_count);

        TextView tv_material_count = (TextView) convertView.findViewById(R.id.tv_material_count);
        TextView tv_material_price = (TextView) convertView.findViewById(R.id.tv_material_price);
        TextView tv_material_quantity = (TextView) convertView.findViewById(R.id.tv_material_quantity);

        tvName.setText(material.getName().trim());
        Log.i(TAG, material.getName().trim());
        tvModel.setText(material.getModel());
        tvProducingArea.setText(material.getPArea());
        // Two fixed decimals, e.g. a price of 3.5 shows as 3.50.
        tv_material_price.setText(new DecimalFormat("0.00").format(material.getPrice()));
        tv_material_quantity.setText(material.getCount() + "");

        Log.i(TAG, "gone" + (material.getStock() != null));
        // Replaces the plain name set above, appending the stock in parentheses, e.g. stock 12
        // appends "(库存：12)".
        if (material.getStock() != null) {

            tvName.setText(material.getName().trim() + "(库存：" + material.getStock() + ")");
        }
        LinearLayout llMaterialUseType = (LinearLayout) convertView.findViewById(R.id.ll_material_use_type);
        // The use-type row is shown only when Config.ApiVersion is at least 40902; the spinner
        // below is still filled either way.
        if (Config.ApiVersion >= 40902) {
            llMaterialUseType.setVisibility(View.VISIBLE);
        } else {

            llMaterialUseType.setVisibility(View.GONE);
        }
        Spinner sp_purpose = (Spinner) convertView.findViewById(R.id.sp_purpose);
        sp_purpose.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press on the spinner.
                if (myhandler != null)
                    deletedialog(material, mContext);
                return true;
            }
        });
        if (nameList != null && nameList.size() > 0) {
            sp_purpose.setAdapter(new SpinnerTextViewAdapter(mContext, R.layout.jz_item_textview_left, nameList));
            if (material.getMaterialUseType() != null) {
                // Preselects the entry whose id, as a string, equals the stored use type, e.g. id
                // 3 matches "3"; with no match the spinner keeps its first entry.
                for (int i = 0; i < nameList.size(); i++) {
                    if (String.valueOf(nameList.get(i).getId()).equals(material.getMaterialUseType())) {
                        sp_purpose.setSelection(i);
                        break;
                    }
                }
            }
            sp_purpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position2, long id) {
                    material.setMaterialUseType(String.valueOf(nameList.get(position2).getId()));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        if (mType == 0) {
            tv_material_count.setText("申请数量");
        } else {
            tv_material_count.setText("数量");

        }

        if (mType == 0) {
            ll_app_count.setVisibility(View.GONE);
        } else {
            ll_app_count.setVisibility(View.VISIBLE);
            tv_app_count.setText(String.valueOf(material.getAppQuantity()));
        }

        // Each helper sets the initial text before attaching its watcher, so filling a row does
        // not write back into the list.
        setMaterialCount(convertView, material, position);
        setBatchNo(convertView, material, position);
        setMeasureList(convertView, material, position);

        ll_material.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (myhandler != null)
                    deletedialog(material, mContext);
                // Returning false lets the long press continue after the dialog opens.
                return false;
            }
        });

        convertView.setTag(material);
        return convertView;
    }

    private void setMaterialCount(View convertView, final Material material,
                                  final int position) {
        EditText et_material_count = (EditText) convertView
                .findViewById(R.id.et_material_count);
        if (material.isShowCount() || isDelete) {
            // The stored count is shown only when the material asks for it or a delete has
            // happened; otherwise the field starts empty even for a nonzero count.
            et_material_count.setText(String.valueOf(material.getCount()));
        } else {
            et_material_count.setText("");
        }
        if (this.mReadonly) {
            et_material_count.setEnabled(false);
            et_material_count.setClickable(false);
        } else {
            et_material_count.setEnabled(true);
            et_material_count.setClickable(true);
        }
        // Without a handler the field is disabled regardless of mReadonly.
        if (myhandler == null) {
            et_material_count.setEnabled(false);
        }

        et_material_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Clearing a lone minus sign re-enters afterTextChanged with empty text, which
                    // sets the count to 0.
                    if ("-".equals(s.toString())) {
                        s.clear();
                    }
                    // Empty text or a bare "." both store 0, so typing ".5" stores 0 at the "."
                    // step; text for which containMultiCharAtString returns true leaves the
                    // previous count unchanged.
                    if (TextUtils.isEmpty(s.toString()) || ".".equals(s.toString())) {
                        materials.get(position).setCount(0f);
                    } else if (!CommonUtils.containMultiCharAtString(s.toString(), ".")) {
                        materials.get(position).setCount(Float.parseFloat(s.toString()));
                    }

                } else {
                    materials.get(position).setCount(0f);
                }

            }
        });

    }

    private void setBatchNo(View convertView, final Material material, final int position) {
        LinearLayout lb_material_batchno = (LinearLayout) convertView.findViewById(R.id.lb_material_batchno);
        TextView tb_material_batchno = (TextView) convertView.findViewById(R.id.tb_material_batchno);
        // The batch row is hidden unless getIsBatch is true, but the field is still bound and
        // watched.
        if (!material.getIsBatch()) {
            lb_material_batchno.setVisibility(View.GONE);
        } else {
            lb_material_batchno.setVisibility(View.VISIBLE);
        }

        if (this.mReadonly) {
            tb_material_batchno.setEnabled(false);
        } else {
            tb_material_batchno.setEnabled(true);
            tb_material_batchno.setFocusable(true);
            tb_material_batchno.setFocusableInTouchMode(true);
        }
        // An empty stored batch number leaves the field's layout default text.
        if (!TextUtils.isEmpty(material.getBatchNO())) {
            tb_material_batchno.setText(material.getBatchNO());
        }

        if (myhandler == null) {
            tb_material_batchno.setEnabled(false);
        }

        tb_material_batchno.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, stores the full text for the material
                // at the position captured at bind time.
                materials.get(position).setBatchNO(s.toString());

            }
        });

    }

    private void setMeasureList(View convertView, Material material,
                                int position) {
        TextView tv_measureunit = (TextView) convertView
                .findViewById(R.id.tv_measureunit);
        tv_measureunit.setText(material.getMeasureUnitName());
    }

    /**
     * Returns the adapter's live list, with all edits and deletions, not a copy.
     */
    public List<Material> getDataSource() {
        return materials;
    }

    /**
     * Reached only from the two long-click listeners, both of which first check that myhandler is
     * non-null.
     */
    private void deletedialog(final Material material, final Context context) {
        CommonDialog dialog = new CommonDialog(context, "确定删除吗", "取消", "确定") {
            @Override
            public void onBtnRightClick() {
                this.dismiss();
                // List.remove(Object) drops the first element equal to this material.
                materials.remove(material);
                isDelete = true;
                // isDelete is set before the refresh so the rebuilt rows show their counts;
                // message 9001 is sent only after the list is shortened.
                notifyDataSetChanged();
                Message msg = myhandler.obtainMessage();
                msg.what = 9001;
                myhandler.sendMessage(msg);
            }

            @Override
            public void onBtnLeftClick() {
                this.dismiss();
            }
        };
        dialog.show();
    }
}
