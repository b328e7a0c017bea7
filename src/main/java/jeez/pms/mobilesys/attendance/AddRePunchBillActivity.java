/*
 * Builds and submits an attendance re-punch request: applicant, apply date, a start/end time
 * range, a reason, attachments, optional custom fields, and re-punch detail rows chosen on a
 * separate list screen. Submitting first checks the range and may fetch a workflow. It then asks
 * the server whether extra approvers must be picked, serializes the form to XML and posts it. The
 * reply may ask for approvers a second time before the screen finishes with result code 2.
 * Background tasks report through listeners that post to one Handler, and picker screens return
 * through onActivityResult keyed by request code. The shared dateFormat is re-patterned by several
 * methods, so each one applies its own pattern before it parses or formats.
 */
package jeez.pms.mobilesys.attendance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.EntityEnum;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.attendance.adapter.DetailRecyclerViewAdapter;
import jeez.pms.mobilesys.attendance.bean.RePunchBillBean;
import jeez.pms.mobilesys.attendance.bean.RePunchItem;
import jeez.pms.mobilesys.baoxiaodan.AsynTaskWebService;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.CollapsingListView;
import jeez.pms.view.CollapsingRecyclerView;
import jeez.pms.view.TextBox;
import jeez.pms.view.calendar.DateTimePickerDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 添加考勤补打卡申请单Activiy
 */

public class AddRePunchBillActivity extends BaseActivity {
    /**
     * Handler message codes: 10 opens approver selection with a preset user list, 12 shows an
     * error string, and 13 starts the save; the handler also uses literal codes 102, 104, 106,
     * 1996, 1998 and 8000.
     */
    private final static int HANDLER_CODE_SELECT_WORKER = 10;
    private final static int HANDLER_CODE_SUBMIT_DATA = 11;
    private final static int HANDLER_CODE_ERROR = 12;
    private final static int HANDLER_CODE_SUBMIT_OR_HANDLER = 13;
    /**
     * Request code for the approver pick made before the bill is saved.
     */
    private static final int SELECTEMPLOYEE = 4;//标识符
    /**
     * Request code for the approver pick made after the save reply reports that the stored bill
     * still needs approvers.
     */
    private static final int AFTERSELECTEMPLOYEE = 5;//标识符

    private EditText etBorrowDate;
    private EditText etStartDate;
    private EditText etEndDate;
    private EditText etRemark;
    private Button btnList;
    private Button btnAccessory;
    private Button btnSubmit;
    private ImageButton ibBack;
    private TextView tvTitle;

    private List<Accessory> accessories = new ArrayList<>();

    private AddRePunchBillActivity cxt;
    //日期选择框是否隐藏时间
    private boolean isHiddenTime;
    /**
     * Shared by initView, validate, showdatedialog and setCurrentDateTime, and switched between
     * date-only and date-time patterns; the last applyPattern call decides how text is parsed or
     * formatted.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Starts as the logged-in employee from config and is replaced when another applicant is
     * picked; it goes into the bill and is passed to the detail list as employeeId.
     */
    private int mEmployeeID;
    private int mMsgID;
    /**选中用户ID*/
    private String mUserList;
    /**开始审批返回*/
    private String htReturn;
    /**主键ID*/
    private int mBillID;
    private AccessoryView avAccessory;
    private int mOrganizationID;
    private int mDepartmentID;
    private int type;

    private AutoCompleteTextView actvApplicant;
    private CollapsingRecyclerView crvDetail;

    private DetailRecyclerViewAdapter adapter;
    private List<RePunchItem> rePunchItems;

    /**
     * Camera photo path delivered by handler message 8000 and handed to the drawing screen when
     * request 30 returns.
     */
    private String theLarge = "";
    /**是否添加*/
    private boolean mIsAddNew;
    /**申请人姓名*/
    private String mEmployeeName;
    private ImageView ivApplicant;
    private ImageView ivBorrowDate;

