/*
 * Shows a single equipment repair bill fetched from the server. onCreate shows a loading box,
 * binds the views, and reads BillID and DeviceCode from the intent, then starts
 * GetEquipmentDetailAsync. Its success listener passes the reply text to fillData, which parses it
 * into an EquipmentDetail and fills the text boxes, the material list, the attachments and the
 * approval opinions. Its failure listener posts message 1 to the handler, which hides the loader
 * and shows the error. The material and attachment sections are collapsed and expanded by onClick,
 * each tracked by its own boolean flag.
 */
package jeez.pms.mobilesys.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.ServiceMaterialDataAdapter;
import jeez.pms.asynctask.GetEquipmentDetailAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.EquipmentDetail;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.Materials;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.AccessoriesView;
import jeez.pms.view.MyListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

public class EquipmentDetailInfo extends BaseActivity implements View.OnClickListener {

    private ImageButton bt_back;
    private TextView title;
    private Context cxt;
    private int billID;
    private boolean isdetailZ = false;// 物料描述展开折叠
    /**
     * Replaced in onCreate by the intent's DeviceCode extra. The equipment code box shows this
     * value, not one from the server reply.
     */
    private String DeviceCode = "";

    private TextBox EquipmentCode;
    private TextBox BillNo;
    private TextBox StartDate;
    private TextBox StopDate;
    private TextBox FailureTime;
    private TextBox FailureContent;
    private TextBox FailureType;
    private TextBox RepairCompany;
    private TextBox RepairFee;
    private TextBox RepairContent;
    private TextBox RepairResponsor;
    private TextBox Reason;
    private TextBox EquipmentName;
    private TextBox EquipmentPosition;
    private TextBox Remark;
    private MyListView lv_material;
    private LinearLayout ly_detailZ;
    private ImageView iv_detailZ;
    private TextView tv_detailZ;
    /**
     * Replaced in fillData by the list taken from the parsed reply.
     */
    private List<Material> mServiceMaterialslist = new ArrayList<Material>();
    private ServiceMaterialDataAdapter mServiceMaterialDataAdapter;

