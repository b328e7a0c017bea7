/*
 * Screen for a device repair bill: a user can enter a new fault report, or open an existing bill
 * from a workflow message to fill in repair details, approve, reject or reply. onCreate wires the
 * views, binds fault types from the local database (and again when the base-class sync finishes),
 * then reads the launch extras; for an existing bill GetNowDealer fetches the dealer, opinions,
 * attachments and bill XML, and filDataToView copies the bill into the form. Submitting runs
 * getValues, then validate, then a server check on whether next handlers must be picked; the
 * shared Handler turns async callbacks into main-thread steps that open WorkerSelectActivity or go
 * straight to saveToServer or Approval. The server reply goes through IsAfterSelectedUser, which
 * may ask for users once more before dealSelectedUser ends the flow. Steps share state through
 * fields: _MainTain, the cached form values, mUserList, htReturn, mBillID, the material list and
 * the two quantity maps.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteDeviceAdapter;
import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.adapter.ServiceMaterialDataAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetEquipmentDetailAsync;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.asynctask.power.AuthorityAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Archives;
import jeez.pms.bean.BillTypeBean;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.DeviceService;
import jeez.pms.bean.Employee;
import jeez.pms.bean.EquipmentDetail;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.InputTypeEnum;
import jeez.pms.bean.MainTain;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelectedValue;
import jeez.pms.bean.ServiceType;
import jeez.pms.bean.Type;
import jeez.pms.bean.authority.Authority;
import jeez.pms.bean.authority.CheckAccess;
import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.MaterialIdentification;
import jeez.pms.bean.material.Materials;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.EntityEnum;
import jeez.pms.common.IdNameBean;
import jeez.pms.common.ItemTypeDb;
import jeez.pms.common.MaintainDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.PhotoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.listener.TwoDecimalListener;
import jeez.pms.mobilesys.baoxiaodan.AsynTaskWebService;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.material.BillListActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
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

public class DeviceActivity extends BaseActivity {

	private static final String TAG = "DeviceActivity";
	private AutoCompleteTextView auto_device;
	private EditText et_date, device_billNu;
	private EditText et_faultdesc;
	private EditText et_faultcase;
	private EditText et_store_address, et_device_billNO, et_startdate,
			et_enddate, et_reason, et_company, et_fixfee, et_result, et_scancode;
	/**
	 * Holds the display name only; the employee ID sent to the server is kept separately in
	 * responsorid.
	 */
	private AutoCompleteTextView auto_responsor;// 表示被委派人(负责人)
	private Spinner sp_faulttype;// 故障类型
	/**
	 * Cached form values filled by getValues; buildMainTain, validate and savetolocal read these
	 * copies rather than the views, so getValues must run before any of them.
	 */
	private String device;
	private String faultType;
	private String faultDate;
	private String faultCase;
	private String explain;
	private ImageButton bt_back;
	private Button btnCommunicate;
	private String scancode;
	private ImageView imgbtn_date, imgbtn_devicescan, imgbtn_responsor,
			imgbtn_device_startdate, imgbtn_device_enddate;
	private String address, reason, result, company, fixfee, responsorname;
	private Button bt_addMaterial;// 选中引用物料
	private Button btn_save, btn_agree, btn_noAgree, btn_delete, mPhoto,
			btn_device_photo, btn_deshistory;// 维修记录按钮
	/**
	 * Written into the offline record and the local update, but no shown code sets it, so it keeps
	 * the default false.
	 */
	private boolean isSubmit;
	private LinearLayout layout_device, ly_detail, ly_detailZ, ly_addview;
	private LinearLayout rel_device_container;
	private ImageView iv_detailZ;
	private TextView tv_detailZ, tv_detailZAdd;
	private TextView tv_cehui;
	/**
	 * Launch mode from the "Type" extra: 0 for a new bill, 1 shows the handling layout and allows
	 * edits, 2 and 3 hide it. It also chooses the material adapter mode and gates custom-field
	 * loading.
	 */
	private int type;
	private InputTypeEnum inputType;
	private Context cxt;
	private AccessoryView av_checkwork;
	private OpinionsView ov;
	private int mBillID;
	/**
	 * The bill being shown. It is null for a new entry unless the "maintain" extra carries one,
	 * and GetNowDealer or GetOneMainTainAsync replace it with the first bill parsed from server
	 * XML. Many branches test it for null, for a server ID above 0, or for an approval status
	 * above 1.
	 */
	private MainTain _MainTain = null;
	private TextView title;

	/**
	 * ORDER is the value 1; which_scancode and which_date are compared with it and with ORDER +
	 * ORDER. For the date picker, 1 targets the fault date, 2 the start date and anything else the
	 * end date.
	 */
	private final int ORDER = 1;
	private int which_scancode = ORDER;

	private int which_date = ORDER;

	// 审批流程,同意和审批
	private boolean mIsAddNew;
	/**
	 * Workflow message ID from the "MsgID" extra; it is passed to every approval, reply and
	 * user-selection request and copied onto each loaded bill.
	 */
	private int mMsgID;
	/**
	 * Agree flag handed to the approve and reply tasks; the agree button sets it to true and the
	 * disagree button to false before Approval runs.
	 */
	private boolean mIsAgree;
	/**
	 * Comma-separated user IDs returned by WorkerSelectActivity, where semicolons are turned into
	 * commas. It goes into the saved bill, the approval request and the after-submit step; an
	 * empty selection leaves the previous value in place.
	 */
	private String mUserList = "";
	/**
	 * Filled from the "Return" key of the server JSON in IsAfterSelectedUser and passed on to both
	 * after-submit tasks, so those must run after that reply is parsed.
	 */
	private String htReturn = "";
	private String mSourceID;
	/**
	 * Taken from the "BillID" extra and read only by getServerData, whereas mBillID comes from
	 * "KID" and is later overwritten by the "id" the server returns after a submit.
	 */
	private int billID;
	/**
	 * Employee ID of the responsible person, found by name in the local employee table. Both
	 * getValues and buildMainTain write it only when it is nonzero, so 0 means leave it unset.
	 */
	private int responsorid;
	private TextView tvSelectBill;

	/** 凭证明细物料 */
	private ListView mMaterialListView;
	private ServiceMaterialDataAdapter mServiceMaterialDataAdapter;
	private List<Material> mServiceMaterialslist = new ArrayList<Material>();
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/**
	 * Toggled by tapping the detail header. Binding materials sets it to true and expands the
	 * list, while loading a bill collapses the list again.
	 */
	private boolean isdetailZ = true;// true为明细显示，false为隐藏
	private int typeId;
	/**
	 * Set to false for launch types 2 and 3. In that case a loaded bill with no materials hides
	 * the whole detail section instead of showing an empty list.
	 */
	private boolean isaddtuya = true;

	private final int REQUEST_CODE = 0;

	private int width;

	/**
	 * Path of the camera photo, delivered as handler message 8000 and handed to ImageTuyaActivity
	 * when request 30 returns.
	 */
	private String theLarge = ""; // 完整大图的地址
	/** 页面额外添加的字段 */
	private CustomFields CustomFields = new CustomFields();
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();

	/**
	 * Request and message codes. Several share the value 1 (REQUEST_CODE_MATERIAL, RETURN_CODE_OK,
	 * ORDER), so each is only meaningful in its own context: request codes in onActivityResult and
	 * message codes in the handler.
	 */
	private static final int HANDLER_CODE_ERROR = 201;
	private static final int REQUEST_CODE_MATERIAL = 1;
	private static final int ADDMATERIAL = 5;
	private static final int SELECTEMPLOYEE = 3;
	private static final int AFTERSELECTEMPLOYEE = 4;
	private static final int SELECTED_RESPONSOR = 7;
	private static final int SELECTED_COMMUNICATE = 8;
	public static final int SELECTED_CODE = 6;
	public static final int RETURN_CODE_OK = 1;
	public static final int RETURN_CODE_NO = 0;
	/**
	 * Material purposes fetched by getMaterialPurposeData; nameList is the list handed to the
	 * adapter, with an empty first entry.
	 */
	private List<BillTypeBean> billTypeList;
	private ArrayList<IdNameBean> nameList;
	private static final int HANDLER_CODE_MATERIAL_PURPOSE = 1001;

	// 保存本次查看记录中获取的原物料剩余数量
	private SparseArray<Float> residueNumber = new SparseArray<Float>();
	// 保存本次查看记录中下推获取的原物料数量
	private SparseArray<Float> originNumber = new SparseArray<Float>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The candidate list arrives as msg.obj. The result always comes back under
			// SELECTEMPLOYEE, whatever arg1 holds.
			if (msg.what == 1) {
				String users = "";
				if (msg.obj != null) {
					users = msg.obj.toString();
				}
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(users))
					intent.putExtra("key", users);
				intent.putExtra("title", "选择职员");
				DeviceActivity.this.startActivityForResult(intent, SELECTEMPLOYEE);
			} else if (msg.what == 2) {// 审批
				// No next handler needs choosing, so the step that would follow the selection
				// screen runs at once: a new bill is saved, otherwise the bill is approved with
				// operation 1.
				if (mIsAddNew) {
					saveToServer();
				} else {
					Approval(1);
				}
			} else if (msg.what == 3) {

				String error = (String) msg.obj;
				if (error != null) {
					alert(error);
				}
				hideLoadingBar();

			} else if (msg.what == 10) {
				String error = (String) msg.obj;
				if (error != null) {
					alert(error);
				}
				hideLoadingBar();

			} else if (msg.what == 9001) {
				try {
					// The count is read back from the adapter on lv_material, so the label
					// reflects rows the adapter has added or removed itself.
					ServiceMaterialDataAdapter adapter = (ServiceMaterialDataAdapter) ((MyListView) findViewById(R.id.lv_material))
							.getAdapter();
					tv_detailZ.setText("物料明细（" + adapter.getCount() + "）");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 8000) {
				theLarge = (String) msg.obj;
			} else if (msg.what == 1998) {
				loading(cxt, "正在提交...");
				WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
			} else if (msg.what == 1996) {
				hideLoadingBar();
				try {
					CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
					// An empty or missing definition leaves ly_addview hidden and ContentValueList
					// unchanged.
					if (CustomFields == null || CustomFields.getList() == null || CustomFields.getList().size() == 0) {
						return;
					}

					// Each server field becomes an editable entry with empty text and ID value
					// "0", appended after any entries already in the list.
					for (CustomField tempxml : CustomFields.getList()) {
						FlowInfoContentValue temp = new FlowInfoContentValue();
						temp.setTital(tempxml.getName());
						temp.setInfoText("");
						temp.setCanEdit("1");// 可编辑
						temp.setColID(tempxml.getColID() + "");
						temp.setDataType(tempxml.getDataType());
						temp.setIscanEdit(true);// 设置可编辑
						temp.setIdValue("0");
						ContentValueList.add(temp);
					}

					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msg.what == HANDLER_CODE_MATERIAL_PURPOSE) {
				try {
					billTypeList = XmlHelper.deSerializeBillTypeList(msg.obj.toString()).getBillTypeList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when parsing fails, so the adapter still gets whatever nameList holds
				// at that time.
				setMaterialPurposeData();
			} else if (msg.what == HANDLER_CODE_ERROR) {
				String error = (String) msg.obj;
				alert(error);
			}
		}
	};

	// 这里只是针对于离线层;回调
	private MyEventListener SyncOkListener = new MyEventListener() {
		public void doEvent(Object sender, Object e) {
			ItemTypeDb db = new ItemTypeDb();
			List<Type> types = db.getItemType(2);
			DatabaseManager.getInstance().closeDatabase();
			bindFaultType(types);

		}
	};

	// 沟通模式：为1时隐藏同意、不同意按钮并显示回复按钮
	private int IsCommunicate = 0;
	// 为1时只读，屏蔽所有的编辑框
	private int ReadOnly = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws when the
		// content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		this.cxt = this;
		// initView must come first, because GetOnMainTainBill and the read-only block below use
		// the views it looks up.
		this.initView();
		// 绑定故障类型，可以从本地获取
		super.Sync(cxt, this, 2);
		OkListenerSource.addListener(SyncOkListener);
		// The spinner is bound from local data at once so it is usable offline; SyncOkListener
		// binds it again when the sync finishes.
		ItemTypeDb db = new ItemTypeDb();
		List<Type> types = db.getItemType(2);
		DatabaseManager.getInstance().closeDatabase();
		bindFaultType(types);

		// Sets type, ReadOnly and the IDs from the launch extras, so the custom-field check and
		// the read-only block below depend on it having run.
		GetOnMainTainBill();
		// Custom fields are fetched only for a new bill on a server of version 40900 or later; the
		// reply arrives as handler message 1996.
		if (Config.ApiVersion >= 40900 && type == 0) {

			getCustomFieldsByEntityID(cxt, EntityEnum.DeviceMaintain, handler);
		}


		
		// Read-only mode hides every picker button and disables every input, in addition to what
		// GetOnMainTainBill already hid.
		if(ReadOnly == 1)
		{
			av_checkwork.setAddBtnVisible(false);
			tv_detailZAdd.setVisibility(View.GONE);
			mPhoto.setVisibility(View.GONE);
			imgbtn_devicescan.setVisibility(View.GONE);
			imgbtn_responsor.setVisibility(View.GONE);
			imgbtn_date.setVisibility(View.GONE);
			imgbtn_device_startdate.setVisibility(View.GONE);
			imgbtn_device_enddate.setVisibility(View.GONE);

			tv_detailZAdd.setEnabled(false);
			mPhoto.setEnabled(false);
			et_date.setEnabled(false);
			bt_addMaterial.setEnabled(false);
			auto_device.setEnabled(false);
			et_faultdesc.setEnabled(false);
			et_faultcase.setEnabled(false);
			et_store_address.setEnabled(false);
			et_device_billNO.setEnabled(false);
			et_startdate.setEnabled(false);
			et_enddate.setEnabled(false);
			et_reason.setEnabled(false);
			et_company.setEnabled(false);
			et_fixfee.setEnabled(false);
			et_result.setEnabled(false);
			auto_responsor.setEnabled(false);
			sp_faulttype.setEnabled(false);
			
			imgbtn_devicescan.setEnabled(false);
			imgbtn_date.setEnabled(false);
			imgbtn_device_startdate.setEnabled(false);
			imgbtn_device_enddate.setEnabled(false);
			imgbtn_responsor.setEnabled(false);
		}
	}

	/**
	 * 物料领用单权限
	 */
	private void getAuthorityStatus() {
		// Checks the user's rights before opening the pick-list screen. Access is granted when any
		// returned entry has the number "ALL" or "WH_PICK_BROWSE"; a null authority or list counts
		// as no access.
		AuthorityAsync mAsync = new AuthorityAsync(cxt, "2221");
		mAsync.okListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object e) {
				Authority authority = (Authority) e;
				boolean success = false;
				if (authority != null && authority.getList() != null) {
					for (CheckAccess checkAccess : authority.getList()) {
						if ("ALL".equals(checkAccess.getNumber())
								|| "WH_PICK_BROWSE".equals(checkAccess.getNumber())) {
							success = true;
							break;
						}
					}
				}
				if (success) {
					// The IDs of materials already on the bill go with the request; the chosen
					// material returns under REQUEST_CODE_MATERIAL.
					ArrayList<Integer> ids = new ArrayList<Integer>();
					for (Material material : mServiceMaterialslist) {
						ids.add(material.getMaterialID());
					}

					Intent intent = new Intent(DeviceActivity.this, BillListActivity.class);
					intent.putExtra("extra_title", "领料单");
					intent.putExtra("extra_detail_ids", ids);
					intent.putExtra("extra_type", 1);
					startActivityForResult(intent, REQUEST_CODE_MATERIAL);
				} else {
					alert("您没有查看领料单权限");
				}
			}
		});
		mAsync.failListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object e) {
				// Errors go through the handler as code 201 so the alert is shown on the main
				// thread; a null error is dropped without a message.
				if (e != null) {
					Message message = handler.obtainMessage();
					message.what = HANDLER_CODE_ERROR;
					message.obj = e;
					handler.sendMessage(message);
				}
			}
		});
		mAsync.execute();
	}

	/**
	 * 读取传入参数并设置界面状态
	 */
	private void GetOnMainTainBill() {

		Intent intent = getIntent();
		// Any mBillID above 0 marks an existing bill and switches the screen into handling mode
		// below.
		mBillID = intent.getIntExtra("KID", 0);
		billID = intent.getIntExtra("BillID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);

		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly =  intent.getIntExtra("ReadOnly", 0);
		// Communicate mode swaps the agree and disagree buttons for a reply button and reuses the
		// opinion box for the reply text.
		if (IsCommunicate == 1) {
			btn_agree.setVisibility(View.GONE);
			btn_noAgree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}

		if (mBillID > 0) {
			// Types 2 and 3 hide the handling layout and the material add link. The recall link
			// appears only when a message ID exists.
			if (type == 2 || type == 3) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				tv_detailZAdd.setVisibility(View.GONE);
				isaddtuya = false;
				if (mMsgID > 0) {
					tv_cehui.setVisibility(View.VISIBLE);
				}
			} else if (type == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				layout_device.setVisibility(View.VISIBLE);
				if(ReadOnly == 0)
				{
					tv_detailZAdd.setVisibility(View.VISIBLE);
					isaddtuya=true;
					mPhoto.setVisibility(View.VISIBLE);
				}
			}
			// For every existing bill the create-only buttons are hidden and attachment adding is
			// turned off; it is turned back on further down only for editable type 1.
			btn_save.setVisibility(View.GONE);
			btn_deshistory.setVisibility(View.GONE);
			btn_device_photo.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
			$(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);
			// Loads the bill from the workflow message; it does nothing when no "SourceID" extra
			// was passed.
			GetNowDealer();
			enableAllView(this, type);
			// 判断显示附件添加按钮
			if (type == 1 && ReadOnly == 0) {
				av_checkwork.setAddBtnVisible(true);
			}

		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		ly_detail = $(LinearLayout.class, R.id.ly_detail);
		ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
		ly_detailZ.setOnClickListener(clickListener);
		iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
		tv_detailZ = $(TextView.class, R.id.tv_detailZ);
		tv_detailZAdd = $(TextView.class, R.id.tv_detailZAdd);
		tv_detailZAdd.setOnClickListener(clickListener);

		// 额外添加的列
		ly_addview = $(LinearLayout.class, R.id.ly_addview);

		av_checkwork = $(AccessoryView.class, R.id.av_device);
		// The view posts to this activity's handler, including the photo path as message 8000.
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			// Binds the shared accessories list. Later loads clear and refill the same list, and
			// buildMainTain sends it as the bill's images.
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(clickListener);

		Intent intent = getIntent();
		// A bill may arrive directly in the intent; if present, it affects delete, spinner
		// selection and the fault-type task even before any server load.
		_MainTain = (MainTain) intent.getSerializableExtra("maintain");
		btn_save = $(Button.class, R.id.btn_faultsave);
		btn_agree = $(Button.class, R.id.btn_agree);
		btn_noAgree = $(Button.class, R.id.btn_disagree);
		btn_delete = $(Button.class, R.id.btn_fault_delete);

		mPhoto = $(Button.class, R.id.btnPhoto);
		btn_deshistory = $(Button.class, R.id.bt_tlist);
		btn_device_photo = $(Button.class, R.id.btn_device_photo);
		et_date = $(TextBox.class, R.id.et_falutdate).getEditText();
		bt_addMaterial = $(Button.class, R.id.bt_addMaterial);
		auto_device = $(AutoCompleteTextBox.class, R.id.auto_device).getAuto();
		et_faultdesc = $(TextBox.class, R.id.et_faultdesc).getEditText();
		et_faultcase = $(TextBox.class, R.id.et_faultcase).getEditText();
		device_billNu = $(TextBox.class, R.id.device_billNu).getEditText();
		et_store_address = $(TextBox.class, R.id.et_store_address).getEditText();
		et_device_billNO = $(TextBox.class, R.id.et_device_billNO).getEditText();
		et_startdate = $(TextBox.class, R.id.et_device_startdate).getEditText();
		et_enddate = $(TextBox.class, R.id.et_device_enddate).getEditText();
		et_reason = $(TextBox.class, R.id.et_reason).getEditText();
		et_company = $(TextBox.class, R.id.et_fixcompany).getEditText();
		et_fixfee = $(TextBox.class, R.id.et_fixfee).getEditText();
		et_result = $(TextBox.class, R.id.et_fixresult).getEditText();
		auto_responsor = $(AutoCompleteTextBox.class, R.id.auto_responsor).getAuto();
		sp_faulttype = $(DropdownList.class, R.id.sp_faulttype).getSp();

		imgbtn_devicescan = $(ImageView.class, R.id.imgbtn_devicescan);
		imgbtn_responsor = $(ImageView.class, R.id.imgbtn_responsor);
		imgbtn_date = $(ImageView.class, R.id.imgbtn_date);
		imgbtn_device_startdate = $(ImageButton.class, R.id.imgbtn_device_startdate);
		imgbtn_device_enddate = $(ImageButton.class, R.id.imgbtn_device_enddate);
		rel_device_container = $(LinearLayout.class, R.id.rel_device_container);
		layout_device = $(LinearLayout.class, R.id.layout_device);
		mMaterialListView = $(ListView.class, R.id.lv_material);
		
		// Both the start date and the fault date default to the current date and time;
		// filDataToView later replaces them for a loaded bill.
		et_startdate.setText(getNowDate() + getNowTime());

		imgbtn_date.setOnClickListener(clickListener);
		mPhoto.setOnClickListener(clickListener);
		imgbtn_device_startdate.setOnClickListener(clickListener);
		imgbtn_device_enddate.setOnClickListener(clickListener);
		sp_faulttype.setOnItemSelectedListener(itemSelectedListener);
		btn_delete.setOnClickListener(clickListener);
		btn_device_photo.setOnClickListener(clickListener);
		btn_deshistory.setOnClickListener(clickListener);
		btn_save.setOnClickListener(clickListener);
		imgbtn_devicescan.setOnClickListener(clickListener);
		imgbtn_responsor.setOnClickListener(clickListener);
		btn_agree.setOnClickListener(clickListener);
		btn_noAgree.setOnClickListener(clickListener);

		et_date.setText(getNowDate() + getNowTime());
		// The input mode only changes the wording of validate's messages: enter versus scan.
		inputType = InputType(cxt, "EType");
		bt_addMaterial.setOnClickListener(clickListener);
		auto_device.setOnFocusChangeListener(onFocusChangelistener);
		auto_device.setOnItemClickListener(autoClickListener);
		auto_device.setTextColor(Color.BLACK);
		// Tapping makes the field focusable again, undoing what autoClickListener does after a
		// device is picked.
		auto_device.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				auto_device.setFocusable(true);
				auto_device.setFocusableInTouchMode(true);
				auto_device.requestFocus();
			}
		});

		auto_responsor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String selection = ((TextView) v).getText().toString();
				auto_responsor.setText(selection);
			}
		});

		auto_responsor.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// A new employee adapter is attached each time the field gains focus; a
					// threshold of 1 starts suggestions after one character.
					AutoCompleteEmployeeAdapter adapter = new AutoCompleteEmployeeAdapter(cxt, 0, null, "Number", 0);
					auto_responsor.setAdapter(adapter);
					auto_responsor.setThreshold(1);
					auto_responsor.setTextColor(Color.BLACK);
				}
			}
		});

		auto_responsor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				auto_responsor.setFocusable(true);
				auto_responsor.setFocusableInTouchMode(true);
				auto_responsor.requestFocus();
			}
		});

		title = (TextView) findViewById(R.id.titlestring);
		title.setText("设备维修");
		btn_save.setText("提交");
		// The fee field goes through TwoDecimalListener, which is attached to et_fixfee.
		et_fixfee.addTextChangedListener(new TwoDecimalListener(et_fixfee));
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		tv_cehui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Cehui(cxt, mMsgID, type);
			}
		});
		// The save button state depends on isUnderLine, which is held by the base class.
		setSaveButtonState(cxt, btn_save, isUnderLine);

		// When opened from the approval list, every create-side button and the handling layout are
		// hidden whatever the launch type.
		boolean fromMyApprove = intent.getBooleanExtra("FromMyApprove", false);
		if (fromMyApprove) {
			btn_save.setVisibility(View.GONE);
			btn_deshistory.setVisibility(View.GONE);
			btn_device_photo.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);
			$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
		}
		tvSelectBill = (TextView) findViewById(R.id.tv_select_bill);
		tvSelectBill.setOnClickListener(clickListener);
		
		// Picking from pick lists needs server version 40902 or later, so the link is hidden on
		// older servers.
		if (Config.ApiVersion < 40902) {
			tvSelectBill.setVisibility(View.GONE);
		}

	}

	/**
	 * 将维修单数据填充到界面
	 */
	private void filDataToView() {
		// Needs _MainTain set. It locks the device field first, then for a bill with a server ID
		// shows the handling section and drops the "(离线)" text from the bill number before showing
		// it.
		enabledView();
		Archives _Archive = _MainTain.getArchives();
		if (_MainTain.getID() > 0) {
			visibleView();
			et_device_billNO.setText(_MainTain.getBillNo().replace("(离线)", ""));
			if (_Archive != null) {
				et_store_address.setText(_Archive.getInstallPosition());
				auto_device.setText(_Archive.getName());
				auto_device.setTag(_Archive.getNumber());
				device_billNu.setText(_Archive.getNumber());
			}
		} else {
			if (_Archive != null) {
				auto_device.setText(_Archive.getName());
				auto_device.setTag(_Archive.getNumber());
				device_billNu.setText(_Archive.getNumber());
			}
		}
		// The fault type is matched by name, and the spinner is then locked so that a loaded bill
		// keeps its type.
		et_date.setText(_MainTain.getDate());
		et_faultcase.setText(_MainTain.getFailurecontent());
		et_faultdesc.setText(_MainTain.getDescription());
		String str = _MainTain.getStartDate();
		String endtime = _MainTain.getEndDate();
		// With no actual start date, the current date and time is used and written back into
		// _MainTain, so a later submission carries it too.
		if (TextUtils.isEmpty(str)) {
			// 如果没有获取到实际开工时间，那么默认为当前时间
			str = getNowDate() + getNowTime();
			_MainTain.setStartDate(str);
		}
		et_startdate.setText(str);
		et_enddate.setText(endtime);
		et_reason.setText(_MainTain.getReason());
		et_result.setText(_MainTain.getMaintianContent());
		et_company.setText(_MainTain.getMaintainCompany());
		responsorid = _MainTain.getEmployeeID();
		et_fixfee.setText(_MainTain.getMaintainAmount());
		auto_responsor.setText(_MainTain.getEmployeeName());
		CommonHelper.setSpinnerItemSelectedByValue(sp_faulttype, _MainTain.getType().getName());
		sp_faulttype.setEnabled(false);
	}

	private void visibleView() {
		// A status above 1 shows the handling section. buildMainTain and AsyncSaveService use the
		// same threshold to choose handling over creation.
		if (_MainTain.getAproveStatusID() > 1) {
			rel_device_container.setVisibility(View.VISIBLE);
			$(TextBox.class, R.id.et_store_address).setVisibility(View.VISIBLE);
			$(TextBox.class, R.id.et_device_billNO).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 控件的状态
	 */
	private void enabledView() {
		// The device and fault date are always locked. Bills that already have a server ID also
		// lock the bill number, both dates and the address.
		auto_device.setEnabled(false);
		imgbtn_date.setVisibility(View.GONE);
		imgbtn_devicescan.setVisibility(View.GONE);
		if (_MainTain != null && _MainTain.getID() > 0) {
			et_device_billNO.setEnabled(false);
			et_startdate.setEnabled(false);
			et_enddate.setEnabled(false);
			et_store_address.setEnabled(false);
		}
	}

	/**
	 * 获取界面上的值
	 */
	private void getValues() {
		// Both device and scancode come from the field's tag, which holds the device number set by
		// autocomplete, the selection screen or filDataToView. Typed text without a picked device
		// leaves them empty, and validate rejects that.
		Object tag = auto_device.getTag();
		device = tag == null ? "" : tag.toString();
		scancode = tag == null ? "" : tag.toString();
		// If nothing is selected, faultType keeps its previous value; it is null until the first
		// selection, which validate reports.
		Object item = sp_faulttype.getSelectedItem();
		if (item != null) {
			faultType = item.toString();
		}
		faultDate = et_date.getText().toString();
		faultCase = et_faultcase.getText().toString();
		explain = et_faultdesc.getText().toString();

		// Handling fields are copied into _MainTain only when it has a server ID. buildMainTain's
		// handling branch reads these fields.
		if (_MainTain != null && _MainTain.getID() != 0) {
			_MainTain.setStartDate(et_startdate.getText().toString());
			_MainTain.setEndDate(et_enddate.getText().toString());
			reason = et_reason.getText().toString();
			result = et_result.getText().toString();
			address = et_store_address.getText().toString();
			company = et_company.getText().toString();
			fixfee = et_fixfee.getText().toString();
			responsorname = auto_responsor.getText().toString();

			_MainTain.setReason(reason);
			_MainTain.setMaintianContent(result);
			_MainTain.setMaintainCompany(company);
			_MainTain.setMaintainAmount(fixfee);
			if (responsorid != 0) {
				_MainTain.setEmployeeID(responsorid);
			}
		}
	}

	/**
	 * 回复之后返回
	 * 
	 * @param data
	 */
	private void getreply(Object data) {
		// Result code 2 tells the caller the message was dealt with; every success path in this
		// screen uses it.
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}

	/**
	 * 回复
	 */
	private void reply() {
		// An empty reply is rejected before any request. Failures come back as handler code 10,
		// which alerts and hides the loading bar.
		String replyStr = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(replyStr)) {
			alert("请输入回复内容！");
			return;
		}
		loading(cxt, "正在发送...");
		ReplyAsyhnc mReplyAsyhnc = new ReplyAsyhnc(cxt, mMsgID, replyStr);
		mReplyAsyhnc.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {
				if (e != null) {
					getreply(e);
				}
			}
		});

		mReplyAsyhnc.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {

				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = e;
				handler.sendMessage(msg);
			}
		});
		mReplyAsyhnc.execute(mIsAgree);

	}

	/**
	 * 获取已添加物料的标识
	 * 
	 * @return
	 */
	private ArrayList<MaterialIdentification> getExistMaterialDetail() {
		// Each row gives the material ID and barcode of a material already added; the list is
		// passed to MaterialActivity under EXTRA_DETAIL_IDS.
		ArrayList<MaterialIdentification> list = new ArrayList<MaterialIdentification>();
		if (mServiceMaterialslist != null) {
			for (Material material : mServiceMaterialslist) {
				list.add(new MaterialIdentification(material.getMaterialID(), material.getBarCode()));
			}
		}
		return list;
	}

	/**
	 * 判断同意的时候是否需要选人
	 */
	private void IsSelectedUser() {
		// Agreeing always goes through the server check that decides whether next handlers must be
		// chosen; the decision comes back through handler codes 1 or 2.
		WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
	}

	/**
	 * 审批的方法
	 * 
	 * @param num
	 *            审批操作类型
	 */
	private void Approval(int num) {

		// The local _MainTain built here shadows the field. The field keeps the loaded bill, while
		// this copy holds the values being sent.
		String sug = $(EditText.class, R.id.et_sug).getText().toString();
		// Field values are refreshed first because buildMainTain reads the cached fields.
		getValues();
		MainTain _MainTain = this.buildMainTain();
		// buildMainTain has already alerted and hidden loading when it returns null.
		if (_MainTain == null) {
			return;
		}
		String xml = CommonHelper.DeviceToXml(_MainTain);

		// 同意的时候有扩展字段
		Config.ScanCodeFieldValue = "";
		// The extra-field XML is stored in the static Config.ScanCodeFieldValue before the request
		// starts; it is cleared first and then set.
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
		// 只读时不提交单据数据
		if(ReadOnly == 1)
		{
			// Read-only mode sends no bill XML and forces operation 3 in place of the caller's
			// value.
			xml = "";
			num = 3;
		}
		loading(cxt, "正在处理...");
		AsyhncApprove asyn = new AsyhncApprove(cxt, mMsgID, sug, xml, mUserList, SELECTEMPLOYEE, num);
		asyn.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {
				if (e != null) {
					IsAfterSelectedUser(e.toString());
				}
			}
		});

		asyn.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {

				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = e;
				handler.sendMessage(msg);
			}
		});
		asyn.execute(mIsAgree);
	}

	/**
	 * 根据职员姓名获取职员ID
	 * 
	 * @param name
	 *            职员name
	 * @return
	 */
	private int getIDbyName(String name) {
		// Looks the name up in the local employee table and closes the shared database afterwards;
		// the ID that comes back becomes responsorid.
		EmployeeDb db = new EmployeeDb();
		int id = db.getIdByname(name);
		DatabaseManager.getInstance().closeDatabase();
		return id;
	}

	/**
	 * 绑定领用物料
	 * 
	 * @param materials
	 */
	private void bindMaterialsList(List<Material> materials) {
		// 对于下推的物料进行存储
		if (mBillID > 0) {
			for (Material material : materials) {
				if (material.getEquipWHBDetailID() > 0) {
					residueNumber.put(material.getMaterialID(), material.getShenYuQuantity() + material.getCount());
				}
				originNumber.put(material.getMaterialID(), material.getCount());
			}
		}
		// Only the materials that ComparativeUtil.comparativeMaterial returns for the current and
		// incoming lists are appended.
		mServiceMaterialslist.addAll(ComparativeUtil.comparativeMaterial(mServiceMaterialslist, materials));
		// A new adapter is built on every bind. Mode 3 is used for read-only; otherwise the launch
		// type and the handler are passed so the adapter can post count updates (code 9001).
		if(ReadOnly == 1)
		{
			mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, 3);
		}
		else 
		{
			mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, type, handler);
		}
		if (CommonUtils.iseosysInOutBillQtyControl) {
			mServiceMaterialDataAdapter.setControl(true);
		}
		mMaterialListView.setAdapter(mServiceMaterialDataAdapter);
		// Each bind re-requests the purpose list, which reaches the fresh adapter through handler
		// code 1001.
		getMaterialPurposeData();
		CommonHelper.setListViewHeight(mMaterialListView);// 设置ListView的高度
		tv_detailZ.setText("物料明细（" + mServiceMaterialslist.size() + "）");
		isdetailZ = true;
		mMaterialListView.setVisibility(View.VISIBLE);
		iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
	}

	private void bindMaterialsList(Material material) {
		// Appends one material from a pick list without the duplicate comparison; its residue was
		// already recorded by onActivityResult.
		mServiceMaterialslist.add(material);
		if(ReadOnly == 1)
		{
			mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, 3);
		}
		else 
		{
			mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, type, handler);
		}
		if (CommonUtils.iseosysInOutBillQtyControl) {
			mServiceMaterialDataAdapter.setControl(true);
		}
		mMaterialListView.setAdapter(mServiceMaterialDataAdapter);
		getMaterialPurposeData();
		CommonHelper.setListViewHeight(mMaterialListView);// 设置ListView的高度
		tv_detailZ.setText("物料明细（" + mServiceMaterialslist.size() + "）");
		isdetailZ = true;
		mMaterialListView.setVisibility(View.VISIBLE);
		iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
	}

	private void getMaterialPurposeData() {
		// Asks GetBaseInfo for the fixed entity ID; the reply is routed to the handler as
		// HANDLER_CODE_MATERIAL_PURPOSE.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("entityID", 2270557);
		new AsynTaskWebService(this, "GetBaseInfo", map, handler, HANDLER_CODE_MATERIAL_PURPOSE).execute();
	}

	private void setMaterialPurposeData() {
		if (billTypeList != null) {
			nameList = new ArrayList<IdNameBean>();
			// The first entry, with ID -1, stands for no purpose. validate rejects a material
			// whose purpose is "-1" when isFWPGMustInputMaterial is set.
			nameList.add(new IdNameBean(-1, ""));
			for (BillTypeBean billTypeBean : billTypeList) {
				IdNameBean bean = new IdNameBean();
				bean.setId(billTypeBean.getValue());
				bean.setName(billTypeBean.getName());
				nameList.add(bean);
			}
		}

		// If billTypeList is null, nameList is not rebuilt and the adapter receives its earlier
		// value.
		if (mServiceMaterialDataAdapter != null) {
			mServiceMaterialDataAdapter.setMaterialPurpose(nameList);
			mServiceMaterialDataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 同意后的处理
	 */
	private void dealSelectedUser(int billid) {
		// Final step after the user selection that follows a submit: it sends the chosen users
		// with htReturn for the given bill.
		WorkFlowAfterSelectedUserAsync wfafterselectedasync = new WorkFlowAfterSelectedUserAsync(cxt, mMsgID, EntityEnum.DeviceMaintain,
				billid, mUserList, htReturn);
		wfafterselectedasync.OkListenerSource.addListener(new MyEventListener() {
			public void doEvent(Object sender, Object e) {
				// The screen closes only when users were chosen; with an empty mUserList the
				// success callback does nothing.
				if (!TextUtils.isEmpty(mUserList)) {
					if (mIsAddNew)
						alert("提交成功");
					else
						alert("处理成功");
					setResult(2);
					finish();
				}
			}
		});
		wfafterselectedasync.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object e) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = e;
				handler.sendMessage(msg);
			}
		});
		wfafterselectedasync.execute();
	}

	/**
	 * 同意后的调用
	 */
	private void AfterSelectedUser() {
		getSelectedUserList();
	}

	/**
	 * 获取提交后可选的职员并打开选人界面
	 */
	private void getSelectedUserList() {
		// Asks for the users who may receive the bill next, using htReturn from the last submit.
		GetWorkFlowAfterSelectedUserListAsync asyn = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
		asyn.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object e) {
				String users = "";
				if (e != null) {
					// Semicolons become commas before the list is passed as "key"; "aftersubmit"
					// is set only when candidates exist.
					users = e.toString().replace(';', ',');
				}

				hideLoadingBar();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(users)) {
					intent.putExtra("key", users);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				DeviceActivity.this.startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});
		asyn.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = e;
				handler.sendMessage(msg);
			}
		});
		asyn.execute();

	}

	/**
	 * 删除
	 */
	protected void delete() {
		VoidDialog();
	}

	private void VoidDialog() {

		// Deletion works on the local record, so a bill is required; the message asks the user to
		// choose a record.
		if (_MainTain == null) {
			alert("请选择要删除的记录");
			return;
		}
		AlertDialog alert = new AlertDialog.Builder(cxt).create();
		alert.setTitle("提示");
		alert.setMessage("确定要删除吗?");
		// The confirm label sits in the negative slot and the cancel label in the positive slot;
		// the listener attached to each slot decides what happens, not the slot itself.
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", dialogOkListener);
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "取消", dialogCancelListener);
		alert.show();
	}

	private DialogInterface.OnClickListener dialogOkListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			int id;
			try {
				// Deletes the local record by its Kid. Any exception is caught and ignored, so the
				// dialog simply closes.
				id = _MainTain.getKid();
				MaintainDb db = new MaintainDb(cxt);
				boolean isSuccess = db.deleteById(id);
				if (!isSuccess) {
					alert("删除失败");
					db.close();
				} else {
					db.close();
					alert("删除成功");
					finish();
				}
			} catch (Exception e) {

			}
		}
	};

	private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	/**
	 * 日期选择回调
	 */
	private DatePickerDialog.OnDateSetListener clickDialog = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Android months are zero-based, hence the +1. which_date picks the target field.
			String date = year + "-" + (monthOfYear + 1) + "-" + getNowTime();
			if (which_date == 1) {
				et_date.setText(date);
			} else if (which_date == 2) {
				et_startdate.setText(date);
			} else {
				et_enddate.setText(date);
			}
		}
	};

	/**
	 * 保存
	 */
	protected void Save() {

		// Values are cached first because validate reads the cached device and fault type.
		getValues();
		// 字段非空验证
		if (!validate()) {
			return;
		}
		// Marks this flow as a new bill, so the selection step and IsAfterSelectedUser save and
		// report "submitted" instead of approving.
		mIsAddNew = true;
		loading(cxt, "正在提交...");
		// Newer servers flagged by Config.NotWfWorkFlowDefID first look up the workflow through
		// the base class with this handler; handler code 1998 then starts the same user selection
		// as the else branch.
		if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
			GetWfWorkflow(cxt, EntityEnum.DeviceMaintain, handler);
		} else {
			WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
		}

	}

	/**
	 * 同意前选人
	 * 
	 * @param num
	 */
	private void WorkFlowBeforeSelectedUser(final int num) {
		// Asks the server whether users must be picked before the submit or agree goes through.
		// The reply JSON carries "IsSelected" and, when true, a "UserList" of candidates.
		WorkFlowSelectedUserAsync workflowselectedasyn = new WorkFlowSelectedUserAsync(cxt, mMsgID, EntityEnum.DeviceMaintain);
		workflowselectedasyn.OkListenerSource.addListener(new MyEventListener() {
			public void doEvent(Object sender, Object e) {
				// 提交或者同意前，根据返回的结果进行判断是否需要选人
				if (e != null) {
					String str = e.toString();
					Log.i("wj", str);
					// A null or empty reply, or a JSON error, sends no handler message, so the
					// flow stops there.
					if (!TextUtils.isEmpty(str)) {
						try {
							JSONObject jo = new JSONObject(str);
							boolean isSelected = jo.getBoolean("IsSelected");
							if (isSelected) {
								Message message = handler.obtainMessage();
								message.what = 1;
								message.arg1 = num;
								message.obj = jo.getString("UserList");
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		});
		workflowselectedasyn.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object e) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = e;
				handler.sendMessage(msg);
			}
		});

		workflowselectedasyn.execute();

	}

	/**
	 * 同意或者审批通过的保存
	 */
	protected void saveToServer() {
		// getValues runs again because the selection screen may have been open while the form
		// changed.
		getValues();
		AsyncSaveService _asyn = new AsyncSaveService();
		MainTain _MainTain = this.buildMainTain();
		// A null bill means buildMainTain rejected a material quantity and has already alerted.
		if (_MainTain == null) {
			return;
		}
		_asyn.execute(_MainTain);

	}

	/**
	 * 组装提交到服务器的数据
	 * 
	 * @return 设备维修单
	 */
	private MainTain buildMainTain() {

		// Builds a fresh bill to send. An approval status above 1 takes IDs, bill number and dates
		// from _MainTain (which getValues updated) together with the cached handling values;
		// otherwise every value is read from the form. Both branches identify the device by
		// scancode and the type by typeId and faultType.
		MainTain _MainTain2 = new MainTain();
		if (_MainTain != null && _MainTain.getAproveStatusID() > 1) {
			_MainTain2.setID(_MainTain.getID());
			_MainTain2.setMsgID(_MainTain.getMsgID());
			_MainTain2.setBillNo(_MainTain.getBillNo());
			_MainTain2.setDate(_MainTain.getDate());
			_MainTain2.setStartDate(_MainTain.getStartDate());
			_MainTain2.setEndDate(_MainTain.getEndDate());
			_MainTain2.setFailurecontent(faultCase);
			_MainTain2.setReason(et_reason.getText().toString());
			_MainTain2.setMaintianContent(result);
			_MainTain2.setMaintainCompany(company);
			_MainTain2.setMaintainAmount(fixfee);
			if (responsorid != 0) {
				_MainTain2.setEmployeeID(responsorid);
			}
			_MainTain2.setDescription(explain);
			Archives archives = new Archives();
			archives.setScanCode(scancode);
			archives.setNumber(scancode);
			_MainTain2.setArchives(archives);
			Type type = new Type();
			type.setID(typeId);
			type.setName(faultType);
			_MainTain2.setType(type);

			// Attachments are the shared accessories list that the attachment view displays.
			_MainTain2.setImage(accessories);
		} else {
			Archives archives = new Archives();
			archives.setScanCode(scancode);
			archives.setNumber(scancode);
			_MainTain2.setArchives(archives);
			Type type = new Type();
			type.setID(typeId);
			type.setName(faultType);
			_MainTain2.setType(type);
			_MainTain2.setDate(faultDate);
			_MainTain2.setStartDate(et_startdate.getText().toString());
			_MainTain2.setEndDate(et_enddate.getText().toString());
			_MainTain2.setReason(et_reason.getText().toString());
			_MainTain2.setMaintianContent(et_result.getText().toString());
			_MainTain2.setMaintainCompany(et_company.getText().toString());
			_MainTain2.setMaintainAmount(et_fixfee.getText().toString());
			if (responsorid != 0) {
				_MainTain2.setEmployeeID(responsorid);
			}
			_MainTain2.setFailurecontent(faultCase);
			_MainTain2.setDescription(explain);
			_MainTain2.setImage(accessories);
		}

		// Quantities come from the adapter's own list, so edits made in the rows are included. The
		// first zero count stops the build: with counts 2, 0, 1 the list scrolls to row 1, loading
		// is hidden and null is returned.
		if (mServiceMaterialDataAdapter != null) {

			List<Material> mMaterials = mServiceMaterialDataAdapter.mMaterials;

			int i = 0;
			for (Material material : mMaterials) {
				Log.i("count", String.valueOf(material.getCount()));
				if (material.getCount() == 0) {
					alert("所添加的物料档案数量不能为0");
					mMaterialListView.setSelection(i);
					hideLoadingBar();
					return null;
				}

				i++;
			}
			_MainTain2.setMaterials(mMaterials);
		}

		// Carries the users picked for the next workflow step; the string is empty if none were
		// chosen.
		_MainTain2.setUserList(mUserList);

		return _MainTain2;
	}

	/**
	 * 保存到本地
	 */
	protected void savetolocal() {
		// With no loaded bill an offline record is added; photos are handled only when the insert
		// returns an ID above 0. Otherwise the existing local record is updated by Kid from the
		// cached values.
		if (_MainTain == null) {
			MainTain _MainTain = getmaintain();
			MaintainDb db = new MaintainDb(cxt);
			int id = (int) db.add(_MainTain, 1);
			db.close();
			if (id > 0) {
				addPhoto(id);
			}
			alert("保存成功");
			finish();
		} else {
			int id;
			boolean isSuccess;
			id = _MainTain.getKid();
			MaintainDb db = new MaintainDb(cxt);
			isSuccess = db.updateByKid(id, faultCase, explain, scancode, reason, result, address, isSubmit);
			db.close();
			Intent intent = getIntent();
			if (isSuccess) {
				// Result code 1 with the original intent tells the caller the local record
				// changed.
				setResult(1, intent);
				alert("保存成功");
				finish();
			} else {
				alert("修改失败！");
			}
		}
	}

	/**
	 * 离线的MainTain 的方法
	 */
	private MainTain getmaintain() {
		// Offline record built from cached values, with the bill number set to the literal "离线数据"
		// and the device name taken from the field text.
		MainTain product = new MainTain();
		Archives archive = new Archives();
		archive.setScanCode(scancode);
		archive.setNumber(scancode);
		archive.setName(auto_device.getText().toString());
		product.setArchives(archive);
		product.setBillNo("离线数据");
		Type ftype = new Type();
		ftype.setID(typeId);
		ftype.setName(faultType);
		product.setType(ftype);
		product.setDate(faultDate);
		product.setFailurecontent(faultCase);
		product.setDescription(explain);
		product.setIsSubmit(isSubmit);
		return product;
	}

	/**
	 * 添加图片
	 * 
	 * @param faultid
	 */
	private void addPhoto(int faultid) {
		PhotoDb db = new PhotoDb(cxt);
		// Reads the temporary file names for key 1 and closes the photo database on both paths.
		List<String> files = db.getTempFileNameByKid(1);
		if (files == null || files.isEmpty()) {
			db.close();
			return;
		}
		db.close();
	}

	/**
	 * 校验
	 * 
	 * @return
	 */

	private boolean validate() {
		// Read-only approval sends no bill data, so no field checks apply.
		if(ReadOnly == 1)
		{
			return true;
		}
		// The end date is optional. When set, both dates must parse as "yyyy-MM-dd HH:mm": an end
		// one hour before the start gives a negative difference and an alert, while a parse
		// failure returns false with no message.
		if (!et_enddate.getText().toString().equals("")) {
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date startd;
			Date endd;
			long difference;
			try {
				startd = format2.parse(et_startdate.getText().toString());
				endd = format2.parse(et_enddate.getText().toString());
				difference = endd.getTime() - startd.getTime();
				if (difference < 0) {
					alert("完成时间不能小于开始时间");
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}

		// device is the picked device number, not the typed text, so a name typed without choosing
		// a suggestion still fails here.
		if (TextUtils.isEmpty(device.trim())) {
			if (inputType == InputTypeEnum.Handler) {
				alert("请输入设备信息");
			} else {
				alert("请扫描设备信息");
			}
			auto_device.requestFocus();

			return false;
		}
		if (faultType == null) {
			alert("请选择故障类型");
			return false;
		}

		// A bill with a server ID must also have a scan code. Since scancode and device come from
		// the same tag in getValues, this mirrors the device check.
		if (_MainTain != null && _MainTain.getID() > 0) {
			if (TextUtils.isEmpty(scancode)) {
				if (inputType == InputTypeEnum.Handler) {
					alert("请输入扫描码");
				} else {
					alert("请扫描设备条码");
				}
				auto_device.requestFocus();
				return false;
			}
		}

		if (CommonUtils.isFWPGMustInputMaterial) {
			for (Material em : mServiceMaterialslist) {
				if (em.getMaterialUseType() != null && em.getMaterialUseType().equals("-1")) {
					alert("物料用途不能为空");
					return false;
				}
			}
		}

		// Quantity control checks each row against the recorded stock. For an existing bill with
		// both numbers known, a count is too high only if it exceeds the residue and differs from
		// the loaded value: residue 5, origin 2, count 6 fails, count 2 passes. Rows with no
		// residue always pass.
		if (CommonUtils.iseosysInOutBillQtyControl) {
			for (int i = 0; i < mServiceMaterialslist.size(); i++) {
				Float residue = residueNumber.get(mServiceMaterialslist.get(i).getMaterialID());
				Float origin = originNumber.get(mServiceMaterialslist.get(i).getMaterialID());
				float count = mServiceMaterialslist.get(i).getCount();
				boolean res = false;

				if (mBillID > 0) {
					if (origin != null && residue != null) {
						if (residue < count && origin != count) {
							res = true;
						} else {
							res = false;
						}
					} else if (origin == null && residue != null) {
						if (residue < count) {
							res = true;
						} else {
							res = false;
						}
					}
				} else {
					if (residue != null) {
						if (residue < count) {
							res = true;
						} else {
							res = false;
						}
					}
				}

				if (res) {
					try {
						// getChildAt uses the index among visible rows, so focusing can fail for
						// rows off screen; the exception is caught and the alert is still shown.
						mMaterialListView.getChildAt(i).findViewById(R.id.tv_material_count).requestFocus();
					} catch (Exception e) {
						e.printStackTrace();
					}
					alert("不能超过剩余数量");
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Opens on today's date; clickDialog writes the chosen value into the field picked by
		// which_date.
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(this, clickDialog, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * onFocusChange事件
	 */
	private OnFocusChangeListener onFocusChangelistener = new OnFocusChangeListener() {

		@SuppressWarnings({ "deprecation" })
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Device suggestions are attached only for new bills. Because hasFocus is not checked,
			// the adapter is replaced on losing focus as well.
			if (mBillID <= 0) {
				AutoCompleteDeviceAdapter acda = new AutoCompleteDeviceAdapter(cxt, 0, null, "Number", 0);
				auto_device.setAdapter(acda);
				auto_device.setThreshold(1);
				auto_device.setTextColor(Color.BLACK);
			}
		}

	};

	/**
	 * 设备列表点击事件
	 */
	private AdapterView.OnItemClickListener autoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			if (view != null) {
				// Expects item text of the form number(name): "D01(Pump)" gives the number "D01"
				// for the tag and "Pump" for the field.
				String selection = ((TextView) view).getText().toString();
				String number = selection.substring(0, selection.indexOf('('));
				String name = selection.substring(selection.indexOf('(') + 1).replace(")", "");
				auto_device.setText(name);
				auto_device.setTag(number);
				device_billNu.setText(number);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// After a pick the keyboard is hidden and the field stops being focusable, so its
				// suggestions do not reopen until it is tapped again.
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				auto_device.setFocusableInTouchMode(false);
				auto_device.setFocusable(false);
			}
		}
	};

	/**
	 * 故障类型选中事件
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
			if (view != null) {
				TextView tvItem = (TextView) view;
				Object tag = tvItem.getTag();
				// The tag is the fault type ID set in FaultTypeSpinner.getView; buildMainTain and
				// getmaintain send it as the type ID.
				if (tag != null) {
					typeId = Integer.parseInt(tag.toString());
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * View.OnClickListener事件
	 */
	private OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnCommunicate) {// 回复按钮
				if (IsCommunicate == 1) {
					reply();
				}
			} else if (id == R.id.imgbtn_date) {
				showdatedialog(et_date, cxt);
			} else if (id == R.id.imgbtn_device_startdate) {
				// The start-date picker sets which_date to ORDER + ORDER, which is 2.
				which_date = ORDER;
				which_date += ORDER;
				showdatedialog(et_startdate, cxt);
			} else if (id == R.id.imgbtn_device_enddate) {
				showdatedialog(et_enddate, cxt);
			} else if (id == R.id.btn_fault_delete) {
				delete();
			} else if (id == R.id.btn_faultsave) {
				Save();
			} else if (id == R.id.imgbtn_devicescan) {
				Intent i = new Intent(cxt, SelectedDataSourceActivity.class);
				i.putExtra("title", "请选择设备");
				startActivityForResult(i, SELECTED_CODE);
			} else if (id == R.id.imgbtn_responsor) {// 选择委派人(负责人)
				Intent i = new Intent(cxt, WorkerSelectActivity.class);
				i.putExtra("param", "single");
				startActivityForResult(i, SELECTED_RESPONSOR);
			} else if (id == R.id.tv_detailZAdd) {
				// With quantity control on servers of version 40902 or later, materials must come
				// from a pick list so that the remaining stock is known.
				if (Config.ApiVersion >= 40902 && CommonUtils.iseosysInOutBillQtyControl) {
					alert("请从领料单选择物料");
				} else {
					Intent intentSelectMaterial = new Intent(cxt, MaterialActivity.class);
					intentSelectMaterial.putExtra(MaterialActivity.EXTRA_DETAIL_IDS, getExistMaterialDetail());
					startActivityForResult(intentSelectMaterial, ADDMATERIAL);
				}
			} else if (id == R.id.ly_detailZ) {
				if (isdetailZ == true) {
					isdetailZ = false;
					mMaterialListView.setVisibility(View.GONE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
				} else {
					isdetailZ = true;
					mMaterialListView.setVisibility(View.VISIBLE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
				}
			} else if (id == R.id.btnPhoto) {// 照片添加
				av_checkwork.showTabMoreDialog(handler);
			} else if (id == R.id.btn_device_photo) {
				av_checkwork.showdialogAddAcc(handler);
			} else if (id == R.id.bt_tlist) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", EntityEnum.DeviceMaintain);
				intent.putExtra("Title", "维修记录");
				startActivity(intent);
			} else if (id == R.id.btn_agree) {
				// Agree validates, then asks whether users must be picked; the handler then
				// approves or opens the selector.
				getValues();
				if (!validate()) {
					return;
				}
				mIsAgree = true;
				loading(cxt, "正在处理...");
				IsSelectedUser();
			} else if (id == R.id.btn_disagree) {// 不同意
				getValues();
				if (!validate()) {
					return;
				}
				// Disagree requires an opinion and skips user selection, approving with operation
				// 1 and mIsAgree false.
				if (TextUtils.isEmpty($(EditText.class, R.id.et_sug).getText().toString())) {
					alert("请输入审批意见！");
					return;
				}

				mIsAgree = false;
				loading(cxt, "正在处理...");
				Approval(1);
			} else if (id == R.id.bt_addMaterial) {
				Intent inScan = new Intent(cxt, MaterialActivity.class);
				inScan.putExtra(MaterialActivity.EXTRA_DETAIL_IDS, getExistMaterialDetail());
				startActivityForResult(inScan, ADDMATERIAL);
			} else if (id == R.id.tv_select_bill) { // 从领料单选择
				// The pick-list route needs the network because the rights check and the list are
				// both fetched from the server.
				if (!CommonHelper.isConnectNet(cxt)) {
					alert("没有网络,请检查网络设置");
					return;
				}

				getAuthorityStatus();
			}
		}
	};

	/**
	 * 从领料单选择物料点击
	 */
	private OnClickListener selectOnClick = new OnClickListener() {

		@Override
		public void onClick(View paramView) {
			// Opens the pick-list screen directly, without the rights check that
			// getAuthorityStatus runs first.
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for (Material material : mServiceMaterialslist) {
				ids.add(material.getMaterialID());
			}

			Intent intent = new Intent(DeviceActivity.this, BillListActivity.class);
			intent.putExtra("extra_title", "领料单");
			intent.putExtra("extra_detail_ids", ids);
			intent.putExtra("extra_type", 1);
			startActivityForResult(intent, REQUEST_CODE_MATERIAL);
		}
	};

	/**
	 * 获取故障类型
	 * 
	 */

	private class AsyncFaultTypeService extends AsyncTask<Void, Void, SoapObject> {

		String msg = null;

		@Override
		protected SoapObject doInBackground(Void... params) {
			// Fetches fault types from GetFailureType using the configured database and user. A
			// null result cancels the task, and onCancelled then alerts the server error plus any
			// exception message.
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			SoapObject result = null;
			try {
				result = ServiceHelper.Invoke("GetFailureType", properties, cxt);
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (result == null) {
				cancel(true);
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			alert(getText(R.string.server_error) + msg);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sp_faulttype.setEnabled(false);
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			// The spinner is unlocked again only for a new bill; a loaded bill keeps its type
			// locked.
			if (_MainTain == null) {
				sp_faulttype.setEnabled(true);
			}

			if (result != null) {
				String _result = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(_result)) {
					ServiceType type;
					try {
						type = XmlHelper.deServiceItemSerialize(_result);
					} catch (Exception ex) {
						alert(ex.getMessage());
						return;
					}
					if (type != null) {
						List<Type> list = type.getType();
						bindFaultType(list);
					}
				}
			}
		}

	};

	/**
	 * 故障类型
	 */
	private class FaultTypeSpinner extends ArrayAdapter {

		/**
		 * Spinner adapter over fault types. getItem returns the name, so
		 * getSelectedItem().toString() gives the name used as faultType, and getView tags each row
		 * with the type ID.
		 */
		private List<Type> items;
		private Context cxt = null;
		private int rid = 0;

		public FaultTypeSpinner(Context context, int textViewResourceId, List<Type> objects) {
			super(context, textViewResourceId, objects);
			cxt = context;
			items = objects;
			rid = textViewResourceId;
		}

		@Override
		public String getItem(int position) {
			if (items != null && items.size() > 0) {
				Type item = items.get(position);
				return item.getName();
			} else {
				return "";
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(cxt);
				convertView = inflater.inflate(R.layout.spinner_item, null);
			}

			// With an empty list no row is built and null is returned.
			TextView tv = null;
			if (items != null && items.size() > 0) {
				Type item = items.get(position);
				tv = (TextView) convertView;
				tv.setText(item.getName());
				tv.setTag(item.getID());
			}

			return tv;
		}
	}

	/**
	 * 绑定故障类型
	 * 
	 * @param list
	 */
	private void bindFaultType(List<Type> list) {
		// Binds the list and, for a loaded bill, selects the entry whose name matches the bill's
		// type; if names repeat, the last match wins.
		FaultTypeSpinner adapter = new FaultTypeSpinner(cxt, 0, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_faulttype.setAdapter(adapter);
		if (_MainTain != null) {
			Type type = _MainTain.getType();
			if (type != null) {
				String strName = type.getName();
				int i = 0;
				for (Type ftype : list) {
					if (ftype.getName().equals(strName)) {
						sp_faulttype.setSelection(i);
					}
					i++;
				}
			}
		}
	}

	private class AsyncSaveService extends AsyncTask<MainTain, Void, SoapObject> {

		String msg = null;

		@Override
		protected SoapObject doInBackground(MainTain... params) {
			// Sends the bill XML to the server. The approval status decides the method, with the
			// same threshold buildMainTain uses to pick its branch.
			String model = CommonHelper.DeviceToXml(params[0]);
			Log.i("wj", model);
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			properties.put("Value", model);
			String method = "";
			// Same status threshold as buildMainTain: above 1 calls the handling method, otherwise a
			// new bill is created.
			if (_MainTain != null && _MainTain.getAproveStatusID() > 1) {
				method = "HandleMaintain";
			} else {
				method = "CreateMaintainMobile";
			}
			SoapObject res = null;
			try {
				res = ServiceHelper.Invoke(method, properties, cxt);
			} catch (Exception e) {
				msg = e.getMessage();
			}

			// On a null reply the task cancels itself and also reports msg through sendErrorMsg,
			// so onPostExecute is skipped and onCancelled alerts.
			if (res == null) {
				hideLoadingBar();
				cancel(true);
				sendErrorMsg(msg);
			}

			return res;
		}

		@Override
		protected void onCancelled() {
			alert(getText(R.string.server_error) + msg);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				String _result = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(_result)) {
					try {
						ResponseResult res = XmlHelper.deResponseResultSerialize(_result);
						// A successful save goes on like an approval, through IsAfterSelectedUser
						// with the result's string form; a failure shows the server's error
						// message. Parse exceptions are ignored and loading is hidden.
						if (res.isSuccess()) {
							IsAfterSelectedUser(res.toString());
						} else {
							alert(res.getErrorMessage(), true);
						}
					} catch (Exception ex) {

					}
				} else {
					alert("服务端异常");
				}
			}
			hideLoadingBar();
		}

	}

	/**
	 * 同意之后返回的结果
	 * 
	 * @param data
	 *            服务端返回的JSON
	 */
	private void IsAfterSelectedUser(Object data) {
		// Handles the server JSON after a submit or approval: "id" replaces mBillID, and "Return"
		// is kept in htReturn for the after-submit tasks.
		if (data == null) {
			return;
		}
		try {
			JSONObject jo = new JSONObject(data.toString());
			boolean isSelected = jo.getBoolean("IsSelected");
			mBillID = Integer.parseInt(jo.getString("id"));
			htReturn = jo.getString("Return");
			// 保存额外添加的字段
			if (ContentValueList != null && ContentValueList.size() > 0) {
				SaveAddView(cxt, EntityEnum.DeviceMaintain, mBillID, CommonHelper.SaveAddViewXml(ContentValueList));
			}
			// If next users must be chosen, the candidate list is fetched and the selector opened;
			// otherwise the screen reports success and closes with result 2.
			if (isSelected) {
				AfterSelectedUser();
			} else {
				hideLoadingBar();
				if (mIsAddNew)
					alert("提交成功");
				else
					alert("处理成功");
				setResult(2);
				DeviceActivity.this.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器获取维修单详情
	 */

	private void getServerData() {
		// Loads bill details by the "BillID" extra; the reply XML is applied by fillData.
		loading(cxt, "正在拉取数据...");
		GetEquipmentDetailAsync asyn = new GetEquipmentDetailAsync(cxt, billID);
		asyn.OkListenerSource.addListener(new MyEventListener() {
			public void doEvent(Object sender, Object data) {
				if (data != null) {
					String _result = data.toString();
					Log.i("MaintainRecordDetail", _result);
					if (!TextUtils.isEmpty(_result)) {
						try {
							fillData(_result);
						} catch (Exception ex) {
							ex.printStackTrace();
							hideLoadingBar();
							alert(ex.toString());
						}
					}
				} else {
					hideLoadingBar();
				}
			}
		});
		asyn.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object e) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = e;
				handler.sendMessage(msg);
			}
		});
		asyn.execute();
	}

	/**
	 * Needs _MainTain set, because the parsed values are copied into it before the form is
	 * refilled. Any exception skips the rest, but the loading bar is still hidden at the end.
	 */
	private void fillData(String xml) {
		try {
			EquipmentDetail model = XmlHelper.deEquipmentDetailDataSerialize(xml);
			if (model != null) {
				Materials materials = model.getMaterials();
				Accessories accessories = model.getAccessories();
				Opinions _opinions = model.getOpinions();
				// Materials are bound first and then collapsed, so a loaded bill opens with its
				// material list folded.
				if (materials != null) {
					List<Material> list = materials.getMaterials();
					if (list != null && list.size() > 0) {
						bindMaterialsList(list);
					} else {
						if (!isaddtuya) {
							ly_detail.setVisibility(View.GONE);
						}
					}
					isdetailZ = false;
					mMaterialListView.setVisibility(View.GONE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
				}

				if (accessories != null) {
					try {
						List<Accessory> items = accessories.getAccessoryList();
						// The shared accessories list is cleared and refilled in place, so the
						// attachment view and buildMainTain keep seeing the same list object.
						this.accessories.clear();
						if (items != null && items.size() > 0)
							this.accessories.addAll(items);

						if (this.accessories != null && this.accessories.size() > 0) {
							av_checkwork.bind(this.accessories);
						}
					} catch (Exception e) {
					}
				}
				if (_opinions != null) {
					List<Opinion> opinions = _opinions.getOpinions();
					if (opinions != null && opinions.size() > 0) {
						ov = $(OpinionsView.class, R.id.ov_device);
						ov.setVisibility(View.VISIBLE);
						ov.mDataSource = opinions;
						ov.Type = type;
						ov.MsgID = mMsgID;
						ov.IsCommunicate = IsCommunicate;
						try {
							ov.bind();
						} catch (Exception ex) {
							Log.e("wj", ex.toString());
						}

					}
				}

				_MainTain.setID(model.getId());
				_MainTain.setMsgID(model.getCheckMsgID());
				_MainTain.setBillNo(model.getBillNo());
				_MainTain.setStartDate(model.getBeginDate());
				_MainTain.setEndDate(model.getEndDate());
				_MainTain.setDate(model.getFailureTime());
				_MainTain.setFailurecontent(model.getFailureContent());
				_MainTain.setReason(model.getReason());
				_MainTain.setMaintianContent(model.getRepairContent());
				_MainTain.setDescription(model.getDesc());
				filDataToView();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		hideLoadingBar();
	}

	private void GetNowDealer() {
		// Without a source ID there is nothing to load, and the form stays as initView set it up.
		if (TextUtils.isEmpty(mSourceID)) {
			return;
		}
		loading(cxt, "正在拉取数据...");
		GetNowDealerAsync asyn = new GetNowDealerAsync(cxt, mSourceID, EntityEnum.DeviceMaintain, mBillID);
		asyn.OkListenerSource.addListener(new MyEventListener() {
			public void doEvent(Object sender, Object data) {

				hideLoadingBar();
				GetOneNewsAndOpinions _GetOneNewsAndOpinions = (GetOneNewsAndOpinions) data;
				String dealerXml = _GetOneNewsAndOpinions.getDealer();
				String converxml = _GetOneNewsAndOpinions.getDealData();

				// 添加页面扫码字段
				if (!TextUtils.isEmpty(_GetOneNewsAndOpinions.getScanFielName())) {
					FlowInfoContentValue temp = new FlowInfoContentValue();
					temp.setTital(_GetOneNewsAndOpinions.getScanFielName());
					temp.setInfoText(_GetOneNewsAndOpinions.getScanFielValue());
					temp.setColID(_GetOneNewsAndOpinions.getColID() + "");
					temp.setDataType("8999");
					// 扫码字段可编辑权限控制
					if (_GetOneNewsAndOpinions.getCanScan() == 1 && type == 1 && ReadOnly == 0) {
						temp.setIscanEdit(true);
					} else {
						temp.setIscanEdit(false);
					}
					ContentValueList.add(temp);

					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				}

				Log.i("oneinfoobject", converxml);

				// The current handler text is shown only when the server returned one.
				if (!TextUtils.isEmpty(dealerXml)) {
					$(FrameLayout.class, R.id.frame_device).setVisibility(View.VISIBLE);
					$(TextBox.class, R.id.tv_device_dealer).setText(dealerXml);
				}
				Opinions opins = _GetOneNewsAndOpinions.getOpinions();
				Accessories accessories = _GetOneNewsAndOpinions.getAccessories();

				if (accessories != null) {
					try {
						List<Accessory> items = accessories.getAccessoryList();
						DeviceActivity.this.accessories.clear();
						if (items != null && items.size() > 0)
							DeviceActivity.this.accessories.addAll(items);

						if (DeviceActivity.this.accessories != null && DeviceActivity.this.accessories.size() > 0) {
							av_checkwork.bind(DeviceActivity.this.accessories);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (opins != null) {
					List<Opinion> opinions = opins.getOpinions();
					if (opinions != null && opinions.size() > 0) {
						ov = $(OpinionsView.class, R.id.ov_device);
						ov.setVisibility(View.VISIBLE);
						ov.mDataSource = opinions;
						ov.Type = type;
						ov.MsgID = mMsgID;
						ov.IsCommunicate = IsCommunicate;
						try {
							ov.bind();
						} catch (Exception ex) {
							Log.e("wj", ex.toString());
						}

					}
				}

				// 单据数据不为空时解析并填充
				if (!TextUtils.isEmpty(converxml)) {
					try {
						DeviceService _DeviceService = XmlHelper.deDeviceServiceSerialize(converxml);
						if (_DeviceService != null) {
							List<MainTain> list = _DeviceService.getMainTain();
							if (list != null && list.size() > 0) {
								_MainTain = list.get(0);
								_MainTain.setMsgID(mMsgID);
								filDataToView();
								auto_device.performCompletion();
								Materials materials = _MainTain.getMaterialsList();
								if (materials != null) {
									List<Material> listData = materials.getMaterials();
									if (listData != null && listData.size() > 0) {
										bindMaterialsList(listData);
									} else {
										if (!isaddtuya) {
											ly_detail.setVisibility(View.GONE);
										}
									}
									isdetailZ = false;
									mMaterialListView.setVisibility(View.GONE);
									iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
								}

							}
						} else {
							alert("获取信息失败");
						}

					} catch (Exception e) {
						Log.e("wj", e.toString());
					}

				}
			}
		});
		asyn.execute();
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent intent) {

		super.onActivityResult(requestcode, resultcode, intent);
		// Request 0 with result 0 puts the returned bar code into the field that which_scancode
		// selects.
		if (requestcode == REQUEST_CODE) {
			if (resultcode == 0) {
				if (intent != null) {
					Bundle bundle = intent.getExtras();

					if (bundle != null) {
						device = bundle.getString("bar_code");

						if (which_scancode == ORDER) {
							auto_device.setText(device);
						}

						if (which_scancode == ORDER + ORDER) {
							et_scancode.setText(device);
						}
					}
				}
			}
		} else if (requestcode == 8) {
			String act = "";
			if (intent != null) {
				act = intent.getStringExtra("Activity");
			}
			if ("finish".equals(act)) {
				setResult(2);
				finish();
			}
		}

		else if (requestcode == SELECTED_RESPONSOR) {
			// A cancelled pick hides loading and alerts. A chosen employee sets the name, keeps
			// the number as the tag, and looks up the ID by name in the local table.
			if (intent == null) {
				hideLoadingBar();
				alert("没有选择责任人");
				return;
			}
			Employee selectedValue = (Employee) intent.getSerializableExtra("employee");
			if (selectedValue != null) {
				String str = selectedValue.getName();
				auto_responsor.setText(str == null ? "" : str);
				auto_responsor.setTag(selectedValue.getNumber());
				responsorid = getIDbyName(selectedValue.getName());
			}
		} else if (requestcode == SELECTEMPLOYEE) {
			// Returning without data cancels the submit or approval. Otherwise the chosen IDs
			// replace mUserList and the step that was waiting for the selection resumes.
			if (intent == null) {
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}
			String users = intent.getStringExtra("id");
			if (!TextUtils.isEmpty(users)) {
				mUserList = users.replace(';', ',');
			}
			if (mIsAddNew) {
				loading(cxt, "正在提交...");
				saveToServer();
			} else {
				loading(cxt, "正在处理...");
				Approval(1);
			}
		} else if (requestcode == AFTERSELECTEMPLOYEE) {
			// The final step runs even when the selector returned nothing, using whatever
			// mUserList already holds.
			String users = "";
			if (intent != null) {
				users = intent.getStringExtra("id");
			}
			if (!TextUtils.isEmpty(users)) {
				mUserList = users.replace(';', ',');
			}
			dealSelectedUser(mBillID);
		} else if (requestcode == ADDMATERIAL) {
			if (intent != null) {
				// Materials from the picker go through the comparing bind, so only those returned
				// by the comparison are appended.
				List materials = (List) intent.getSerializableExtra("material");
				if (materials != null && materials.size() != 0) {
					bindMaterialsList(materials);
				}
			}
		} else if (requestcode == SELECTED_CODE) {
			if (resultcode == RETURN_CODE_OK) {
				// A chosen device sets the display name, the number used as tag and scan code, and
				// the device number field.
				SelectedValue selectedValue = (SelectedValue) intent.getSerializableExtra("value");
				if (selectedValue != null) {
					auto_device.setText(selectedValue.getText());
					scancode = selectedValue.getNumber();
					auto_device.setTag(scancode);
					auto_device.clearFocus();
					device_billNu.setText(selectedValue.getNumber());
				}
			}
		} else if (requestcode == 6789) {
			if (intent == null) {
				return;
			}
			// Images edited in ImageTuyaActivity come back here as a URL that is added to the
			// attachments.
			String url = intent.getStringExtra("url");
			if (url != null && !url.equals("")) {
				av_checkwork.updateAccessoryView(url);
			}
		} else if (requestcode == REQUEST_CODE_MATERIAL) { // 领料单选择物料
			if (resultcode == RESULT_OK && intent != null) {
				// The returned count becomes the residue limit that validate checks the edited
				// quantity against.
				Material material = (Material) intent.getSerializableExtra("data");
				residueNumber.put(material.getMaterialID(), material.getCount());
				bindMaterialsList(material);
			}
		}
		// Camera (30) and gallery (31) images go through ImageTuyaActivity and
		// come back as request 6789. Files from 33 are attached directly.
		if (resultcode == RESULT_OK) {
			switch (requestcode) {
			case 30:
				Intent inTakePhoto = new Intent(cxt, ImageTuyaActivity.class);
				// The camera path comes from theLarge, which the attachment view posted earlier as
				// handler message 8000.
				inTakePhoto.putExtra("path", theLarge);
				inTakePhoto.putExtra("position", 0);

				startActivityForResult(inTakePhoto, 6789);
				break;
			case 31: {
				Intent in = new Intent(cxt, ImageTuyaActivity.class);

				in.putExtra("path", getUriString(this, intent));
				in.putExtra("position", 0);
				startActivityForResult(in, 6789);
			}
				break;
			case 33: {
				if (intent == null) {
					return;
				}
				String pathName;
				try {
					pathName = getUriString(this, intent);
					if (pathName != null && !pathName.equals("")) {
						av_checkwork.updateAccessoryView(pathName);
					}
				} catch (Exception e) {
					Log.e("wj", e.toString());
					alert("读取文件失败");
				}

			}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class GetOneMainTainAsync extends AsyncTask<Void, Void, SoapObject> {

		@Override
		protected SoapObject doInBackground(Void... params) {
			// Loads a single bill by mBillID through Config.GETONEMAINTAIN. A null result hides
			// loading, and onPostExecute then does nothing.
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			properties.put("Value", mBillID);
			SoapObject result = null;
			try {
				result = ServiceHelper.Invoke(Config.GETONEMAINTAIN, properties, cxt);
			} catch (Exception e) {

			}
			if (result == null) {
				hideLoadingBar();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading(cxt, "正在拉取数据...");
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			hideLoadingBar();
			if (result != null) {
				String _result = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(_result)) {
					try {
						if (!TextUtils.isEmpty(_result)) {
							DeviceService _DeviceService = XmlHelper.deDeviceServiceSerialize(_result);
							if (_DeviceService != null) {
								List<MainTain> list = _DeviceService.getMainTain();
								if (list != null && list.size() > 0) {
									// The first parsed bill replaces _MainTain and fills the form,
									// like the bill XML branch of GetNowDealer but without binding
									// materials.
									_MainTain = list.get(0);
									_MainTain.setMsgID(mMsgID);
									filDataToView();
									auto_device.performCompletion();
								}
							} else {
								alert("获取信息失败");
							}

						}
					} catch (Exception e) {
						Log.e("wj", e.toString());
					}

				}
			}
		}

	}
}