    private ImageView ivStartDate;
    private ImageView ivEndDate;
    private LinearLayout llAddViews;
    /* 自定义字段 */
    private CustomFields customFields = new CustomFields();
    /**
     * One editable row per custom field, built in handler case 1996, rendered into llAddViews and
     * passed with the form when the bill XML is built.
     */
    private List<FlowInfoContentValue> contentValueList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_re_punch_bill);
        cxt = this;

        // Registers the screen with the app-wide activity stack before any views are bound.
        AppManager.getAppManager().addActivity(this);
        CommonHelper.initSystemBar(cxt);
        initView();
        // Custom fields are requested only on servers at API version 40902 or later and only when
        // type is 0; handler case 1996 turns the returned XML into form rows.
        if (Config.ApiVersion >= 40902 && type == 0){
            getCustomFieldsByEntityID(cxt, EntityEnum.ENTITY_RE_PUNCH, handler);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        tvTitle = $(TextView.class, R.id.titlestring);
        tvTitle.setText("考勤补打申请");
        btnList = $(Button.class, R.id.bt_tlist);
        btnSubmit = $(Button.class, R.id.bt_save);
        etRemark = $(TextBox.class, R.id.et_remark).getEditText();

        // The logged-in user is the default applicant, and the name is shown only when the stored
        // contact is non-empty.
        mEmployeeName = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
        mEmployeeID = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
        actvApplicant = $(AutoCompleteTextBox.class, R.id.actb_applicant).getAuto();
        if (!TextUtils.isEmpty(mEmployeeName)){
            actvApplicant.setText(mEmployeeName);
        }

        ibBack = $(ImageButton.class, R.id.bt_back);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setImageResource(R.drawable.imageback);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);

        etBorrowDate = $(TextBox.class, R.id.et_borrow_date).getEditText();
        etStartDate = $(TextBox.class, R.id.et_start_date).getEditText();
        etEndDate = $(TextBox.class, R.id.et_end_date).getEditText();
        Date date = new Date(System.currentTimeMillis());
        // The apply date shows today in date-only form, the same form its date-only picker writes
        // back.
        dateFormat.applyPattern("yyyy-MM-dd");
        etBorrowDate.setText(dateFormat.format(date));
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        // Start defaults to day 1 of the previous month at 00:00: going back one month and then
        // setting day 1 turns any day in month M into day 1 of month M-1.
        ca.add(Calendar.MONTH, -1);
        ca.set(Calendar.DAY_OF_MONTH, 1);
        etStartDate.setText(dateFormat.format(ca.getTime()) + " 00:00");
        ca = Calendar.getInstance();
        // Day 0 of the current month rolls back, under the lenient Calendar, to the last day of
        // the previous month, so the default range covers the whole previous month and ends at
        // 23:59.
        ca.set(Calendar.DAY_OF_MONTH, 0);
        etEndDate.setText(dateFormat.format(ca.getTime()) + " 23:59");

        ivApplicant = $(ImageView.class, R.id.iv_applicant);
        ivBorrowDate = $(ImageView.class, R.id.iv_borrow_date);
        ivStartDate = $(ImageView.class, R.id.iv_start_date);
        ivEndDate = $(ImageView.class, R.id.iv_end_date);
        llAddViews = $(LinearLayout.class,R.id.ly_addview);

        btnAccessory = $(Button.class, R.id.bt_Photo);
        avAccessory = $(AccessoryView.class, R.id.av_re_punch);
        // The accessory view gets this activity and its handler so it can start pickers and post
        // messages back here.
        avAccessory.bindActivityAndHandler(this, handler);
        // A failure while binding the empty attachment list is only logged, and the screen still
        // opens.
        try {
            avAccessory.bind(accessories);
        } catch (Exception e) {
            e.printStackTrace();
        }
        crvDetail = $(CollapsingRecyclerView.class, R.id.crv_re_punch_detail);
        // 嵌套在ScrollView 无法滑动问题解决
        crvDetail.getRvContent().setNestedScrollingEnabled(false);
        setListener();
    }

    private void setListener() {
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, MyApplicationActivity.class);
                intent.putExtra("EntityID", EntityEnum.ENTITY_RE_PUNCH);
                intent.putExtra("Title", "考勤补打列表");
                startActivity(intent);
            }
        });
        //申请人选择
        ivApplicant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                intent.putExtra("param", "single");
                // Request 1001 in single mode; onActivityResult tells this applicant pick apart
                // from the detail-list pick, which also uses 1001, by result code 1 versus
                // RESULT_OK.
                startActivityForResult(intent, 1001);
            }
        });

        //申请日期选择
        ivBorrowDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isHiddenTime must be set before showdatedialog runs, because it decides whether
                // the time picker shows and which pattern parses and writes the field.
                isHiddenTime = true;
                showdatedialog(etBorrowDate, cxt);
            }
        });

        //开始时间
        ivStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start and end fields carry a time, so the time picker stays visible for
                // them.
                isHiddenTime = false;
                showdatedialog(etStartDate, cxt);
            }
        });
        //结束时间
        ivEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHiddenTime = false;
                showdatedialog(etEndDate, cxt);
            }
        });
        //返回键
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加附件
        btnAccessory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avAccessory.showdialogAddAcc(handler);
            }
        });
        //提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate() == false){
                    return;
                }
                // Marks a new submission, so the approver pick in onActivityResult saves the bill
                // instead of calling Approval.
                mIsAddNew = true;
                // On servers at 40800 or later with NotWfWorkFlowDefID set, a workflow is fetched
                // first, and the handler's case 1998 then runs selectedUserAsync; otherwise the
                // approver check starts directly.
                if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID){
                    GetWfWorkflow(cxt,EntityEnum.ENTITY_RE_PUNCH,handler);
                }else{
                    selectedUserAsync();
                }
            }
        });
        //选择明细
        crvDetail.setOnAddButtonClick(new CollapsingListView.OnAddButtonClick() {
            @Override
            public void onAddClick(View view) {
                Intent intent = new Intent(cxt, RePunchDetailListActivity.class);
                intent.putExtra("employeeId",mEmployeeID);
                // The detail list is queried with the current applicant and the current start/end
                // text, so rows are chosen within that employee and range.
                intent.putExtra(RePunchDetailListActivity.EXTRA_START_DATE_TIME,etStartDate.getText().toString().trim());
                intent.putExtra(RePunchDetailListActivity.EXTRA_END_DATE_TIME,etEndDate.getText().toString().trim());
                // Ids already in the list are passed along so the list screen can tell which rows
                // are already chosen; with no items the extra is left out.
                if (rePunchItems != null && rePunchItems.size() > 0){
                    ArrayList<Integer> list = new ArrayList<>();
                    for (RePunchItem item : rePunchItems) {
                        list.add(item.getId());
                    }
                    intent.putExtra(RePunchDetailListActivity.EXTRA_HAS_IDS,list);
                }
                startActivityForResult(intent, 1001);
            }
        });
    }

    //验证开始时间是否小于结束时间
    private boolean validate() {
        // The pattern is reset here because showdatedialog may have left it date-only, and both
        // fields must parse as date-time.
        dateFormat.applyPattern("yyyy-MM-dd HH:mm");
        String startDate = etStartDate.getText().toString().trim();
        String endDate = etEndDate.getText().toString().trim();
        try {
            // Equal start and end pass; only an end strictly earlier than the start blocks
            // submission.
            if (dateFormat.parse(endDate).getTime() < dateFormat.parse(startDate).getTime()){
                alert("结束日期不能小于开始日期");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            alert("时间格式不对");
            return false;
        }
        return true;
    }

    //保存到服务器
    private void saveToServer() {
        // The XML is built from the form as it is now, so mUserList must already hold any chosen
        // approvers, because getValues reads it at this point.
        String strXml = CommonHelper.createRePunchBillXml(getValues(),contentValueList);
        HashMap<String, Object> mapPar = new HashMap<>();
        mapPar.put("Value", strXml);

        // The web method's reply returns to the handler as message 102, which passes it to
        // IsAfterSelectedUser.
        new AsynTaskWebService(cxt, "AddWorkClassMend", mapPar, handler, 102).execute();
    }

    private void selectedUserAsync() {
		// Asks the server whether approvers must be added before submission for the re-punch
		// entity.
		WorkFlowSelectedUserAsync async = new WorkFlowSelectedUserAsync(cxt,mMsgID,EntityEnum.ENTITY_RE_PUNCH);

		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object argument) {
				// A null or empty reply ends the flow with no message.
				if (argument == null){
					return;
				}
				String jsonValue = argument.toString();

				if (TextUtils.isEmpty(jsonValue)){
					return;
				}

				try {
					JSONObject object = new JSONObject(jsonValue);
					// IsSelected true sends UserList on as the preset list for approver selection;
					// false goes straight to saving through code 13.
					if (object.getBoolean("IsSelected")) {
					    //需要补充审批人
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLER_CODE_SELECT_WORKER;
                        msg.obj = object.getString("UserList");
                        handler.sendMessage(msg);
                    }else{
					    //不需要补充人，直接提交
                        handler.sendEmptyMessage(HANDLER_CODE_SUBMIT_OR_HANDLER);
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// The failure argument is posted as HANDLER_CODE_ERROR, whose case shows it only if it is
		// a non-null string.
		async.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object argument) {
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_CODE_ERROR;
				msg.obj = argument;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_CODE_SELECT_WORKER:
                    hideLoadingBar();
                    // With no preset list the selector still opens, just without the key extra.
                    String workerIds = "";
                    if (msg.obj != null)
                        workerIds = msg.obj.toString();
                    Intent selectWorker = new Intent(cxt, WorkerSelectActivity.class);
                    selectWorker.putExtra("param", "more");
                    if (!TextUtils.isEmpty(workerIds))
                        selectWorker.putExtra("key", workerIds);
                    selectWorker.putExtra("title", "选择职员");
                    startActivityForResult(selectWorker, SELECTEMPLOYEE);
                    break;
                case HANDLER_CODE_ERROR:
                    hideLoadingBar();
                    String strError = (String) msg.obj;
                    if (strError != null)
                        alert(strError);
                    break;
                case 102: // 提交结果
                    hideLoadingBar();
                    // The reply object must be non-null here; its string is the save's JSON
                    // result.
                    IsAfterSelectedUser(msg.obj.toString());
                    break;
                case HANDLER_CODE_SUBMIT_OR_HANDLER:
                    // Reached when no extra approvers are needed; the loading bar stays up until
                    // the save reply arrives as 102.
                    loading(cxt, "正在提交...");
                    saveToServer();
                    break;
                case 104:
                    hideLoadingBar();
                    alert(msg.obj.toString());
                    break;
                case 1998: // 获取工作流后选择审批人
                    // Continues the submit flow after the workflow step by checking whether
                    // approvers must be added.
                    loading(cxt,"请稍候...");
                    selectedUserAsync();
                    break;
                case 106:
                    hideLoadingBar();
                    String strUpdateError = (String) msg.obj;
                    if (strUpdateError != null)
                        alert(strUpdateError);
                    break;
                case 1996: // 自定义字段
                    hideLoadingBar();
                    try {
                        customFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                        // Each field becomes a blank, editable row with id value 0. The container
                        // is shown only when at least one field came back, and a parse failure
                        // leaves the form without custom rows.
                        if (customFields != null && customFields.getList() !=null && customFields.getList().size() != 0){
                                for (CustomField field : customFields.getList()){
                                    FlowInfoContentValue contentValue = new FlowInfoContentValue();
                                    contentValue.setTital(field.getName());
                                    contentValue.setInfoText("");
                                    contentValue.setCanEdit("1");
                                    contentValue.setColID(field.getColID()+"");
                                    contentValue.setDataType(field.getDataType());
                                    contentValue.setIscanEdit(true);
                                    contentValue.setIdValue("0");
                                    contentValueList.add(contentValue);
                                }
                                llAddViews.setVisibility(View.VISIBLE);
                                AddView(cxt,llAddViews,contentValueList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8000: // 拍照图片路径
                    theLarge = (String) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the save reply. The new bill id and the Return token are stored before branching
     * because the post-save approver steps need both. IsSelected true leads to
     * getSelectedUserList; false reports success and finishes with result 2.
     */
    private void IsAfterSelectedUser(Object result) {
        if (result == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result.toString());
            boolean isSelected = object.getBoolean("IsSelected");
            // The id arrives as a string and is parsed to an int.
            mBillID = Integer.parseInt(object.getString("id"));
            htReturn = object.getString("Return");
            if (isSelected) {
                //需要补充审批人
                getSelectedUserList();
            } else {
                //提交成功
                hideLoadingBar();
                alert("提交成功");
                setResult(2);

                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects the form as it stands at call time, including the chosen approvers and the
     * attachment list.
     */
    private RePunchBillBean getValues() {
        RePunchBillBean bean = new RePunchBillBean();
        bean.setEmployeeID(mEmployeeID);
        bean.setApplyDate(etBorrowDate.getText().toString().trim()); //申请时间
        bean.setBeginTime(etStartDate.getText().toString().trim()); //开始时间
        bean.setEndTime(etEndDate.getText().toString().trim()); //结束时间
        bean.setDescription(etRemark.getText().toString().trim());//原因
        bean.setUserList(mUserList);
        bean.setAccessories(accessories);
        //添加补打卡明细
        for (int i = 0; i < crvDetail.getRvContent().getChildCount(); i++) {
            View view = crvDetail.getRvContent().getChildAt(i);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_is_agree);
            EditText editText = (EditText) view.findViewById(R.id.et_re_punch_reason);

            if (i < rePunchItems.size()){
                rePunchItems.get(i).setAdmin(checkBox.isChecked());
                rePunchItems.get(i).setDescription(editText.getText().toString().trim());
            }
        }
        bean.setRePunchItems(rePunchItems);
        return bean;
    }

     /**
      * Seeds a DateTimePickerDialogFragment from text. The fragment is given months counted from
      * 1, hence the +1 on Calendar's zero-based month. It parses with whatever pattern dateFormat
      * last had, and a parse failure leaves the fragment unchanged.
      */
     private void setCurrentDateTime(String strDate,DateTimePickerDialogFragment fm) {
         try {
             Date date = dateFormat.parse(strDate);
             Calendar calendar = Calendar.getInstance();
             calendar.setTime(date);
             fm.setSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
             fm.setSelectedTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
         } catch (ParseException e) {
             e.printStackTrace();
         }
     }
/**
 * 获取补充审批人列表
 *
 */
private void getSelectedUserList() {
    // Uses the Return token saved by IsAfterSelectedUser to fetch the approver list for the
    // post-save step.
    GetWorkFlowAfterSelectedUserListAsync async = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);

    async.OkListenerSource.addListener(new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object argument) {
            String usersValue = "";
            if (argument != null) {
                // Semicolon-separated ids become comma-separated for the selector, e.g. "3;7"
                // becomes "3,7".
                usersValue = argument.toString().replace(';', ',');
            }

            hideLoadingBar();

            //调起补充审批人界面
            Intent selectWorker = new Intent(cxt, WorkerSelectActivity.class);
            selectWorker.putExtra("param", "more");

            // The preset key and the aftersubmit flag are added only when the server returned a
            // non-empty list.
            if (!TextUtils.isEmpty(usersValue)) {
                selectWorker.putExtra("key", usersValue);
                selectWorker.putExtra("aftersubmit", true);
            }

            selectWorker.putExtra("title", "选择职员");
            startActivityForResult(selectWorker, AFTERSELECTEMPLOYEE);
        }
    });
    async.FailedListenerSource.addListener(new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object argument) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_CODE_ERROR;
            msg.obj = argument;
            handler.sendMessage(msg);
        }
    });
    async.execute();
}

/**
 * 处理补充审批人
 */
private void dealSelectedUser(int billID) {
    // Sends the chosen approvers for the bill that is already saved, identified by billID and the
    // Return token.
    WorkFlowAfterSelectedUserAsync async = new WorkFlowAfterSelectedUserAsync(cxt, mMsgID,
            EntityEnum.ENTITY_RE_PUNCH, billID, mUserList, htReturn);

    async.OkListenerSource.addListener(new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object argument) {
            // With no approvers chosen, the success path stops here and the screen stays open.
            if (TextUtils.isEmpty(mUserList)) {
                return;
            }

            alert("提交成功");
            setResult(2);

            finish();
        }
    });

    async.FailedListenerSource.addListener(new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object argument) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_CODE_ERROR;
            msg.obj = argument;
            handler.sendMessage(msg);
        }
    });
    async.execute();
}