    private ImageView iv_downloadZ;
    private TextView tv_downloadZ;
    private TextView tv_downloadAdd;
    private LinearLayout ly_downloadZ;
    private AccessoriesView av_dispatch;
    /**
     * The same name is used for a local variable inside fillData, so that method reaches this
     * field through this.accessories.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>();
    private OpinionsView ov;
    private boolean isdownloadZ = false;// 附件展开折叠

    private int statusID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_detail_info);

        CommonHelper.initSystemBar(this);
        cxt = this;

        // 显示加载框
        loading(cxt, "请稍候...");
        // 初始化控件
        initView();

        //获取单据参数
        Intent intent = getIntent();
        // Falls back to 0 when the intent carries no BillID.
        billID = intent.getIntExtra("BillID", 0);
        DeviceCode = intent.getStringExtra("DeviceCode");

        //获取服务器数据
        getServerData();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        ly_downloadZ = $(LinearLayout.class, R.id.ly_downloadZ);
        ly_downloadZ.setOnClickListener(this);
        iv_downloadZ = $(ImageView.class, R.id.iv_downloadZ);
        tv_downloadZ = $(TextView.class, R.id.tv_downloadZ);
        av_dispatch = $(AccessoriesView.class, R.id.av_dispatch);
        // Wrapped so that an exception from the attachment view is printed and the rest of
        // initView still runs.
        try {
            av_dispatch.setHandler(handler);
            av_dispatch.setLoadNum(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
        ly_detailZ.setOnClickListener(this);
        iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
        tv_detailZ = $(TextView.class, R.id.tv_detailZ);

        title = $(TextView.class, R.id.titlestring);
        title.setText("设备维修");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(this);

        EquipmentCode = $(TextBox.class, R.id.EquipmentCode);
        BillNo = $(TextBox.class, R.id.BillNo);
        StartDate = $(TextBox.class, R.id.StartDate);
        StopDate = $(TextBox.class, R.id.StopDate);
        FailureTime = $(TextBox.class, R.id.FailureTime);
        FailureContent = $(TextBox.class, R.id.FailureContent);
        FailureType = $(TextBox.class, R.id.FailureType);
        RepairCompany = $(TextBox.class, R.id.RepairCompany);
        RepairFee = $(TextBox.class, R.id.RepairFee);
        RepairContent = $(TextBox.class, R.id.RepairContent);
        RepairResponsor = $(TextBox.class, R.id.RepairResponsor);
        Reason = $(TextBox.class, R.id.Reason);
        EquipmentName = $(TextBox.class, R.id.EquipmentName);
        EquipmentPosition = $(TextBox.class, R.id.EquipmentPosition);
        Remark = $(TextBox.class, R.id.Remark);
        lv_material = $(MyListView.class, R.id.lv_material);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each section's flag, visibility and arrow icon change together, and the flag must match
        // the view's visibility. For example, if isdetailZ is true, a tap hides the materials list
        // and shows the right-pointing arrow.
        if (id == R.id.bt_back) {
            finish();
        } else if (id == R.id.ly_detailZ) {// 物料描述展开折叠
            if (isdetailZ) {
                isdetailZ = false;
                lv_material.setVisibility(View.GONE);
                iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
            } else {
                isdetailZ = true;
                lv_material.setVisibility(View.VISIBLE);
                iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
            }
        } else if (id == R.id.ly_downloadZ) {// 附件
            if (isdownloadZ) {
                isdownloadZ = false;
                av_dispatch.setVisibility(View.GONE);
                iv_downloadZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
            } else {
                isdownloadZ = true;
                av_dispatch.setVisibility(View.VISIBLE);
                iv_downloadZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
            }
        }
    }

    /**
     * 解析并填充获取的数据
     */
    private void fillData(String result) {
        try {
            EquipmentDetail equipmentDetail = XmlHelper.deEquipmentDetailDataSerialize(result);
            if (equipmentDetail != null) {
                // The dispatch frame stays hidden unless the reply names a dealer.
                if (!TextUtils.isEmpty(equipmentDetail.getDealer())) {
                    FrameLayout frame_dispatch = $(FrameLayout.class, R.id.frame_dispatch);
                    frame_dispatch.setVisibility(View.VISIBLE);
                    $(TextBox.class, R.id.tv_dispatch_dealer).setText(equipmentDetail.getDealer());
                }

                // Filled from the intent extra, not from the parsed detail.
                EquipmentCode.setText(DeviceCode);
                // Appending "" turns the value into its string form before it is shown.
                BillNo.setText(equipmentDetail.getBillNo()+"");
                StartDate.setText(equipmentDetail.getBeginDate());
                StopDate.setText(equipmentDetail.getEndDate());
                FailureTime.setText(equipmentDetail.getFailureTime());
                FailureContent.setText(equipmentDetail.getFailureContent());
                FailureType.setText(equipmentDetail.getFailureType());
                RepairContent.setText(equipmentDetail.getRepairContent());
                RepairCompany.setText(equipmentDetail.getMaintainCompany());
                RepairFee.setText(equipmentDetail.getMaintainAmount());
                RepairResponsor.setText(equipmentDetail.getEmployeeName());
                Reason.setText(equipmentDetail.getReason());
                EquipmentName.setText(equipmentDetail.getEquipmentName());
                EquipmentPosition.setText(equipmentDetail.getEquipmentPosition());
                Remark.setText(equipmentDetail.getDesc());

                Materials materials = equipmentDetail.getMaterials();
                Accessories accessories = equipmentDetail.getAccessories();
                Opinions opinions = equipmentDetail.getOpinions();

                // The adapter is created only for a non-empty list, but the header count is set
                // whenever a materials object exists. For example, 3 materials gives "物料明细（3）".
                if (materials != null) {
                    mServiceMaterialslist = materials.getMaterials();
                    if (mServiceMaterialslist != null && mServiceMaterialslist.size() > 0) {
                        mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, 3);
                        lv_material.setAdapter(mServiceMaterialDataAdapter);
                        CommonHelper.setListViewHeight(lv_material);
                    }
                    tv_detailZ.setText("物料明细（" + mServiceMaterialslist.size() + "）");
                }

                if (accessories != null) {
                    this.accessories = accessories.getAccessoryList();
                    try {
                        // The attachment view is bound and the count label is set only when there
                        // is at least one attachment.
                        if (this.accessories != null && this.accessories.size() > 0) {
                            av_dispatch.setVisibility(View.GONE);
                            av_dispatch.bind(this.accessories, handler);
                            tv_downloadZ.setText("附件（" + this.accessories.size() + "）");

                            isdownloadZ = false;
                            iv_downloadZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
                        }
                        // Whatever the list held, the section ends collapsed with isdownloadZ
                        // false. This keeps the flag in step with the hidden view, so the first
                        // tap expands it.
                        isdownloadZ = false;
                        av_dispatch.setVisibility(View.GONE);
                        iv_downloadZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
                    } catch (Exception e) {
                    }
                }

                if (opinions != null) {
                    List<Opinion> opinionsList = opinions.getOpinions();
                    if (opinionsList != null && opinionsList.size() > 0) {
                        ov = $(OpinionsView.class, R.id.ov_dispatch);
                        ov.setVisibility(View.VISIBLE);

                        ov.mDataSource = opinionsList;
                        // CanCheck equal to 1 sets Type 1; any other value, such as 0, sets Type
                        // 2.
                        if (equipmentDetail.getCanCheck() == 1) {
                            ov.Type = 1;
                        } else {
                            ov.Type = 2;
                        }

                        ov.MsgID = equipmentDetail.getCheckMsgID();
                        ov.IsCommunicate = 0;
                        try {
                            ov.bind();
                            // Runs after bind so the height is computed for the list once it has
                            // been filled.
                            CommonHelper.setListViewHeight(ov.getListView());
                        } catch (Exception e) {
                            Log.e("wj", e.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            alert(e.toString());
        }
        hideLoadingBar();
    }

    /**
     * 获取服务器数据
     */
    private void getServerData() {
        GetEquipmentDetailAsync asyncTask = new GetEquipmentDetailAsync(cxt, billID);
        asyncTask.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object obj, Object arg) {
                // A null or empty reply just hides the loader, with no alert and no fields filled.
                if (arg != null) {
                    String data = arg.toString();
                    Log.i("MaintainRecordDetailInfo", data);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            fillData(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoadingBar();
                            alert(e.toString());
                        }
                    } else {
                        hideLoadingBar();
                    }
                } else {
                    hideLoadingBar();
                }

            }
        });
        asyncTask.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object obj, Object arg) {
                // The failure argument is sent to the handler as message 1. The loader is then
                // hidden in handleMessage, on the thread the handler was created on.
                Message msg = handler.obtainMessage();// 获取message
                msg.what = 1;
                msg.obj = arg;
                handler.sendMessage(msg);
            }
        });
        // Started only after both listeners are registered, so a result cannot arrive before
        // anything is listening.
        asyncTask.execute();
    }

    /**
     * Created as a field initializer, before onCreate, so initView can already pass it to the
     * attachment view. fillData also passes it to av_dispatch.bind.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 1 is acted on, and any other message is ignored. A null error text still
            // hides the loader but shows no alert.
            if (msg.what == 1) {
                hideLoadingBar();
                String errorMsg = (String) msg.obj;
                if (errorMsg != null) {
                    alert(errorMsg);
                }
            }
        }
    };
}
