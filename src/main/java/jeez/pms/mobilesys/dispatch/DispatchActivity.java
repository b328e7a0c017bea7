/*
 * Collects the dispatch details for the service order held in the static
 * DispatchHelper.dispatchEntity and submits them through a chain of server calls. onCreate binds
 * the views, wires the listeners, starts loading the repair-type and level lists, fills the form
 * from the entity and, on newer servers, asks for custom fields. Submitting follows a fixed order.
 * fillEntity writes the form into the entity. CheckServiceMobileAsync then looks for unfinished
 * dispatches, WorkFlowSelectedUserAsync decides whether staff are picked before saving,
 * saveToServer posts the entity, IsAfterSelectedUser may open a second staff picker, and
 * dealSelectedUser ends the flow. Async callbacks reach the UI only through handler message codes,
 * and picker results come back through onActivityResult. The steps share materialList, listEmp,
 * mUserList, mBillID, htReturn and totalCost.
 */
package jeez.pms.mobilesys.dispatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.ServiceMaterialDataAdapter;
import jeez.pms.asynctask.CheckServiceMobileAsync;
import jeez.pms.asynctask.DispatchAsyncService;
import jeez.pms.asynctask.GetRepairTypeAndServiceLevelAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.BillTypeBean;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.CustomerServiceEmployees;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.LevelTypes;
import jeez.pms.bean.RepairTypeAndLevelType;
import jeez.pms.bean.RepairTypes;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.ServiceEmployee;
import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.MaterialIdentification;
import jeez.pms.bean.material.MaterialListItem;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.EntityEnum;
import jeez.pms.common.IdNameBean;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.MaterialActivity;
import jeez.pms.mobilesys.MaterialActivity2;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.baoxiaodan.AsynTaskWebService;
import jeez.pms.mobilesys.material.BillListActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.util.AuthorityManager;
import jeez.pms.util.ComparativeUtil;
import jeez.pms.util.LimitDecimal;
import jeez.pms.view.AccessoryGridView;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.DropdownListView;
import jeez.pms.view.MyListView;
import jeez.pms.view.ServiceEmployeeView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form state lives in these fields, while the record being dispatched is the shared
 * DispatchHelper.dispatchEntity that every step reads and writes.
 */
public class DispatchActivity extends BaseActivity {

	private Context cxt;
	private ImageButton bt_back;
	private Button bt_pre;
	private Button bt_submit;
	private Button btn_dishistory;
	private ServiceEmployeeView sev;
	private DropdownListView dlv_levelType;
	private DropdownListView dlv_repairType;
	private CheckBox cb_urgent;
	private RadioButton rbSpecialService;
	private RadioButton rbInnerService;
	private TextBox tb_house;
	private TextBox tb_customer;// 客户姓名
	private TextBox tb_large_type;// 大类
	private TextBox tb_service_type;// 小类
	private TextBox tb_appointmenttime;// 预约时间
	private TextBox tb_material;
	private TextBox tb_dealexplain;// 处理说明
	private EditText et_matter;
	private EditText et_date;// 处理时间
	private EditText et_dispatchdate; // 完成时间
	private ImageView imgbtn_date;// 处理时间按钮
	private ImageView imgbtn_dispatchdate;// 完成时间
	private EditText etcontact;
	private EditText etphone;
	private TextView titlestring;
	private EditText et_labourcost;
	private AccessoryGridView agv_accessory;
	private LinearLayout ly_addview;
	private TextView tv_matetial_title;
	private TextView tv_matetial_add;
	private MyListView lv_material;
	private ImageView iv_material;
	private RelativeLayout rl_material;
	private FrameLayout fl_material;
	/**
	 * Attachments copied from the entity in initData and shown by agv_accessory.
	 */
	private List<Accessory> accList = new ArrayList<Accessory>();

	private List<MaterialListItem> materialListItems;
	/**
	 * Materials picked for this dispatch. The list only grows, through bindMaterialsList, and the
	 * material adapter is built over this same list object.
	 */
	private List<Material> materialList = new ArrayList<Material>();
	private ServiceMaterialDataAdapter materialAdapter;
	/**
	 * Whether the material list is shown. The header click and bindMaterialsList keep it in step
	 * with lv_material's visibility and the arrow icon.
	 */
	private boolean isMaterialExp;// 物料展开状态

	/**
	 * Bill id parsed from the save response. dealSelectedUser uses it after the post-save staff
	 * pick.
	 */
	private int mBillID;
	private int mMsgID;
	/**
	 * Comma-separated user ids from the staff pickers. It is sent with the entity on save and to
	 * dealSelectedUser, and it is overwritten only by a non-empty pick.
	 */
	private String mUserList = "";
	/**
	 * The "Return" value of the save response. It is handed unchanged to the post-save user-list
	 * task and to dealSelectedUser.
	 */
	private String htReturn = "";
	private LinearLayout llMaterialBill;
	private TextView tvAddBill;
	private TextView tvSelectBill;

