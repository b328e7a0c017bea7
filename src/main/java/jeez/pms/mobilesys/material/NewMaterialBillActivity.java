/*
 * Runs one material requisition bill screen: a new bill is built and submitted, and an existing
 * one is loaded for approval, reply or read-only viewing. The intent extras (KID, Type, ReadOnly,
 * IsCommunicate) decide which buttons show and which path runs. Background tasks report back
 * through event listeners or through the shared handler, whose message codes route errors,
 * user-selection steps and late-arriving lists. Submit and approve follow the same chain: an
 * optional pick of next handlers, the create or approve call, then an optional second pick of
 * handlers. The material list, attachment list, custom-field values and user list are fields
 * shared along that chain.
 */
package jeez.pms.mobilesys.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.smartshell.bluetooth.SmartshellBt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.adapter.MaterialListAdapter;
import jeez.pms.adapter.SpinnerAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetTypeByEntityAsync;
import jeez.pms.asynctask.GetWHQtyAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.BarCodeItem;
import jeez.pms.bean.BillTypeBean;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.GetWHQtyEntity;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.ScanEntity;
import jeez.pms.bean.WareHouseBill;
import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.MaterialIdentification;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.IdNameBean;
import jeez.pms.common.MaterialDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.WareHouseDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.MaterialActivity;
import jeez.pms.mobilesys.MaterialActivity2;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SelectDeptAndOrgActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.baoxiaodan.AsynTaskWebService;
import jeez.pms.mobilesys.baoxiaodan.SpinnerTextViewAdapter;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.util.AuthorityManager;
import jeez.pms.util.ComparativeUtil;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList;
import jeez.pms.view.MyListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 名称： PMS 描述： 物料领用
 */
public class NewMaterialBillActivity extends BaseActivity {
	/**
	 * Log tag used for the bill-loading and approval-opinion messages in GetNowDealer.
	 */
	private static final String TAG = "material";
	/**
	 * Log tag used only by the save task when it logs its request parameters.
	 */
	private static final String tag = "NewMaterialBillActivity";
    /* ****定义控件***** */
    private TextView tv_detailZ, tv_detailZAdd, dialog_textview;
    private Button btnCommunicate;
    private FrameLayout Lay_material_dept;
    private AutoCompleteTextView material_picker, mAutoDept;// 领料人
    private EditText material_applydate, material_note;// 领料时间
    private ImageView imgbtn_picker, mIVDept, imgbtn_material_applydate;
    private ImageButton bt_back;
    private Button btn_agree, btn_disagree, bt_Photo, mPhoto, bt_list;
    private Spinner sp_house, sp_use;
    private MyListView materialListView;
    private LinearLayout ly_addview, ly_detail, ly_detailZ;
    private Dialog dialog;
    private AccessoryView av_checkwork; // 附件
    private OpinionsView ov;
    private ImageView iv_detailZ;
    private TextView tv_cehui;

    /*** 变量 */
    private int mBillID, position, mMsgID, mtype,ReadOnly, IsCommunicate = 0;
    /**
     * Department chosen in SelectDeptAndOrgActivity; its value also becomes DeptID.
     */
    private ContentValue mDept;
    /**
     * warehouse holds the selected warehouse's display text, and validate requires it. htReturn
     * carries the server's Return value into the after-selection tasks. mUserList holds
     * comma-separated ids of the chosen handlers. theLarge holds the photo path handed to the
     * drawing editor.
     */
    private String mSourceID, warehouse, matUseTypeName, htReturn = "", mUserList = "", theLarge = "";
    private Material selectedItem;
    private MaterialListAdapter adapter;
    /**
     * isdetailZ tracks whether the material list is expanded. mIsAgree is the approve/reject
     * choice passed to the approval and reply tasks. isaddtuya is false for existing bills of Type
     * 2 or 3, and it lets GetNowDealer hide an empty detail section.
     */
    private boolean isdetailZ = true,mIsAgree,isaddtuya = true;
    private SmartshellBt smartshellbtobj;
    private Context context;
    // 常量
    private static final int SCANCODE = 2,SELECTED_CODE = 7, SELECTED_COMMUNICATE = 8, SELECTEMPLOYEE = 3, ADDMATERIAL = 5, AFTERSELECTEMPLOYEE = 9,REQUESTCODE_DEPT = 1,Select_PHOTO = 10; // 创建活动的请求码
    /**
     * True only after btnsave_onClick, so every shared step submits a new bill instead of
     * approving an existing one.
     */
    private boolean mIsAddNew;

    /**
     * Ids written into the bill by getValues. They come from config and the spinners, and loading
     * an existing bill overwrites them.
     */
    private int ApiVersion,DeptID,EmpID,MatUseTypeID,warehouseid;
    /**
     * Material rows of the bill. This list is handed to the adapter and sent by getValues, and
     * handler message 9001 replaces it with the adapter's data source.
     */
    private List<Material> list = new ArrayList<Material>();
    /**
     * Attachment list shared with av_checkwork and sent as the bill's images; GetNowDealer refills
     * it in place rather than replacing it.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>();
    /**
     * Custom and scan field values drawn by AddView; they are saved after submit and serialized
     * into Config.ScanCodeFieldValue before approval.
     */
    private List<FlowInfoContentValue> contentValueList = new ArrayList<FlowInfoContentValue>();
    private List<BarCodeItem> BarCodesList = new ArrayList<BarCodeItem>();
    private CustomFields CustomFields = new CustomFields();
	/**
	 * Handler codes for the two GetBaseInfo lookups, kept apart from the smaller message codes
	 * used in handleMessage.
	 */
	private static final int HANDLER_CODE_MATERIAL_PURPOSE = 1001;
	private static final int HANDLER_CODE_PROJECT_COST = 1002;
	/**
	 * Cached purpose list; it is parsed only from the first response, so later lookups reuse it.
	 */
	private List<BillTypeBean> billTypeList;
    private ArrayList<IdNameBean> nameList;
    private ArrayList<IdNameBean> costList;
    private Spinner spProjectCost;
    