@Override
    protected AlertDialog showdatedialog(final EditText editText, Context context) {
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dateandtimepicker, (ViewGroup) this.findViewById(R.id.dialog1));
        DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
        TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
        TextView title = (TextView) layout.findViewById(R.id.tv_title);
        title.setText("选择日期和时间");

        // The pattern must match the field being edited, because a date-only field has no time
        // part and would not parse under the date-time pattern.
        dateFormat.applyPattern("yyyy-MM-dd HH:mm");
        if (isHiddenTime) {
            timePicker.setVisibility(View.GONE);
            dateFormat.applyPattern("yyyy-MM-dd");
        }
        Date date = new Date();
        try {
            // If the text does not parse, the pickers start at the current moment.
            date = dateFormat.parse(editText.getText().toString().trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // A two-slot array so the anonymous listeners can replace the date part and the time part.
        // Both slots start from the seeded values, and month + 1 converts Calendar's zero-based
        // month, e.g. index 0 is written as month 1.
        final String[] dt = {year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day), CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minute)};

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                dt[0] = year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day);
            }
        });
        // A 24-hour view matches the HH in the date-time pattern.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                dt[1] = CommonHelper.doubleFormat(hourOfDay) + ":" + CommonHelper.doubleFormat(minute);
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Date-only fields get just the date part, so their text stays in the form they
                // are parsed with.
                String strdatetime = dt[0] + " " + dt[1];
                if (isHiddenTime) {
                    editText.setText(dt[0]);
                } else {
                    editText.setText(strdatetime);
                }
                // Clears any earlier validation error on the field once a value is set.
                editText.setError(null);



            }
        }).setNegativeButton("取消", null).show();

        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 serves two screens: result code 1 is an applicant pick and RESULT_OK is a
        // detail-list pick.
        if (requestCode == 1001 && resultCode == 1) {
            Employee employee = (Employee) data.getSerializableExtra("employee");
            actvApplicant.setText(employee.getName());
            mEmployeeID = employee.getEmployeeID();
            mEmployeeName = employee.getName();
            mOrganizationID = employee.getOrgID();
            mDepartmentID = employee.getDeptID();
            actvApplicant.performCompletion();
            // Details picked for the previous applicant are cleared and the detail panel is
            // collapsed, because the list was queried by employee.
            if (rePunchItems != null){
                rePunchItems.clear();
                crvDetail.toggleShowStatus(false);
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }else if (resultCode == RESULT_OK && requestCode == 1001){
            if (data != null){
                ArrayList<RePunchItem> items = data.getParcelableArrayListExtra("data");
                // On the first pick, the returned list itself becomes rePunchItems and backs a new
                // adapter; later picks are appended to it and the adapter is refreshed.
                if (rePunchItems == null){
                    rePunchItems = items;
                }
                if (adapter == null){
                    adapter = new DetailRecyclerViewAdapter(cxt, rePunchItems);
                    crvDetail.setAdapter(adapter);
                    crvDetail.setCount(adapter.getItemCount());
                }else{
                    rePunchItems.addAll(items);
                    adapter.notifyDataSetChanged();
                }
                crvDetail.toggleShowStatus(true);
            }
        } else if (resultCode == RESULT_OK) {
            Intent intent = null;
            switch (requestCode) {
                case 30://拍照
                    intent = new Intent(cxt, ImageTuyaActivity.class);
                    intent.putExtra("path", theLarge);
                    intent.putExtra("position", 0);
                    // The drawing screen returns under 6789 with the final image url.
                    startActivityForResult(intent, 6789);
                    break;
                case 31://从手机相册选择照片
                    intent = new Intent(cxt, ImageTuyaActivity.class);
                    intent.putExtra("path", getUriString(this, data));
                    intent.putExtra("position", 0);
                    startActivityForResult(intent, 6789);
                    break;
                case 33://选择文件
                    if (data == null) {
                        return;
                    }
                    try {
                        String path = getUriString(this, data);
                        if (path != null && !path.equals("")) {
                            avAccessory.updateAccessoryView(path);
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                    break;
            }
        }
        else if (requestCode == 6789) {//添加绘图时触发到这里
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("url");

            if (path != null && !path.equals("")) {
                avAccessory.updateAccessoryView(path);
            }
        }else if (requestCode == SELECTEMPLOYEE) {
            if (data == null) {
                alert("没有选择用户");
                hideLoadingBar();
                return;
            }
            String ids = data.getStringExtra("id");
            // An empty id string keeps any earlier mUserList.
            if (!TextUtils.isEmpty(ids)) {
                mUserList = ids.replace(';', ',');
            }
            // New submissions save here; otherwise the pick came from an approval action.
            if (mIsAddNew) {
                //提交动作调到这里进行提交
                loading(cxt, "正在提交...");
                saveToServer();
            } else {
                //审批、归档时调到这里进行处理
                loading(cxt, "正在处理...");
                Approval(1);
            }
        }else if (requestCode == AFTERSELECTEMPLOYEE) {
            if (data == null) {
                return;
            }
            String ids = data.getStringExtra("id");

            if (!TextUtils.isEmpty(ids)) {
                mUserList = ids.replace(';', ',');
            }

            dealSelectedUser(mBillID);
        }
    }

    private void Approval(int todo) {
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so none run against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