	/**
	 * Staff shown in sev and sent as the entity's service employees. checkID keeps ids unique when
	 * history picks are added.
	 */
	private List<ServiceEmployee> listEmp = new ArrayList<ServiceEmployee>();

	// 私有字段
	private CustomFields customFields = new CustomFields();

	/**
	 * One editable entry per custom field, built when the custom-field XML arrives. It is saved
	 * against mBillID once the save response gives a bill id.
	 */
	private List<FlowInfoContentValue> contentValueList = new ArrayList<FlowInfoContentValue>();

	/**
	 * Request codes for the pre-save staff picker and the post-save staff picker, routed in
	 * onActivityResult.
	 */
	private static final int SELECTEMPLOYEE = 3;
	private static final int AFTERSELECTEMPLOYEE = 4;

	private List<BillTypeBean> billTypeList; // 领料用途下拉列表值
	private List<CommonItem> repairList; // 维修类别列表
	private List<CommonItem> levelList; // 服务级别列表
	/**
	 * Labour cost plus every material amount, recomputed by calculateCost and pushed into sev.
	 */
	private double totalCost;// 物料和人工费总和
	/**
	 * Purpose choices for the material adapter. The first entry has id -1 and an empty name;
	 * fillEntity rejects materials whose use type is "-1" when isFWPGMustInputMaterial is set.
	 */
	private ArrayList<IdNameBean> nameList;// 物料用途编号-名称集合