    /**
     * Main-thread router for results from listeners and helper calls; each case below is
     * identified by its message code.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Generic error: shows the object's text, which may be an exception from
                // getTypeByEntity.
                case 1:
                    alert(msg.obj.toString());
                    break;
                // The workflow asked for a handler choice: opens the multi-select employee picker,
                // pre-filled with the server's user list when it is not empty, and the answer
                // returns under SELECTEMPLOYEE.
                case 2:
                    hideLoadingBar();
                    String userList = "";
                    if (msg.obj != null) {
                        userList = msg.obj.toString();
                    }
                    Intent intent = new Intent(context, WorkerSelectActivity.class);
                    intent.putExtra("param", "more");
                    if (!TextUtils.isEmpty(userList)) {
                        intent.putExtra("key", userList);
                    }
                    intent.putExtra("title", "选择职员");
                    startActivityForResult(intent, SELECTEMPLOYEE);
                    break;
                // No handler choice was needed, so the chain goes straight to creating the bill or
                // approving it.
                case SELECTEMPLOYEE:
                    if (mIsAddNew) {
                        submitToServer();
                    } else {
                        Approval(1);
                    }
                    break;
                // The material use list arrived. It is bound, and then a use name already restored
                // from a loaded bill is selected, because the bill may have loaded before the list
                // did.
                case 4:
                    if (Commonitems != null && Commonitems.size() != 0) {
                        BindUse();
                        if (!TextUtils.isEmpty(matUseTypeName)) {
                            setSpinnerItemSelectedByValue(sp_use, matUseTypeName);
                        }
                    }
                    break;
                // Purpose options for the material rows: parsed once, then turned into nameList
                // and pushed to the adapter whenever it exists.
                case HANDLER_CODE_MATERIAL_PURPOSE:
    				if (billTypeList == null) {
    					try {
    						billTypeList = XmlHelper.deSerializeBillTypeList(msg.obj.toString()).getBillTypeList();
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				}
    				setMaterialPurposeData();
    				break;
                // Project cost options; a parse error leaves the cost spinner without an adapter.
                case HANDLER_CODE_PROJECT_COST:
					try {
						List<BillTypeBean> list = XmlHelper.deSerializeBillTypeList(msg.obj.toString()).getBillTypeList();
						setProjectCostData(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
                // Re-reads the rows from the adapter so that validate and getValues use its
                // current data, then refreshes the count in the header.
                case 9001:
                	try {
                		MaterialListAdapter mAdapter = (MaterialListAdapter) ((MyListView)findViewById(R.id.lv_material)).getAdapter();
                		list = mAdapter.getDataSource();
                		tv_detailZ.setText("物料明细（" + list.size() + "）");
                	}
                	catch (Exception ex) {
                		ex.printStackTrace();
                	}
                	break;
                // Stores the photo path that request code 30 later opens in the drawing editor.
                case 8000:
                	theLarge = (String)msg.obj;
                	break;
                // Common failure sink for the async tasks: shows the error text if there is any
                // and always clears the loading bar.
                case 10:
                    if (msg.obj != null) {
                        String error = (String) msg.obj;
                        if (error != null) {
                            alert(error);
                        }
                    }
                	hideLoadingBar();
                    break;
                // Workflow definition step done: restarts the loading text and asks whether a
                // handler must be selected.
                case 1998:
                    loading(context, "正在提交...");
                    WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
                    break;
                // Custom fields for the form. Each field becomes an editable value with empty text
                // and id "0", is appended to contentValueList and is drawn into ly_addview; an
                // empty result returns without drawing anything.
                case 1996:
                    hideLoadingBar();
                    try {
                        CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                        if(CustomFields==null||CustomFields.getList()==null||CustomFields.getList().size()==0){
                            return;
                        }
                        for (CustomField customField : CustomFields.getList()) {
                            FlowInfoContentValue mcontentValue = new FlowInfoContentValue();
                            mcontentValue.setTital(customField.getName());
                            mcontentValue.setInfoText("");
                            mcontentValue.setCanEdit("1");
                            mcontentValue.setColID(customField.getColID() + "");
                            mcontentValue.setDataType(customField.getDataType());
                            mcontentValue.setIscanEdit(true);
                            mcontentValue.setIdValue("0");
                            contentValueList.add(mcontentValue);
                        }
                        ly_addview.setVisibility(View.VISIBLE);
                        AddView(context, ly_addview, contentValueList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_materialbill_requisition);
        CommonHelper.initSystemBar(this);
        context = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        initView();
        BindWareHouse();//仓库
        getTypeByEntity();
        loadProjectCostData();//加载成本项目
        
        setListener();
        // Starts a sync; SyncOkListener rebinds the warehouses when it finishes.
        super.Sync(context, this,2);
        OkListenerSource.addListener(SyncOkListener);
        GetOneMaterialRequest();
        filldata();
        // Custom fields are fetched only for a new entry (Type 0) on newer servers, with entity
        // number 648 as used throughout this screen.
        if(Config.ApiVersion>=40900&&mtype==0){
            getCustomFieldsByEntityID(context, 648, handler);
        }
        // Read-only mode hides the add and picker buttons and disables every input, so the only
        // action left is approval with an empty bill body.
        if(ReadOnly == 1){
            av_checkwork.setAddBtnVisible(false);
            tv_detailZAdd.setVisibility(View.GONE);
            imgbtn_picker.setVisibility(View.GONE);
            mIVDept.setVisibility(View.GONE);
            mPhoto.setVisibility(View.GONE);
            imgbtn_material_applydate.setVisibility(View.GONE);
            tv_detailZAdd.setEnabled(false);
            sp_house.setEnabled(false);
            sp_use.setEnabled(false);
            material_picker .setEnabled(false) ;
            material_applydate .setEnabled(false);
            material_note .setEnabled(false);
            imgbtn_picker .setEnabled(false);
            mIVDept .setEnabled(false);
            material_note .setEnabled(false);
            mPhoto .setEnabled(false);
            imgbtn_material_applydate.setEnabled(false);
        }
    }

    /**
     * Finds the widgets and fills the defaults for a new bill: picker name and department from
     * config, EmpID from config, DeptID from the local personal data, and today's date.
     */
    private void initView() {
        SharedPreferences sp = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
        // Stored in the field; the version checks elsewhere read Config.ApiVersion instead.
        ApiVersion = sp.getInt("ApiVersion", 0);
        ly_addview = $(LinearLayout.class, R.id.ly_addview);
        ly_detail = $(LinearLayout.class, R.id.ly_detail);
        ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
        iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
        tv_detailZ = $(TextView.class, R.id.tv_detailZ);
        tv_detailZAdd = $(TextView.class, R.id.tv_detailZAdd);

        av_checkwork = $(AccessoryView.class, R.id.av_dispatch);
        // The attachment view gets the handler so that its dialogs can post results, such as the
        // photo path for message 8000.
        av_checkwork.bindActivityAndHandler(this, handler);
        try {
            av_checkwork.bind(accessories);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
        btnCommunicate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button sends a reply only in communicate mode; otherwise it does nothing.
                if (IsCommunicate == 1)
                    reply();
            }
        });

        DropdownList spHouseList = $(DropdownList.class, R.id.sp_house);
        sp_house = spHouseList.getSp();
        DropdownList spUseList = $(DropdownList.class, R.id.sp_use);
        sp_use = spUseList.getSp();
        Lay_material_dept = (FrameLayout) findViewById(R.id.Lay_material_dept);

        Lay_material_dept.setVisibility(View.VISIBLE);
        spUseList.setVisibility(View.VISIBLE);

        /** 文本框 */
        AutoCompleteTextBox auto_material_picker = $(AutoCompleteTextBox.class, R.id.material_picker);
        material_picker = auto_material_picker.getAuto();
        AutoCompleteTextBox auto_material_dept = $(AutoCompleteTextBox.class, R.id.auto_material_dept);
        mAutoDept = auto_material_dept.getAuto();
        TextBox edittext_material_applydate = $(TextBox.class, R.id.material_applydate);
        material_applydate = edittext_material_applydate.getEditText();

        imgbtn_picker = (ImageView) findViewById(R.id.imgbtn_material_picker);
        mIVDept = (ImageView) findViewById(R.id.imgbtn_material_dept);

        imgbtn_material_applydate = (ImageView) findViewById(R.id.imgbtn_material_applydate);

        TextBox textbox_material_note = $(TextBox.class, R.id.material_note);
        material_note = textbox_material_note.getEditText();
        material_note.setGravity(Gravity.CENTER_VERTICAL);

        DropdownList spProjectCostList = $(DropdownList.class, R.id.sp_project_cost);
        // Project cost is shown only on servers at or above 40902; getValues still reads the
        // spinner when it is hidden.
        if (Config.ApiVersion >= 40902) {
        	spProjectCostList.setVisibility(View.VISIBLE);
        } else {
        	spProjectCostList.setVisibility(View.GONE);
        }
        spProjectCost = spProjectCostList.getSp();
        
        TextView tv = (TextView) findViewById(R.id.titlestring);
        tv.setText("领料单");
        material_picker.setText(CommonHelper.getConfigSingleStringKey(context, "Contact"));
        mAutoDept.setText(CommonHelper.getConfigSingleStringKey(context, "DeptName"));
        EmpID = CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID);
        SelfInfoDb selfInfoDb = new SelfInfoDb();
        PersonalData mData = selfInfoDb.getPersonalData();
        // Each local database helper here is followed by closeDatabase, so no connection stays
        // open between calls.
        DatabaseManager.getInstance().closeDatabase();
        DeptID = mData.getDepartmentID();
        material_applydate.setText(getNowDate());

        btn_disagree = (Button) findViewById(R.id.btn_disagree);
        btn_agree = (Button) findViewById(R.id.btn_agree);

        materialListView = $(MyListView.class, R.id.lv_material);

        bt_Photo =(Button) findViewById(R.id.bt_Photo);
        mPhoto =(Button) findViewById(R.id.btnPhoto);

        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        bt_list = (Button) this.findViewById(R.id.bt_tlist);
        tv_cehui = (TextView) findViewById(R.id.tv_cehui);
        tv_cehui.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Cehui(NewMaterialBillActivity.this, mMsgID, mtype);
            }
        });
        //选择仓库
        sp_house.setOnItemSelectedListener(warehouseSelectedListener);
        // Both spinner listeners copy the chosen row into the fields that validate and getValues
        // read.
        sp_use.setOnItemSelectedListener(useSelectedListener);
    }

    /**
     * Wires the buttons. Agree and disagree both validate first, and the add-detail button picks
     * the material chooser from a permission check.
     */
    private void setListener() {
        // 智能
        material_picker.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView t = (TextView) view;
                String name = t.getText().toString();
                material_picker.setText(name);
                // Picker text has the form number(name). For example "E01(Name)": lastIndexOf("(")
                // is 3, and substring(4, length-1) yields "Name", which is then looked up to get
                // EmpID. Text without "(" leaves EmpID unchanged.
                if (name.lastIndexOf("(") > -1) {
                    name = name.substring(name.lastIndexOf("(") + 1, name.length() - 1);
                    EmployeeDb edb = new EmployeeDb();
                    EmpID = edb.getIdByname(name);
                    DatabaseManager.getInstance().closeDatabase();
                }
            }
        });

        // 智能
        material_picker.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    // A new employee adapter is set on each focus, and a threshold of 1 makes
                    // suggestions appear after one character.
                    AutoCompleteEmployeeAdapter adapter = new AutoCompleteEmployeeAdapter(context, 0,
                            null, "Number", 0);
                    material_picker.setAdapter(adapter);
                    material_picker.setThreshold(1);
                    material_picker.setTextColor(Color.BLACK);
                }
            }
        });
        material_picker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                material_picker.setFocusable(true);
                material_picker.setFocusableInTouchMode(true);
                material_picker.requestFocus();
            }
        });
        btn_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree sets mIsAgree before validation so that IsSelectedUser skips the
                // required-opinion check.
                mIsAgree = true;
                if (!validate()) {
                    return;
                }
                loading(context, "正在处理...");
                IsSelectedUser();
            }
        });
        btn_disagree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsAgree = false;
                if (!validate()) {
                    return;
                }
                EditText et_sug = $(EditText.class, R.id.et_sug);
                // Rejecting needs an opinion and skips the handler pick, going straight to
                // Approval.
                if(TextUtils.isEmpty(et_sug.getText().toString())) {
                    alert("请填写审批意见");
                    et_sug.requestFocus();
                    return;
                }
                loading(context, "正在处理...");
                Approval(1);
            }
        });
        tv_detailZAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonHelper.isConnectNet(context)) {
                    alert("没有网络,请设置网络");
                    return;
                }
                // On newer servers, function right 792 chooses between the two material choosers;
                // older servers always use MaterialActivity. Both receive warehouseid, and results
                // return under ADDMATERIAL.
                if (Config.ApiVersion >= 40902) {
                	AuthorityManager.getFunctionAuthority(792, new AuthorityManager.OnGetAuthorityCode() {
						
						@Override
						public void onSuccess(boolean hasRight) {
							Intent intent;
							if (hasRight) {
								intent = new Intent(context, MaterialActivity2.class);
							} else {
								intent = new Intent(context, MaterialActivity.class);
							}
							intent.putExtra("warehouseid", warehouseid);
	                        startActivityForResult(intent, ADDMATERIAL);
						}
						
						@Override
						public void onFail(String mess) {
							alert(mess);
						}
					});
                } else {
                	Intent intent = new Intent(context, MaterialActivity.class);
                	intent.putExtra("warehouseid", warehouseid);
                	startActivityForResult(intent, ADDMATERIAL);
                }
            }
        });
        ly_detailZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the list between shown and hidden and switches the arrow icon to match.
                if (isdetailZ) {
                    isdetailZ = false;
                    materialListView.setVisibility(View.GONE);
                    iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
                } else {
                    isdetailZ = true;
                    materialListView.setVisibility(View.VISIBLE);
                    iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                }

            }
        });
        bt_Photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                av_checkwork.showdialogAddAcc(handler);
            }
        });
        mPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                av_checkwork.showTabMoreDialog(handler);
            }
        });
        bt_list.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyApplicationActivity.class);
                intent.putExtra("EntityID", 648);
                intent.putExtra("Title", "领料单列表");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds id and barcode pairs for the current rows; a null list yields an empty result.
     */
    private ArrayList<MaterialIdentification> getExistMaterialDetail() {
        ArrayList<MaterialIdentification> materialLst = new ArrayList<MaterialIdentification>();
        if (list != null) {
            for (Material material : list) {
                materialLst.add(new MaterialIdentification(material.getMaterialID(), material.getBarCode()));
            }
        }
        return materialLst;
    }
    
    /**
     * Pre-fills rows from scanned barcodes in the launching intent. Every local material whose
     * barcode equals a scanned code is added. If two materials share a code, both are added; if a
     * code was scanned twice, its material is added twice. The local variable list shadows the
     * field, which is why the field is written through this.list.
     */
    private void filldata(){
        ScanEntity scanEntity = (ScanEntity) getIntent().getSerializableExtra("ScanEntity");
        if(scanEntity==null||scanEntity.getBarCodeitems()==null){
            return;
        }
        BarCodesList = scanEntity.getBarCodeitems();
        if(BarCodesList.size()==0){
        	return;
        }
		MaterialDb mDb = new MaterialDb();
		List<Material> list = mDb.query();
        DatabaseManager.getInstance().closeDatabase();
		List<Material> selectMaterial = new ArrayList<Material>();
		for(BarCodeItem code : BarCodesList){
			for (Material material : list) {
				if(code.getBarCode().equals(material.getBarCode())){
					selectMaterial.add(material);
				}
			}
		}
		if(selectMaterial==null || selectMaterial.size()==0){
    		alert("未找到与条码对应的物料");
    		return;
    	}
		// Matches are appended to the bill's rows, then stock is fetched for all rows with kid 0.
		this.list.addAll(selectMaterial);
		 setWareHouseQuantity(this.list, 0);
    }

    /**
     * Layout click handler; the chosen department returns under REQUESTCODE_DEPT.
     */
    public void selectDept(View view) {
        Intent selectDeptIntent = new Intent(context, SelectDeptAndOrgActivity.class);
        selectDeptIntent.putExtra("param", "选择部门");
        startActivityForResult(selectDeptIntent, REQUESTCODE_DEPT);
    }

    /**
     * 提交审批操作后，选择审批用户，提交成功并返回操作
     */
    private void dealSelectedUser(final int kid) {
        WorkFlowAfterSelectedUserAsync asyncTask = new WorkFlowAfterSelectedUserAsync(context, mMsgID,
                648, kid, mUserList, htReturn);
        asyncTask.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object o, Object o1) {
                if (!TextUtils.isEmpty(mUserList)) {
                    if (mIsAddNew) {
                        alert("提交成功");
                    } else {
                        alert("处理成功");
                    }
                    setResult(2);
                    finish();
                }
            }
        });
        asyncTask.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object o, Object error) {
                Message message = handler.obtainMessage();
                message.what = 10;
                message.obj = error;
                handler.sendMessage(message);
            }
        });
        asyncTask.execute();
    }

    /**
     * 设置仓库的数量
     *
     * @param materials 物料集合，包括物料ID
     * @param kid       当前物料单号
     */
    private void setWareHouseQuantity(final List<Material> materials, final int kid) {
        if (materials != null && materials.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Material material : materials) {
                sb.append(material.getMaterialID()).append(",");
            }
            String materialIDs = sb.substring(0, sb.length() - 1);
            Log.i("warehouseid",warehouseid+"");
            Log.i("materialids",materialIDs);
            loading(context, "获取中，请稍候...");
            GetWHQtyAsync asyncTask = new GetWHQtyAsync(context, warehouseid, materialIDs);
            asyncTask.OkListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object o, Object o1) {
                    List<GetWHQtyEntity> whQtyEntityList = (List<GetWHQtyEntity>) o1;
                    if (whQtyEntityList != null) {
                        for (GetWHQtyEntity whQtyEntity : whQtyEntityList) {
                            setQuantity(whQtyEntity, materials);
                        }
                    }
                    // The list is rebound even when the stock response is null, so new rows still
                    // appear, just without stock.
                    bindMaterialsList(materials, kid);
                    hideLoadingBar();
                }
            });

            asyncTask.FailedListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object o, Object error) {
                    Message message = handler.obtainMessage();
                    message.what = 10;
                    message.obj = error;
                    handler.sendMessage(message);
                }
            });
            asyncTask.execute();
            
            // Started right after the stock request without waiting for it; the purpose response
            // arrives separately through HANDLER_CODE_MATERIAL_PURPOSE.
            getMaterialPurposeData();
        }
    }
    
    private void getMaterialPurposeData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("entityID", 2270557);
		AsynTaskWebService asy = new AsynTaskWebService(this, "GetBaseInfo", map, handler, HANDLER_CODE_MATERIAL_PURPOSE);
		asy.execute();
	}
    
    /**
     * Puts a blank entry with id -1 first. validate treats a use type of "-1" as unset when use is
     * mandatory. nameList stays null until billTypeList has been parsed.
     */
    private void setMaterialPurposeData() {
		if (billTypeList != null) {
			nameList = new ArrayList<IdNameBean>();
			IdNameBean idNameBean = new IdNameBean(-1, "");
			nameList.add(idNameBean);
			for (BillTypeBean bean : billTypeList) {
				IdNameBean idName = new IdNameBean();
				idName.setId(bean.getValue());
				idName.setName(bean.getName());
				nameList.add(idName);
			}
		}
		if (adapter != null) {
			adapter.setMaterialPurpose(nameList);
			adapter.notifyDataSetChanged();
        }
	}
    
    //在网络请求数据成功后，设置数量：
    private void setQuantity(GetWHQtyEntity whQtyEntity, List<Material> materials){
    	for(Material material : materials) {
        	if (material.getMaterialID() == whQtyEntity.getMaterialID()){
        		material.setStock(whQtyEntity.getQuantity());
        	}
        }
    }

	
	/**
	 * Sends the text in the opinion box as a reply to message mMsgID; an empty box is refused
	 * before any loading starts.
	 */
	private void reply() {
		EditText et_sug = $(EditText.class, R.id.et_sug);
		String comments = et_sug.getText().toString();
		if (TextUtils.isEmpty(comments)) {
			alert("请输入回复内容！");
			return;
		}
		
		loading(context, "正在发送...");
		ReplyAsyhnc mySyncTask = new ReplyAsyhnc(context, mMsgID, comments);
		mySyncTask.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object o, Object o1) {
				// A null success result leaves the loading bar up and the screen open.
				if (o1 != null) {
					getreply(o1);
				}
			}
		});
		mySyncTask.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object o, Object errorObj) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = errorObj;
				handler.sendMessage(msg);
			}
		});
		mySyncTask.execute(mIsAgree);
	}
	
	/**
	 * Reply succeeded: closes with result 2, the same code the submit and approval paths use.
	 */
	private void getreply(Object obj) {
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}
	
	/**
	 * Reads the launch extras. A KID above 0 marks an existing bill, whose data GetNowDealer then
	 * loads. Type 1 shows the approval area, while Types 2 and 3 hide it and show the tv_cehui
	 * action.
	 */
	private void GetOneMaterialRequest() {
		Intent intent = getIntent();
        mMsgID = intent.getIntExtra("MsgID", 0);
        mBillID = intent.getIntExtra("KID", 0);
        mSourceID = intent.getStringExtra("SourceID");
        mtype = intent.getIntExtra("Type", 0);
        IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
        ReadOnly = intent.getIntExtra("ReadOnly", 0);
        // Communicate mode replaces agree and disagree with one reply button and changes the
        // opinion hint.
        if(IsCommunicate == 1) {
        	btn_agree.setVisibility(View.GONE);
    		btn_disagree.setVisibility(View.GONE);
    		EditText et_sug = $(EditText.class, R.id.et_sug);
    		et_sug.setHint("请输入回复内容");
    		btnCommunicate.setText("回复");
    		btnCommunicate.setVisibility(View.VISIBLE);
    	}
        Button bt_addMaterial = $(Button.class, R.id.bt_addMaterial);
        if (mBillID > 0) {
        	if (mtype == 2 || mtype == 3) {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
                isaddtuya = false;
                tv_detailZAdd.setVisibility(View.GONE);
                tv_cehui.setVisibility(View.VISIBLE);
            } else if (mtype == 1) {
            	$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);//新增批复
            	findViewById(R.id.bt_opinion).setVisibility(View.VISIBLE);
            	if(ReadOnly == 0)
            		mPhoto.setVisibility(View.VISIBLE);
            }
        	imgbtn_picker.setVisibility(View.GONE);
            mIVDept.setVisibility(View.GONE);
            findViewById(R.id.ll_bt).setVisibility(View.GONE);
            bt_list.setVisibility(View.GONE);
        	// Attachments are locked for existing bills, then reopened below only for an editable
        	// Type 1 bill.
        	av_checkwork.setAddBtnVisible(false);
        	GetNowDealer();
        	enableAllView(this, mtype);
        	if(mtype == 1 && ReadOnly == 0){
	        	av_checkwork.setAddBtnVisible(true);
	        }
        } else{
        	isaddtuya = true;
        	tv_detailZAdd.setVisibility(View.VISIBLE);
        }
        // Runs after the branch above, so the department button ends up visible even for existing
        // bills unless the read-only block in onCreate hides it again.
        mIVDept.setVisibility(View.VISIBLE);
	}
	
	/**
	 * An opinion is required only when mIsAgree is false; the handler question then goes to the
	 * server.
	 */
	private void IsSelectedUser() {
		EditText et_sug = $(EditText.class, R.id.et_sug);
		if(TextUtils.isEmpty(et_sug.getText().toString())&& !mIsAgree) {
			alert("请填写审批意见");
			et_sug.requestFocus();
			return;
		}
		WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
	}
    
    /**
     * 把服务器返回的数据显示在界面上
     *
     * @param list
     */
    void bindMaterialsList(List<Material> list, int kid) {
        boolean enableEdit = false;
        if (mtype == 2) {
            enableEdit = true;
        }
        if(ReadOnly == 1)
        	adapter = new MaterialListAdapter(context, list, enableEdit, mtype);
        else
    		adapter = new MaterialListAdapter(context, list, enableEdit, handler,mtype);
        materialListView.setAdapter(adapter);
        // Asks for the purpose list again so that the new adapter gets nameList once the response
        // arrives.
        getMaterialPurposeData();
        CommonHelper.setListViewHeight(materialListView);

        tv_detailZ.setText("物料明细（" + list.size() + "）");
        isdetailZ = true;
        materialListView.setVisibility(View.VISIBLE);
        iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
    }
    
    /**
     * Loads use types for entity 1014. A blank item with ID 0 is added before the parsed items, so
     * the first spinner row is always empty. Parse errors and failures go to handler message 1.
     */
    private void getTypeByEntity(){// 物料用途列表
    	GetTypeByEntityAsync asyncTask = new GetTypeByEntityAsync(context, 1014);
		asyncTask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object o, Object o1) {
				if (o1 == null) {
					return;
				}
				try {
					CommonItem blankItem = new CommonItem();
                    blankItem.setID(0);
                    blankItem.setName("");
                    Commonitems.add(blankItem);
                    CommonItems items = XmlHelper.deCommonItemsSerialize(o1.toString());//o1: commonitems xml 字符串值
					if (items != null) {
						Commonitems.addAll(items.getItems());
						handler.sendEmptyMessage(4);// 绑定用途
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = e;
					handler.sendMessage(message);
				}
			}
		});
		asyncTask.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object o, Object errorObj) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = errorObj;
				handler.sendMessage(msg);
			}
		});
		asyncTask.execute();
	}
    
    /**
     * Requests project cost options for entity 2270246; the answer arrives as
     * HANDLER_CODE_PROJECT_COST.
     */
    private void loadProjectCostData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("entityID", 2270246);
		AsynTaskWebService asy = new AsynTaskWebService(this, "GetBaseInfo", map, handler, HANDLER_CODE_PROJECT_COST);
		asy.execute();
	}
    
    /**
     * Puts a blank entry with id -1 first, which validate checks when a cost item is required; a
     * null list leaves the spinner unchanged.
     */
    private void setProjectCostData(List<BillTypeBean> list) {
		if (list != null) {
			costList = new ArrayList<IdNameBean>();
			IdNameBean idNameBean = new IdNameBean(-1, "");
			costList.add(idNameBean);
			for (BillTypeBean bean : list) {
				IdNameBean idName = new IdNameBean();
				idName.setId(bean.getValue());
				idName.setName(bean.getName());
				costList.add(idName);
			}
			SpinnerTextViewAdapter spAdapter = new SpinnerTextViewAdapter(this, R.layout.jz_item_textview_left, costList);
			spProjectCost.setAdapter(spAdapter);
		}
	}

    /**
     * Use types filled by getTypeByEntity and read by BindUse and by GetNowDealer's restore check.
     */
    List<CommonItem> Commonitems= new ArrayList<CommonItem>();
    
    /**
     * Maps each use type to a spinner row, with the ID as both value and tag. MatUseTypeID
     * defaults to the first row, which is the blank ID 0 added by getTypeByEntity.
     */
    private void BindUse(){
        List<ContentValue> cvlist = new ArrayList<ContentValue>();
        ContentValue cc;
        for(int i=0;i<Commonitems.size();i++){
            cc = new ContentValue();
            cc.setText(Commonitems.get(i).getName());
            cc.setValue(Commonitems.get(i).getID());
            cc.setTag(Commonitems.get(i).getID() +"");
            cvlist.add(cc);
        }
        if(cvlist!=null&&cvlist.size()>0){
            SpinnerAdapter mSpAdapterUse = new SpinnerAdapter(context, 0, cvlist);
            sp_use.setAdapter(mSpAdapterUse);
            // default value
            MatUseTypeID = cvlist.get(0).getValue();
        }
    }
    
    /**
     * Reads the chosen use id from the row view's tag; rows without a tag keep the previous
     * MatUseTypeID.
     */
    private OnItemSelectedListener useSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (arg1 == null) {
				return;
			}
			TextView tv = (TextView) arg1;
			if (tv == null) {
				return;
			}
			Object tag = tv.getTag();
			if (tag != null) {
				MatUseTypeID = Integer.parseInt(tag.toString());
				Log.i("MatUseTypeID",MatUseTypeID+"");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

    /**
     * Fills the warehouse spinner from the local warehouse table for the current UserID; an empty
     * result keeps the old adapter.
     */
    private void BindWareHouse() {
        List<ContentValue> cvlist = null;
        WareHouseDb whdb = new WareHouseDb();
        cvlist = whdb.query(CommonHelper.getConfigSingleIntKey(context, "UserID"));
        DatabaseManager.getInstance().closeDatabase();
        if (cvlist != null && cvlist.size() > 0) {

            SpinnerAdapter mSpAdapterHouse = new SpinnerAdapter(context, 0, cvlist);
            sp_house.setAdapter(mSpAdapterHouse);
        }

    }

    /**
     * Keeps both the display name (checked by validate and used for reselection) and the id from
     * the tag (sent in the bill and passed to the stock lookup).
     */
    private OnItemSelectedListener warehouseSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (arg1 == null) {
                return;
            }
            TextView tv = (TextView) arg1;
            warehouse = tv.getText().toString();

            Object tag = tv.getTag();
            if (tag != null) {
                warehouseid= Integer.parseInt(tag.toString());
                Log.i("warehouseId",warehouseid+"");
            }
            }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

	/**
	 * Layout click handler with the same focus behaviour as the click listener in setListener,
	 * plus a black text colour and a threshold of 1.
	 */
	public void material_picker_onClick(View v) {
		material_picker.setTextColor(Color.BLACK);
		material_picker.setThreshold(1);
		material_picker.setFocusable(true);
		material_picker.setFocusableInTouchMode(true);
		material_picker.requestFocus();
	}

	/**
	 * 获取当前处理人
	 */
	private void GetNowDealer() {
		loading(context, "正在拉取数据...");
		GetNowDealerAsync asyncTask = new GetNowDealerAsync(context, mSourceID, 648, mBillID);
		
		asyncTask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object o, Object o1) {
				hideLoadingBar();
				
				GetOneNewsAndOpinions me = (GetOneNewsAndOpinions) o1;
				String mDealerName = me.getDealer();
				if(!TextUtils.isEmpty(mDealerName)){
					FrameLayout frameDispatch = $(FrameLayout.class, R.id.frame_dispatch);
					frameDispatch.setVisibility(View.VISIBLE);
					TextBox mTextDealer = $(TextBox.class, R.id.tv_dispatch_dealer);
					mTextDealer.setText(mDealerName);
				}
				Opinions opinions = me.getOpinions();
				Accessories accessories = me.getAccessories();
				String oneinfoobject = me.getDealData();
				if(!TextUtils.isEmpty(me.getScanFielName())){
					FlowInfoContentValue mcontentValue = new FlowInfoContentValue();
						mcontentValue.setTital(me.getScanFielName());
						mcontentValue.setInfoText(me.getScanFielValue());
						mcontentValue.setColID(me.getColID() + "");
			            mcontentValue.setDataType("8999");
			            // The scan field can be edited only when the server allows scanning, the
			            // bill is Type 1 and the screen is not read-only; the data type is fixed
			            // to "8999".
			            if(me.getCanScan() == 1 && mtype==1 && ReadOnly == 0){
			            	 mcontentValue.setIscanEdit(true);
			            }else{
			            	mcontentValue.setIscanEdit(false);
			            }
			            contentValueList.add(mcontentValue);
			            ly_addview.setVisibility(View.VISIBLE);
			            AddView(context, ly_addview, contentValueList);
				}

                Log.i("oneinfoobject", oneinfoobject);

				if (accessories != null) {
					try {
						List<Accessory> accessoryList = accessories
								.getAccessoryList();
						// Attachments are copied into the existing list object, because
						// av_checkwork and getValues both hold that same list.
						NewMaterialBillActivity.this.accessories.clear();
						if (accessoryList != null && accessoryList.size() > 0)
							NewMaterialBillActivity.this.accessories
									.addAll(accessoryList);
						if (NewMaterialBillActivity.this.accessories != null
								&& NewMaterialBillActivity.this.accessories
										.size() > 0) {
							av_checkwork.bind(NewMaterialBillActivity.this.accessories);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (opinions != null) {
					List<Opinion> data = opinions.getOpinions();
					if (data != null && data.size() > 0) {
						Log.i(TAG, "有审批意见");
						ov = $(OpinionsView.class, R.id.ov_dispatch);
						ov.setVisibility(View.VISIBLE);
						ov.mDataSource = data;
						ov.Type = mtype;
						ov.MsgID = mMsgID;
						ov.IsCommunicate = IsCommunicate;
						try {
							ov.bind();
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					} else {
						Log.i(TAG, "无审批意见");
					}
				}
				if (!TextUtils.isEmpty(oneinfoobject)) {
					WareHouseBill mWareHouseBill = null;
					try {
						mWareHouseBill = XmlHelper.deWareHouseBillSerialize(oneinfoobject);
						Log.i(TAG, oneinfoobject);
						try {
							if(mWareHouseBill!=null){
								warehouseid=mWareHouseBill.getWareHouseID();
								MatUseTypeID=mWareHouseBill.getMatUseTypeID();
								// 仓库的处理
								warehouse = mWareHouseBill.getM_WareHouseName();
								List<ContentValue> cvlist = null;
								WareHouseDb whdb = new WareHouseDb();
								cvlist = whdb.query(CommonHelper.getConfigSingleIntKey(context, "UserID"));
								DatabaseManager.getInstance().closeDatabase();
								// Reselects the stored warehouse by name if local warehouses
								// exist; SyncOkListener repeats this after a sync rebinds the
								// spinner.
								if (cvlist != null && cvlist.size() > 0 && !TextUtils.isEmpty(warehouse)) {
									setSpinnerItemSelectedByValue(sp_house, warehouse);
								}
								// 用途的处理
								matUseTypeName = mWareHouseBill.getMatUseTypeName();
								// If the use list has not arrived yet, matUseTypeName is kept, and
								// handler message 4 selects it later.
								if (Commonitems != null && Commonitems.size() > 0 && !TextUtils.isEmpty(matUseTypeName)) {
									setSpinnerItemSelectedByValue(sp_use, matUseTypeName);
								}	

								material_picker.setText(mWareHouseBill.getUsePeople()); // 领料人
								mAutoDept.setText(mWareHouseBill.getDepartmentName());
								material_note.setText(mWareHouseBill.getDescription());
								EmpID = mWareHouseBill.getUsePeopleID();
								material_applydate.setText(mWareHouseBill.getAppDate());
								
								// Department is reset to 0 for loaded bills, so approval sends 0
								// unless a department or employee is picked again.
								DeptID = 0;

								list = mWareHouseBill.getMaterials() != null ? mWareHouseBill.getMaterials() : new ArrayList<Material>();
								if (list != null && list.size() > 0) {
									isdetailZ = false;
									materialListView.setVisibility(View.GONE);
						            iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
									// Binding expands the list, and the lines below collapse it
									// again, so a loaded bill opens with its rows hidden and only
									// the count shown.
									bindMaterialsList(list, mBillID);
								}else if(!isaddtuya){
									ly_detail.setVisibility(View.GONE);
								}
								
								isdetailZ = false;
								materialListView.setVisibility(View.GONE);
					            iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
					            tv_detailZ.setText("物料明细（" + list.size() + "）");

								// Selects the cost row whose id equals the stored cost id; if
								// costList has not loaded yet, nothing is selected. A non-numeric
								// id throws, and the inner catch logs it.
								if (costList != null) {
									for (int i = 0; i < costList.size(); i++) {
										if (costList.get(i).getId() == Integer
												.parseInt(mWareHouseBill.getCostItemId())) {
											spProjectCost.setSelection(i, true);
											break;
										}
									}
								}
								
							}
						} catch (Exception e1) {
							Log.e(TAG, e1.toString());
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					} 

				}
			}
		});
		asyncTask.execute();
	}
	
	/**
	 * Selects the first item whose toString equals the text; nothing changes when none match or
	 * the list has not arrived yet (the sync and the use list select it when they bind).
	 */
	private void setSpinnerItemSelectedByValue(Spinner spinner, String string) {
		android.widget.SpinnerAdapter apsAdapter = spinner.getAdapter();
		if (apsAdapter == null) {
			return;
		}
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (string.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

    /**
     * Read-only bills skip all checks. Otherwise the order is: warehouse, picker, date, at least
     * one row, batch numbers, mandatory use, quantities for new bills, and the mandatory cost
     * item. The first failure shows its message and returns false.
     */
    private boolean validate() {
        if(ReadOnly == 1){
        	return true;
        }
        if (TextUtils.isEmpty(warehouse)) {
            alert("请选择仓库");
            return false;
        }
        if (TextUtils.isEmpty(material_picker.getText().toString())) {
            alert("请选择领料人");
            return false;
        }
        if (TextUtils.isEmpty(material_applydate.getText().toString())) {
            alert("请选择领料时间");
            return false;
        }
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIsBatch()) {
                    if (TextUtils.isEmpty(list.get(i).getBatchNO())) {
                        alert("请先录入批次号");
                        return false;
                    }
                }
            }
            
            // 物料用途必须填写
            if(CommonUtils.isMustInputMaterialUse){
        	    for(Material material:list){
        		    if(material.getMaterialUseType()!=null&&material.getMaterialUseType().equals("-1")){
        			    alert("物料用途不能为空");
        			    return false;
        		    }
        	    }
            }
            
        	// Quantities are read from the row views currently attached to the list, not from the
        	// Material objects. For Type 0, an empty box fails, and so does a value within
        	// 0.000001 of zero, such as "0".
        	for(int i=0;i<materialListView.getChildCount();i++){
        		EditText et_material_count = (EditText)materialListView.getChildAt(i).findViewById(R.id.et_material_count);
        		if(mtype == 0 && TextUtils.isEmpty(et_material_count.getText().toString().trim())){
        			alert("申请数量不能为空");
        			return false;
        		}
        		if(mtype == 0 && Math.abs(Float.parseFloat(et_material_count.getText().toString().trim())) < 0.000001){
        			alert("请填写正确的物料申请数量");
        			return false;
        		}
        	}
        	
        	// The cost check compares the spinner's selected item id with -1, the id given to the
        	// blank entry in setProjectCostData.
        	if (CommonUtils.isCBXMMustInputMaterial
        			&& String.valueOf(spProjectCost.getSelectedItemId()).equals("-1")) {
				alert("请选择成本项目");
				return false;
			}
        } else {
            alert("请选择物料");
            return false;
        }
        return true;
    }


	/**
	 * Handles the JSON reply from create or approve. It takes IsSelected, the bill id (replacing
	 * mBillID) and Return (kept in htReturn), and saves the custom values against that id. It then
	 * either asks for the next handlers or finishes with result 2.
	 */
	private void IsAfterSelectedUser(Object obj) {
		try {
			if(obj == null) {
				return;
			}
			JSONObject js = new JSONObject(obj.toString());
			boolean isSelected = js.getBoolean("IsSelected");
			mBillID = Integer.parseInt(js.getString("id"));
			htReturn = js.getString("Return"); //调用者序列化值
            if (contentValueList != null && contentValueList.size() > 0)
                SaveAddView(context, 648, mBillID, CommonHelper.SaveAddViewXml(contentValueList));
			if (isSelected) {
				AfterSelectedUser();
			}
			else {
				hideLoadingBar();
				if(mIsAddNew) {
					alert("提交成功");
				}
				else {
					alert("处理成功");
				}
				setResult(2);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs only when the server says that handlers must be picked after the bill is saved.
	 */
	private void AfterSelectedUser() {
		getSelectedUserList();
	}
    
    /**
     * 获取可选的用户
     */
    private void getSelectedUserList() {
		// Gets the allowed users from htReturn and converts ';' to ','. The picker is flagged
		// aftersubmit only when that list is not empty, and its answer returns under
		// AFTERSELECTEMPLOYEE.
		GetWorkFlowAfterSelectedUserListAsync asyncTask = new GetWorkFlowAfterSelectedUserListAsync(context, htReturn);
		asyncTask.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object o, Object o1) {
				String userList = "";
				if(o1 != null) {
					userList = o1.toString().replace(';', ',');
				}
				hideLoadingBar();

				Intent intent = new Intent(context, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userList)) {
					intent.putExtra("key", userList);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});
		asyncTask.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object o, Object errorObj) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = errorObj;
				handler.sendMessage(msg);
			}
		});
		asyncTask.execute();
	}
	
	/**
	 * Asks the workflow for message mMsgID whether handlers must be picked before saving. A JSON
	 * reply with IsSelected true opens the picker through message 2; otherwise message
	 * SELECTEMPLOYEE continues directly. Null, empty or unparsable replies stop the chain
	 * silently.
	 */
	private void WorkFlowBeforeSelectedUser(final int request){
		WorkFlowSelectedUserAsync asyncTask = new WorkFlowSelectedUserAsync(context, mMsgID, 648);
		asyncTask.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object o, Object o1) {
				if(o1 == null) {
					return;
				}
				String json = o1.toString();
				Log.i("wj", json);
				if (TextUtils.isEmpty(json)) {
					return;
				}
				try {
					JSONObject js = new JSONObject(json);
					if(js.getBoolean("IsSelected")){
						Message message = handler.obtainMessage();
						message.what = 2;
						message.arg1 = request;
						message.obj = js.getString("UserList");
						handler.sendMessage(message);
					}
					else {
						handler.sendEmptyMessage(SELECTEMPLOYEE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		asyncTask.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object o, Object errorObj) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = errorObj;
				handler.sendMessage(msg);
			}
		});
		asyncTask.execute();
	}
    
    /**
     * 保存领料单信息
     */
    private class MaterialBillRequestAsync extends AsyncTask<String, Void, SoapObject> {
        private String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            String value = params[0];
            SoapObject rpc = null;

            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
            param.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
            param.put("Value", value);
            Log.e(tag, "param="+param.toString());

            try {
                rpc = ServiceHelper.Invoke("CreateWareHouseBill",param, context);
            } catch (XmlPullParserException e) {
                hideLoadingBar();
                sendErrorMsg("无法登陆服务器，服务器异常");
            } catch (Exception e) {
                // The message of any other exception is kept, so the null-reply branch below can
                // report it.
                msg = e.getMessage();
            }
            if (rpc == null) {
                hideLoadingBar();
                sendErrorMsg(msg);
            }
            return rpc;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            if (result != null) {
                // The first property holds response XML. On success, its string form is parsed as
                // JSON by IsAfterSelectedUser, so it has to carry the IsSelected, id and Return
                // keys that method reads.
                String xml = result.getProperty(0).toString();
                if(!TextUtils.isEmpty(xml)){
                    try {
                        Log.i("warehousebill", xml);
                        ResponseResult mResponseResult = XmlHelper.deResponseResultSerialize(xml);
                        if (mResponseResult.isSuccess()) {
                            Log.i("warehousebill", mResponseResult.toString());
                            IsAfterSelectedUser(mResponseResult.toString());
                        } else {
                            Toast.makeText(context, mResponseResult.getErrorMessage(),Toast.LENGTH_LONG).show();
                            hideLoadingBar();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Serializes the current form with getValues and starts the save task; used only on the
     * new-bill path.
     */
    private void submitToServer() {
        String value = CommonHelper.createWareHouseBill(this.getValues());
        Log.i("xml", value);
        MaterialBillRequestAsync mt = new MaterialBillRequestAsync();
        mt.execute(value);
    }

    /**
     * 构造领料单实体
     *
     * @return
     */
    private WareHouseBill getValues() {
        WareHouseBill mWareHouseBill = new WareHouseBill();
        mWareHouseBill.setWareHouseID(warehouseid);//仓库ID
        mWareHouseBill.setMatUseTypeID(MatUseTypeID);
        mWareHouseBill.setUsePeople(material_picker.getText().toString());  // 领料人
        mWareHouseBill.setUsePeopleID(EmpID); // 领料人id
        mWareHouseBill.setDeptID(DeptID);
        mWareHouseBill.setAppDate(material_applydate.getText().toString());
        mWareHouseBill.setDescription(material_note.getText().toString());
        mWareHouseBill.setCostItemId(String.valueOf(spProjectCost.getSelectedItemId()));
        mWareHouseBill.setMaterials(list);
        mWareHouseBill.setUserList(mUserList);//选择用户的ID
        mWareHouseBill.setImages(accessories);//领料添加的图片
        return mWareHouseBill;
    }

	/**
	 * 审批领料单
	 * 
	 * @param typeagree
	 */
	private void Approval(int typeagree) {
		EditText et_sug = $(EditText.class, R.id.et_sug);
		String opinion = et_sug.getText().toString();
		String materialxml = CommonHelper.createWareHouseBill(getValues());//领料信息
		Log.i("xml", materialxml);
		loading(context, "正在处理...");
		Config.ScanCodeFieldValue = "";
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(contentValueList);
		// Read-only approval sends no bill XML and replaces the passed typeagree with 3.
		if(ReadOnly == 1){
			materialxml = "";
			typeagree = 3;
		}
		AsyhncApprove myApprovalAsync = new AsyhncApprove(context, mMsgID, opinion, materialxml, mUserList, 3, typeagree);
		myApprovalAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object o, Object o1) {
				IsAfterSelectedUser(o1.toString());
			}
		});
		myApprovalAsync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object o, Object errorObj) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = errorObj;
				handler.sendMessage(msg);
			}
		});
		// The agree flag goes in as the task argument, separate from typeagree.
		myApprovalAsync.execute(mIsAgree);
	}

    public void imgbtn_material_applydate_onClick(View view) {
        // Hands the date field to selectDateDialog.
        selectDateDialog(material_applydate, this);
    }

    /**
     * Layout click handler that opens MaterialActivity without a warehouse id; results go to the
     * same ADDMATERIAL branch.
     */
    public void bt_addMaterial_onClick(View view) {
        Intent intent = new Intent(context, MaterialActivity.class);
        startActivityForResult(intent, ADDMATERIAL);
    }

    /**
     * 领料人
     *
     * @param view
     */
    public void btnPicker_onClick(View view) {
        Intent intent = new Intent(context, WorkerSelectActivity.class);
        intent.putExtra("param", "single");
        startActivityForResult(intent, SELECTED_CODE);
    }

    /**
     * Submit entry: validates, marks the new-bill path, then either fetches the workflow
     * definition (its handler reply, message 1998, resumes the chain) or goes straight to the
     * handler question.
     */
    public void btnsave_onClick(View view) {
        if (!validate()) {
            return;
        }
        mIsAddNew = true;
        loading(context, "正在提交...");
        if(Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID){
        	GetWfWorkflow(context, 648, handler);
        }
        else{
        	WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
        }
    }

    /**
     * Opens the application list for entity 648, as bt_list does.
     */
    public void btn_applylist_onClick(View view) {
        Intent intent = new Intent(context, MyApplicationActivity.class);
        intent.putExtra("EntityID", 648);
        intent.putExtra("Title", "领料单列表");
        startActivity(intent);
    }

    /**
     * Shows a centred dialog whose image background is started as a frame animation, so that
     * background must be an AnimationDrawable for the cast to succeed.
     */
    private void showCustomDialog() {
        dialog = new Dialog(this, R.style.load_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_blueconnection);
        dialog_textview = (TextView) dialog.findViewById(R.id.tv);
        ImageView image = (ImageView) dialog.findViewById(R.id.img);
        AnimationDrawable ad = (AnimationDrawable) image.getBackground();
        ad.start();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * @param result
     */
    private void setscanresult(String result) {
        MaterialDb materialDB = new MaterialDb();
        List<Material> materials = materialDB.filter(result);
        DatabaseManager.getInstance().closeDatabase();
        if (materials != null && materials.size() > 0) {
            Intent intent = new Intent();
            Bundle mybundle = new Bundle();
            mybundle.putSerializable("material", (Serializable) materials);
            intent.putExtras(mybundle);
            setResult(0, intent);
            finish();
        } else {
            alert("未找到与条码对应的物料");
        }
    }

    /**
     * 可以接受添加物料后返回的结果
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo codes are handled only on RESULT_OK. Code 30 opens the stored camera path and code
        // 31 the picked image, both in the drawing editor under 6789; code 33 adds a picked file
        // as an attachment.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 30:
                    Intent intent = new Intent(NewMaterialBillActivity.this, ImageTuyaActivity.class);
                    intent.putExtra("path", theLarge);
                    intent.putExtra("position", 0);
                    startActivityForResult(intent, 6789);
                    break;
                case 31:
                    Intent intent2 = new Intent(NewMaterialBillActivity.this, ImageTuyaActivity.class);
                    intent2.putExtra("path", getUriString(this, data));
                    intent2.putExtra("position", 0);
                    startActivityForResult(intent2, 6789);
                    break;
                case 33:
                    if (data == null) {
                        return;
                    }
                    try {
                        // 得到文件路径
                        String path = getUriString(this, data);

                        if (path != null && !path.equals("")) {
                            av_checkwork.updateAccessoryView(path);
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                    break;
            }
        }else if (requestCode == 6789) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("url");

            if (path != null && !path.equals("")) {
                av_checkwork.updateAccessoryView(path);
            }
        }
        // The codes below are checked whatever the result code, except SCANCODE, which requires 0.
        if (requestCode == REQUESTCODE_DEPT) {
            if (data != null) {
                mDept = (ContentValue) data.getSerializableExtra("SelectValue");
                this.DeptID = mDept.getValue();
                mAutoDept.setText(mDept.getText());
                mAutoDept.setTag(mDept.getValue());
            }
        } else if (requestCode == ADDMATERIAL){
            if (data != null) {
                List<Material> materials = (List<Material>) data.getSerializableExtra("material");
                if(materials==null||materials.size()==0){return;}
                // Only materials returned by comparativeMaterial are appended. Stock is then
                // fetched again for every row with the chooser's KID, which rebinds the list.
                List<Material> notAddMaterials = ComparativeUtil.comparativeMaterial(list, materials);
                list.addAll(notAddMaterials);
                int kid = data.getIntExtra("KID", 0);
                setWareHouseQuantity(list, kid);
            }
        }
        else if (requestCode == SELECTED_COMMUNICATE) {
        	String result = "";
        	if(data != null) {
        		result = data.getStringExtra("Activity");
        	}
        	// Finishes with result 2 when the returned Activity extra is "finish".
        	if(result.equals("finish")) {
        		setResult(2);
        		finish();
        	}
        }
        else if (requestCode == SELECTED_CODE) {
            if (data != null) {
                Employee employee = (Employee) data.getSerializableExtra("employee");
                String number = "";
                String name = "";
                if (employee.getNumber() != null) {
                    number = employee.getNumber();
                }
                if (employee.getName() != null) {
                    name = employee.getName();
                }
                // Writes number(name), the format that the picker's item listener parses, and also
                // copies the employee's department.
                material_picker.setText(number + "(" + name + ")");
                material_picker.performCompletion();
                this.EmpID = employee.getEmployeeID();
                this.DeptID = employee.getDeptID();
                mAutoDept.setText(employee.getDeptName());
                mAutoDept.setTag(employee.getDeptID());
            }
        } else if (requestCode == SELECTEMPLOYEE) {
            // No picker data ends the chain with a message; otherwise ';' in the returned ids
            // becomes ',' before submitting or approving.
            if (data == null) {
                hideLoadingBar();
                alert("没有选择用户");
                return;
            }
            String userList = data.getStringExtra("id");
            if (!TextUtils.isEmpty(userList)) {
                mUserList = userList.replace(';', ',');
            }
            if (mIsAddNew) {
                loading(context, "正在提交...");
                submitToServer();
            } else {
                loading(context, "正在处理...");
                Approval(1);
            }
        } else if (requestCode == AFTERSELECTEMPLOYEE) {
            if (data != null) {
                String userList = data.getStringExtra("id");
                if (!TextUtils.isEmpty(userList)) {
                    mUserList = userList.replace(';', ',');
                }
            }
            // Continues even when the picker returned nothing, so dealSelectedUser runs with the
            // previous mUserList and finishes only if that list is not empty.
            dealSelectedUser(mBillID);
        } else if (requestCode == SCANCODE) {
            if (resultCode == 0) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String result = extras.getString("bar_code");
                        setscanresult(result);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registered in onCreate for the sync. It rebinds the warehouse spinner from the refreshed
     * table and selects the stored name again, since a new adapter would otherwise leave the first
     * row selected.
     */
    MyEventListener SyncOkListener = new MyEventListener() {

        @Override
        public void doEvent(Object o, Object o1) {

            BindWareHouse();
            if (!TextUtils.isEmpty(warehouse)) {
                setSpinnerItemSelectedByValue(sp_house, warehouse);
            }
        }
    };
}