	private static final int HANDLER_CODE_MATERIAL_PURPOSE = 1001;// 获取物料用途
	private final static int REQUEST_CODE_MATERIAL_BILL = 101;// 领料单请求码
	private static final int REQUEST_CODE_MATERIAL = 102; // 选择实际物料请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before setListener and initData, because both dereference the view
		// fields it assigns. getdata only starts an async load, whose results are bound later by
		// handler codes 1 and 2.
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dispatch);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		cxt = this;
		initViews();
		setListener();
		getdata();
		initData();

		// 获取自定义字段
		if (Config.ApiVersion >= 40900) {
			// Custom fields are requested only for ApiVersion 40900 or later, and the handler is
			// passed so the reply can be posted back to this screen.
			getCustomFieldsByEntityID(cxt, EntityEnum.Dispatch, handler);
		}
	}

	/**
	 * Sums an empty-safe labour value and the amount of every material, then refreshes sev. For
	 * example, labour "12.5" with material amounts 10 and 7.25 gives 29.75; an empty labour box
	 * counts as 0.
	 */
	protected void calculateCost() {
		double labour = 0;
		totalCost = 0;
		String labourcost = et_labourcost.getText().toString();
		if (!TextUtils.isEmpty(labourcost)) {
			labour = Double.parseDouble(labourcost);
			totalCost = totalCost + labour;
		}
		if (materialList != null && materialList.size() > 0) {
			for (Material material : materialList) {
				totalCost = totalCost + material.getAmount();
			}
		}
		if (sev != null)
			sev.updateView(totalCost);
	}

	/**
	 * Copies the entity's house, customer, type, appointment, contact and matter into the form. If
	 * there is no entity, the form stays empty and an alert asks the user to go back.
	 */
	private void initData() {
		if (DispatchHelper.dispatchEntity != null) {
			tb_house.setText(DispatchHelper.dispatchEntity.getHouseNumber());
			tb_customer.setText(DispatchHelper.dispatchEntity
					.get_CustomerName());
			tb_large_type.setText(DispatchHelper.dispatchEntity
					.get_LargeTypeName());
			tb_service_type
					.setText(DispatchHelper.dispatchEntity.get_TypeName());
			tb_appointmenttime.setText(DispatchHelper.dispatchEntity
					.getAppointmenttime());
			// The handling time starts as the current date and time strings joined together.
			et_date.setText(getNowDate() + getNowTime());

			// For internal orders the contact is the logged-in user, using the mobile number when
			// it is set and the phone otherwise; for other orders the entity's customer and phone
			// are used.
			if (CommonUtils.IsUseInterOrder == 1) {
				etcontact.setText(SelfInfo.Name);
				if (!TextUtils.isEmpty(SelfInfo.Mobile)) {
					etphone.setText(SelfInfo.Mobile);
				} else {
					etphone.setText(SelfInfo.Phone);
				}
			} else {
				etcontact.setText(DispatchHelper.dispatchEntity
						.get_CustomerName());
				etphone.setText(DispatchHelper.dispatchEntity.getContactPhone());
			}
			et_matter.setText(DispatchHelper.dispatchEntity.get_DealCase());
			List<Accessory> aList = DispatchHelper.dispatchEntity.get_Image();
			if (aList != null) {
				// Appended rather than assigned, so accList keeps the same list object that is
				// then bound to the grid.
				accList.addAll(aList);
			}
			try {
				agv_accessory.bind(accList, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			alert("出错了,请返回上一步");
		}

	}

	private void initViews() {
		titlestring = this.$(TextView.class, R.id.titlestring);
		titlestring.setText("服务派工");

		bt_back = this.$(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageedit);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

		ly_addview = this.$(LinearLayout.class, R.id.ly_addview);

		dlv_repairType = this.$(DropdownListView.class, R.id.dlv_repairType);
		dlv_repairType.setTitle("报修方式");
		dlv_repairType.setMarginLeft(22);

		// 物料
		rl_material = $(RelativeLayout.class, R.id.rl_material);
		iv_material = $(ImageView.class, R.id.iv_material);
		tv_matetial_title = $(TextView.class, R.id.tv_matetial_title);
		tv_matetial_add = $(TextView.class, R.id.tv_matetial_add);
		lv_material = $(MyListView.class, R.id.lv_material);

		dlv_levelType = this.$(DropdownListView.class, R.id.dlv_levelType);
		dlv_levelType.setTitle("工单级别");
		dlv_levelType.setMarginLeft(22);
		rbSpecialService = this.$(RadioButton.class, R.id.rbSpecialService);
		// Special service is the default, and internal orders switch the choice to inner service;
		// fillEntity later sends only rbInnerService.isChecked().
		rbSpecialService.setChecked(true);
		rbInnerService = this.$(RadioButton.class, R.id.rbInnerService);
		if (CommonUtils.IsUseInterOrder == 1) {
			rbInnerService.setChecked(true);
		}
		// The date boxes are TextBox wrappers, and only their inner EditText is kept so
		// showdatedialog and fillEntity can read and write the text.
		et_date = this.$(TextBox.class, R.id.et_date).getEditText();
		imgbtn_date = this.$(ImageView.class, R.id.imgbtn_date);
		
		et_dispatchdate = this.$(TextBox.class, R.id.et_dispatchdate).getEditText();
		imgbtn_dispatchdate = (ImageView) findViewById(R.id.imgbtn_dispatchdate);
		
		sev = (ServiceEmployeeView) findViewById(R.id.sev);
		try {
			// Starts with an empty employee list and zero amounts; updateView and updateEmployees
			// refresh it as cost or staff change.
			sev.bind(listEmp, 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		etcontact = this.$(TextBox.class, R.id.et_contact).getEditText();
		etphone = this.$(TextBox.class, R.id.et_phone).getEditText();
		et_labourcost = ((TextBox) findViewById(R.id.et_labourcost)).getEditText();
		tb_dealexplain = $(TextBox.class, R.id.tb_dealexplain);
		cb_urgent = this.$(CheckBox.class, R.id.cb_urgent);

		tb_house = this.$(TextBox.class, R.id.tb_house);
		tb_customer = this.$(TextBox.class, R.id.tb_customer);
		tb_large_type = this.$(TextBox.class, R.id.tb_large_type);
		tb_service_type = this.$(TextBox.class, R.id.tb_service_type);
		tb_appointmenttime = this.$(TextBox.class, R.id.tb_appointmenttime);
		et_matter = this.$(EditText.class, R.id.et_matter);
		agv_accessory = this.$(AccessoryGridView.class, R.id.agv_accessory);
		agv_accessory.bindActivityAndHandler(this, handler);
		bt_pre = this.$(Button.class, R.id.bt_pre);
		bt_submit = this.$(Button.class, R.id.bt_submit);
		btn_dishistory = this.$(Button.class, R.id.bt_tlist);
		btn_dishistory.setVisibility(View.VISIBLE);
		// 物料领料单
		llMaterialBill = (LinearLayout) findViewById(R.id.ll_material_bill);
		// The material-bill entry row is hidden for servers below ApiVersion 40902, and its click
		// handlers are then unreachable.
		if (Config.ApiVersion < 40902) {
			// 小于该版本则隐藏该功能
			llMaterialBill.setVisibility(View.GONE);
		}
		tvAddBill = (TextView) findViewById(R.id.tv_add_bill);
		tvSelectBill = (TextView) findViewById(R.id.tv_select_bill);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first clears the loading bar, so a reply of any kind ends the current
			// wait.
			hideLoadingBar();
			// Codes: 1 and 2 bind the dropdowns, 3 shows an error text, 4 opens the pre-save staff
			// picker, 5 saves, 6 finishes after a successful submit, 7 says the after-save picker
			// chose nobody, 514 and 9001 recalculate cost, 1996 builds custom fields.
			switch (msg.what) {
			case 1:
				dlv_levelType.bindData(levelList);
				break;
			case 2:
				dlv_repairType.bindData(repairList);
				break;
			case 3:
				if (msg.obj != null) {
					alert(msg.obj.toString());
				}
				break;
			case 4:
				hideLoadingBar();
				String uids = "";

				// The server's suggested user ids, when present, go to WorkerSelectActivity as the
				// "key" extra; the picker's answer returns under SELECTEMPLOYEE.
				if (msg.obj != null) {
					uids = msg.obj.toString();
				}
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (TextUtils.isEmpty(uids) == false)
					intent.putExtra("key", uids);
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, SELECTEMPLOYEE);
				break;
			case 5:
				saveToServer();
				break;
			case 6:
				alert("提交成功");
				// The same broadcast is sent when the user leaves through the back dialog.
				sendBroadcast(new Intent("DispatchSubmitComplete"));
				finish();
				break;
			case 7:
				alert("没有选择用户");
				break;
			// Runs the normal submit path. The handler is also passed to GetWfWorkflow from the
			// submit button.
			case 1998:
				submit();
				break;
			case 514:
				calculateCost();
				break;
			case 9001:
				tv_matetial_title.setText("物料明细（" + materialList.size() + "）");
				calculateCost();

				break;
			case 1996:
				hideLoadingBar();
				try {
					// The XML is parsed into customFields. An empty or missing list returns from
					// handleMessage and leaves ly_addview hidden.
					customFields = XmlHelper
							.deEquipmentCustomFieldsSerialize(msg.obj.toString());
					if (customFields == null
							|| customFields.getList() == null
							|| customFields.getList().size() == 0)
						return;

					for (CustomField field : customFields.getList()) {
						// Each field starts editable with empty text and id value "0", keyed by
						// its column id, so AddView can draw an input for it.
						FlowInfoContentValue value = new FlowInfoContentValue();
						value.setTital(field.getName());
						value.setInfoText("");
						value.setCanEdit("1");
						value.setColID(field.getColID() + "");
						value.setDataType(field.getDataType());
						value.setIscanEdit(true);
						value.setIdValue("0");
						contentValueList.add(value);
					}

					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, contentValueList);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 获取物料用途下拉表
			case HANDLER_CODE_MATERIAL_PURPOSE:
				// If parsing fails, billTypeList keeps its previous value, which is null before
				// the first success, and setMaterialPurposeData still runs.
				try {
					billTypeList = XmlHelper.deSerializeBillTypeList(
							msg.obj.toString()).getBillTypeList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				setMaterialPurposeData();
				break;
			default:
				break;
			}
		}
	};

	private void setListener() {

		btn_dishistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", EntityEnum.Dispatch);
				intent.putExtra("Title", "派工列表");
				startActivity(intent);
			}
		});

		// Back asks for confirmation because leaving drops unsaved input, while bt_pre below
		// finishes the screen without asking.
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogToBack();
			}
		});
		bt_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DispatchActivity.this.finish();
			}
		});
		imgbtn_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showdatedialog(et_date, cxt);
			}
		});
		
		imgbtn_dispatchdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showdatedialog(et_dispatchdate, cxt);				
			}
		});

		rl_material.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMaterialExp) {
					isMaterialExp = false;
					lv_material.setVisibility(View.GONE);
					iv_material
							.setImageResource(R.drawable.ic_shixin_jiantou_you);
				} else {
					isMaterialExp = true;
					lv_material.setVisibility(View.VISIBLE);
					iv_material
							.setImageResource(R.drawable.ic_shixin_jiantou_xia);
				}
			}
		});
		tv_matetial_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From ApiVersion 40902, function authority 792 picks the picker screen:
				// MaterialActivity2 when it returns true, MaterialActivity otherwise. The house
				// number and the materials already chosen are passed along, and the result comes
				// back under REQUEST_CODE_MATERIAL.
				if (Config.ApiVersion >= 40902) {
					AuthorityManager.getFunctionAuthority(
							792,
							new AuthorityManager.OnGetAuthorityCode() {
								@Override
								public void onSuccess(boolean switchnumber) {
									Intent intent;
									if (switchnumber) {// 显示该功能
										intent = new Intent(cxt,
												MaterialActivity2.class);
									} else {
										intent = new Intent(cxt,
												MaterialActivity.class);
									}

									intent
											.putExtra(
													"EXTRA_DETAIL_HOUSE_NUMBER",
													DispatchHelper.dispatchEntity
															.getHouseNumber());
									intent.putExtra(
											"EXTRA_DETAIL_IDS",
											getExistMaterialDetail());
									startActivityForResult(intent,
											REQUEST_CODE_MATERIAL);
								}

								@Override
								public void onFail(String message) {
									alert(message);
								}
							});
				} else {
					Intent intent = new Intent(cxt, MaterialActivity.class);
					intent
							.putExtra(
									"EXTRA_DETAIL_HOUSE_NUMBER",
									DispatchHelper.dispatchEntity
											.getHouseNumber());
					intent.putExtra("EXTRA_DETAIL_IDS",
							getExistMaterialDetail());
					startActivityForResult(intent, REQUEST_CODE_MATERIAL);
				}
			}
		});

		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When ApiVersion is 40800 or later and Config.NotWfWorkFlowDefID is set, the
				// workflow lookup runs first with this handler; otherwise submission starts at
				// once.
				if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
					GetWfWorkflow(cxt, EntityEnum.Dispatch, handler);
				} else
					submit();
			}
		});

		et_labourcost.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trims the input to two decimals. setText fires this watcher again, but on that
				// pass temp equals the text, so the recursion stops after one round. The cursor is
				// moved to the end because setText would reset it.
				String temp = LimitDecimal.limitTwoDecimal(s.toString());
				if (!temp.equals(s.toString())) {
					et_labourcost.setText(temp);
					et_labourcost.setSelection(temp.length());
				}
				calculateCost();
			}
		});
		tvAddBill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both bill actions need a network connection and the same authority code 2221,
				// checked in the same order.
				if (!CommonHelper.isConnectNet(cxt)) {
					alert("没有网络,请检查网络设置");
					return;
				}
				AuthorityManager.getAuthorityCode(
						2221,
						new AuthorityManager.OnGetAuthorityCode() {
							@Override
							public void onSuccess(boolean success) {
								if (success) {
									toAddMaterialBill();
								} else {
									alert("您没有新增领料单权限");
								}
							}

							@Override
							public void onFail(String failMsg) {
								alert(failMsg);
							}
						});
			}
		});
		tvSelectBill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonHelper.isConnectNet(cxt)) {
					alert("没有网络,请检查网络设置");
					return;
				}
				AuthorityManager.getAuthorityCode(
						2221,
						new AuthorityManager.OnGetAuthorityCode() {
							@Override
							public void onSuccess(boolean success) {
								if (success) {
									toSelectMaterialBill();
								} else {
									alert("您没有查看领料单权限");
								}
							}

							@Override
							public void onFail(String failMsg) {
								alert(failMsg);
							}
						});
			}
		});
	}

	private void toAddMaterialBill() {
		// Started without a request code, so a bill created there does not come back to this form.
		startActivity(new Intent(this, NewMaterialBillActivity.class));
	}

	/**
	 * The ids of the materials already chosen are sent so the bill list knows what this dispatch
	 * holds; the pick returns under REQUEST_CODE_MATERIAL_BILL.
	 */
	private void toSelectMaterialBill() {
		ArrayList<Integer> extraList = new ArrayList<>();
		if (null != materialList) {
			for (Material material : materialList) {
				extraList.add(material.getMaterialID());
			}
		}
		Intent intent = new Intent(this, BillListActivity.class);
		intent.putExtra("extra_title", "领料单");
		intent.putExtra("extra_detail_ids", extraList);
		startActivityForResult(intent, REQUEST_CODE_MATERIAL_BILL);
	}

	/**
	 * Pairs each chosen material's id with its bar code for the material picker. It returns an
	 * empty list, never null, when nothing is chosen.
	 */
	private ArrayList<MaterialIdentification> getExistMaterialDetail() {
		ArrayList<MaterialIdentification> materialIds = new ArrayList<>();
		if (materialList != null && materialList.size() > 0) {
			for (Material material : materialList) {
				materialIds.add(new MaterialIdentification(material
						.getMaterialID(), material.getBarCode()));
			}
		}
		return materialIds;
	}

	public void showDialogToBack() {
		new CommonDialog(cxt, "未提交的数据退出后将会丢失，确定退出？", "取消", "确定") {
			public void onBtnRightClick() {
				dismiss();
				finish();
				sendBroadcast(new Intent("DispatchSubmitComplete"));
			}

			public void onBtnLeftClick() {
				dismiss();
			}
		}.show();
	}

	/**
	 * Nothing happens, and no loading bar is shown, when fillEntity rejects the form. Otherwise
	 * the customer is checked first: true means unfinished dispatches exist and the user must
	 * confirm, false goes straight to the workflow step.
	 */
	private void submit() {

		if (fillEntity()) {
			loading(cxt, "正在提交...");
			CheckServiceMobileAsync checkServiceMobileAsync = new CheckServiceMobileAsync(
					cxt, DispatchHelper.dispatchEntity.get_CustomerID());

			checkServiceMobileAsync.OkListenerSource
					.addListener(new MyEventListener() {

						@Override
						public void doEvent(Object sender, Object argument) {
							if (argument != null) {
								if ((Boolean) argument) {
									showUncompleteDialog();
								} else {
									WorkFlowBeforeSelectedUser();
								}
							}
						}
					});
			checkServiceMobileAsync.FailedListenerSource
					.addListener(new MyEventListener() {

						@Override
						public void doEvent(Object sender, Object argument) {
							// Failures become handler code 3, which clears the loading bar and
							// shows the message.
							if (argument != null) {
								Message msg = handler.obtainMessage();
								msg.what = 3;
								msg.obj = argument;
								handler.sendMessage(msg);
							}
						}
					});
			checkServiceMobileAsync.execute();
		}
	}

	/**
	 * Cancelling ends the flow here, so the loading bar opened in submit is cleared by hand.
	 */
	protected void showUncompleteDialog() {
		new CommonDialog(cxt, "该客户还有未处理完的派工单,是否继续提交", "取消", "确定") {
			@Override
			public void onBtnRightClick() {
				dismiss();
				WorkFlowBeforeSelectedUser();
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
				hideLoadingBar();
			}
		}.show();
	}

	/**
	 * Expects JSON with IsSelected and UserList. When IsSelected is true, code 4 opens the staff
	 * picker preset with UserList; when it is false, code 5 saves without a pick. A malformed
	 * reply is only logged, and the flow stops.
	 */
	private void WorkFlowBeforeSelectedUser() {
		loading(cxt, "请稍候...");
		WorkFlowSelectedUserAsync userlistAsync = new WorkFlowSelectedUserAsync(
				cxt, mMsgID, EntityEnum.Dispatch);
		userlistAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object argument) {
				if (argument != null) {
					String result = argument.toString();
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							boolean isSelected = jsonObject.getBoolean("IsSelected");
							if (isSelected) {
								Message msg = handler.obtainMessage();
								msg.what = 4;
								msg.obj = jsonObject.getString("UserList");
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(5);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
		});
		userlistAsync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object argument) {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = argument;
				handler.sendMessage(msg);
			}
		});
		userlistAsync.execute();
	}

	private void saveToServer() {
		loading(cxt, "请稍候...");
		// The chosen user ids travel inside the entity, so they must be set before the async task
		// reads it.
		DispatchHelper.dispatchEntity.setUserList(mUserList);
		DispatchAsyncService dispatchService = new DispatchAsyncService(cxt,
				DispatchHelper.dispatchEntity);
		dispatchService.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object argument) {
				if (argument != null) {
					IsAfterSelectedUser(argument);
				}
			}
		});
		dispatchService.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object argument) {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = argument;
				handler.sendMessage(msg);
			}
		});
		dispatchService.execute();
	}

	/**
	 * Reads IsSelected, id and Return from the save response. For example,
	 * {"IsSelected":true,"id":"57","Return":"r"} sets mBillID to 57 and htReturn to "r", saves any
	 * custom fields against bill 57, and then opens the post-save picker. With false it posts code
	 * 6 and the screen closes.
	 */
	private void IsAfterSelectedUser(Object result) {

		if (result == null) {
			return;
		}
		try {
			JSONObject object = new JSONObject(result.toString());
			boolean isSelected = object.getBoolean("IsSelected");
			mBillID = Integer.parseInt(object.getString("id"));
			htReturn = object.getString("Return");
			// Custom fields can only be stored once the bill id exists, which is why this happens
			// after the save and before the user step.
			if (contentValueList != null && contentValueList.size() > 0) {
				SaveAddView(cxt, EntityEnum.Dispatch, mBillID, CommonHelper
						.SaveAddViewXml(contentValueList));
			}
			if (isSelected) {
				getSelectedUserList();
			} else {
				handler.sendEmptyMessage(6);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Semicolons in the returned ids become commas for the picker. The picker opens even with no
	 * suggestions, but "key" and "aftersubmit" are only set when there are some.
	 */
	private void getSelectedUserList() {

		loading(cxt, "请稍候...");
		GetWorkFlowAfterSelectedUserListAsync selectedUserListAsync = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		selectedUserListAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object argument) {
				String result = "";
				if (argument != null) {
					result = argument.toString().replace(';', ',');
				}
				hideLoadingBar();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(result)) {
					intent.putExtra("key", result);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});
		selectedUserListAsync.FailedListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object sender, Object argument) {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.obj = argument;
						handler.sendMessage(msg);
					}
				});
		selectedUserListAsync.execute();
	}

	/**
	 * Sends the post-save user choice with the bill id and htReturn. On success, code 6 closes the
	 * screen when mUserList holds ids, and code 7 reports that nobody was chosen.
	 */
	private void dealSelectedUser(int billID) {
		loading(cxt, "请稍候...");
		WorkFlowAfterSelectedUserAsync selectedUserAsync = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID, EntityEnum.Dispatch, billID, mUserList, htReturn);
		selectedUserAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object argument) {
				if (!TextUtils.isEmpty(mUserList)) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}
			}
		});
		selectedUserAsync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object argument) {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = argument;
				handler.sendMessage(msg);
			}
		});
		selectedUserAsync.execute();
	}

	/**
	 * Writes every form value into the shared entity before validating the materials. A rejected
	 * form therefore still leaves the entity partly updated, which is harmless because the next
	 * submit overwrites it.
	 */
	private boolean fillEntity() {

		DispatchHelper.dispatchEntity.setLevelID(dlv_levelType.getItemId());
		DispatchHelper.dispatchEntity
				.setRepairTypeID(dlv_repairType.getItemId());
		DispatchHelper.dispatchEntity.set_Explain(tb_dealexplain.getText()
				.toString());
		DispatchHelper.dispatchEntity.set_Date(et_date.getText().toString());
		
		DispatchHelper.dispatchEntity.set_DispatchDate(et_dispatchdate.getText().toString());
		
		DispatchHelper.dispatchEntity.setContact(etcontact.getText().toString());
		DispatchHelper.dispatchEntity.setContactPhone(etphone.getText()
				.toString());
		DispatchHelper.dispatchEntity.setLabourcost(et_labourcost.getText()
				.toString());
		DispatchHelper.dispatchEntity.setInnerService(rbInnerService
				.isChecked());

		// Urgent maps to importance 1, and anything else to 0.
		if (cb_urgent.isChecked()) {
			DispatchHelper.dispatchEntity.setImportance(1);
		} else {
			DispatchHelper.dispatchEntity.setImportance(0);
		}
		for (int i = 0; i < materialList.size(); i++) {
			// A zero-count material blocks submission, and the list scrolls to the first such row
			// so the user can see it.
			if (materialList.get(i).getCount() == 0) {
				alert("所添加的物料档案数量不能为0");
				lv_material.setSelection(i);
				return false;
			}
			Log.i("devuser", "count" + materialList.get(i).getCount() + "");
		}
		DispatchHelper.dispatchEntity.setMaterials(materialList);

		if (listEmp != null && listEmp.size() > 0) {
			for (int i = 0; i < listEmp.size(); i++) {
				Double percentage = Double.parseDouble(listEmp.get(i)
						.getWeight());
			}
		}
		// listEmp is wrapped as-is and sent as the entity's service staff.
		CustomerServiceEmployees customerServiceEmployees = new CustomerServiceEmployees();
		customerServiceEmployees.setList(listEmp);
		DispatchHelper.dispatchEntity
				.setCustomerServiceEmployees(customerServiceEmployees);

		// Only when isFWPGMustInputMaterial is set, a material still on the blank purpose "-1"
		// blocks submission.
		if (CommonUtils.isFWPGMustInputMaterial) {
			for (Material material : materialList) {
				if (material.getMaterialUseType() != null
						&& material.getMaterialUseType().equals("-1")) {
					alert("物料用途不能为空");
					return false;
				}
			}
		}

		return true;
	}

	private void getdata() {
		getRepairTypeAndServiceLevel();
	}

	/**
	 * Requests both lists in one call with argument 2. Each non-empty list gets a blank item with
	 * id 0 inserted at its head, so a dropdown can stay unselected and getItemId then gives 0.
	 */
	private void getRepairTypeAndServiceLevel() {

		loading(cxt, "请稍候...");
		GetRepairTypeAndServiceLevelAsync repairTypeAsync = new GetRepairTypeAndServiceLevelAsync(
				cxt, 2);
		repairTypeAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object argument) {
				if (argument != null) {
					RepairTypeAndLevelType typeAndLevelType = (RepairTypeAndLevelType) argument;
					LevelTypes levelTypes = typeAndLevelType.getLevelItems();
					if (levelTypes != null) {
						levelList = levelTypes.getItems();
						if (levelList != null && levelList.size() > 0) {
							CommonItem blankItem = new CommonItem();
							blankItem.setID(0);
							blankItem.setName("");
							levelList.add(0, blankItem);
							// Codes 1 and 2 bind the dropdowns on the main thread; an empty or
							// missing list is never posted, so its dropdown stays unbound.
							handler.sendEmptyMessage(1);
						}
					}

					RepairTypes repairTypes = typeAndLevelType.getRepairTypes();
					if (repairTypes != null) {
						repairList = repairTypes.getItems();
						if (repairList != null && repairList.size() > 0) {
							CommonItem blankItem = new CommonItem();
							blankItem.setName("");
							blankItem.setID(0);
							repairList.add(0, blankItem);
							handler.sendEmptyMessage(2);
						}
					}
				}
			}
		});
		repairTypeAsync.FailedListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object sender, Object argument) {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.obj = argument;
						handler.sendMessage(msg);
					}
				});
		repairTypeAsync.execute();
	}

	/**
	 * Appends the result of ComparativeUtil.comparativeMaterial over the current and new lists,
	 * not the new list itself. The adapter is recreated on every call, the cost summed again, and
	 * purposes are fetched again so the new adapter gets them.
	 */
	@SuppressLint("SetTextI18n")
	private void bindMaterialsList(List<Material> materialList) {
		this.materialList.addAll(ComparativeUtil.comparativeMaterial(
				this.materialList, materialList));
		materialAdapter = new ServiceMaterialDataAdapter(cxt, this.materialList,
				1, handler);
		lv_material.setAdapter(materialAdapter);
		calculateCost();
		getMaterialPurposeData();
		tv_matetial_title.setText("物料明细（" + this.materialList.size() + "）");
		isMaterialExp = true;
		lv_material.setVisibility(View.VISIBLE);
		iv_material.setImageResource(R.drawable.ic_shixin_jiantou_xia);
	}

	/**
	 * Asks GetBaseInfo for entity 2270557. The reply comes back to the handler as
	 * HANDLER_CODE_MATERIAL_PURPOSE.
	 */
	private void getMaterialPurposeData() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("entityID", 2270557);
		AsynTaskWebService async = new AsynTaskWebService(this, "GetBaseInfo",
				map, handler, HANDLER_CODE_MATERIAL_PURPOSE);
		async.execute();
	}

	/**
	 * 物料用途下拉列表数据转化
	 */
	private void setMaterialPurposeData() {
		// Builds nameList only when purposes were parsed; otherwise the adapter gets the earlier
		// nameList, which may be null.
		if (billTypeList != null) {
			nameList = new ArrayList<>();
			nameList.add(new IdNameBean(-1, ""));
			for (BillTypeBean bean : billTypeList) {
				IdNameBean temp = new IdNameBean();
				temp.setId(bean.getValue());
				temp.setName(bean.getName());
				nameList.add(temp);
			}
		}
		if (materialAdapter != null) {
			materialAdapter.setMaterialPurpose(nameList);
			materialAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_MATERIAL) {
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<Material> materials = (List<Material>) data
						.getSerializableExtra("material");
				// A missing or empty material result is ignored, so the current list and cost stay
				// unchanged.
				if (null == materials || materials.size() == 0) {
					return;
				}
				bindMaterialsList(materials);
			}
		} else if (requestCode == SELECTEMPLOYEE) {
			// A cancelled pre-save pick stops the flow with an alert. Any returned pick saves the
			// dispatch, and an empty id keeps the previous mUserList.
			if (data == null) {
				alert("没有选择用户");
				hideLoadingBar();
				return;
			} else {
				String uid = data.getStringExtra("id");
				if (!TextUtils.isEmpty(uid)) {
					uid = uid.replace(';', ',');
					mUserList = uid;
				}
				saveToServer();
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			// Unlike the pre-save pick, a cancelled post-save pick still calls dealSelectedUser,
			// which then reports code 7 if mUserList is empty.
			String uid = "";
			if (data != null) {
				uid = data.getStringExtra("id");
			}
			if (!TextUtils.isEmpty(uid)) {
				uid = uid.replace(';', ',');
				mUserList = uid;
			}
			dealSelectedUser(mBillID);
		} else if (requestCode == 513) {
			// 选择历史职员数据
			if (null == data) {
				return;
			}
			// ids and names come as parallel lists. For example, "3;5" with "A;B" becomes ids 3
			// and 5 with names A and B. Lists of different lengths are rejected.
			String eID = data.getStringExtra("id");
			String eName = data.getStringExtra("name");
			if (!TextUtils.isEmpty(eID) && !TextUtils.isEmpty(eName)) {
				eID = eID.replace(';', ',');
				eName = eName.replace(';', ',');
			}
			String[] ids = eID.split(",");
			String[] names = eName.split(",");
			if (ids.length != names.length) {
				alert("出错了");
				return;
			}
			for (int i = 0; i < ids.length; i++) {
				ServiceEmployee se = new ServiceEmployee();
				int uid = Integer.parseInt(ids[i]);
				// Ids already in listEmp are skipped, so picking the same person twice adds them
				// once.
				if (checkID(uid)) {
				} else {
					se.setID(uid);
					se.setName(names[i]);
					// New staff start with weight "0" and amount 0.0. updateEmployees then refreshes
					// the view from totalCost.
					se.setWeight("0");
					se.setAmount(0.0);
					listEmp.add(se);
				}
			}
			if (sev != null)
				sev.updateEmployees(totalCost);
		} else if (requestCode == REQUEST_CODE_MATERIAL_BILL) {
			// Only a confirmed pick is used. The single material is wrapped in a modifiable list so
			// it goes through the same merge as a list result.
			if (resultCode == RESULT_OK && data != null) {
				Material material = (Material) data.getSerializableExtra(
						"data");
				List<Material> listData = new ArrayList<>(Collections.singletonList(material));
				bindMaterialsList(listData);
			}
		}
	}

	/**
	 * Linear search of listEmp by ID. It returns false for an empty list.
	 */
	private boolean checkID(int id) {
		if (listEmp != null && listEmp.size() > 0) {
			for (ServiceEmployee se : listEmp) {
				if (se.getID() == id)
					return true;
			}
		}
		return false;
	}
}
