/*
 * Drives a form for creating, approving or replying to a tiaoxiu bill, and for splitting its hours
 * across the source records the server returns as available. onCreate wires the views and reads
 * the intent extras that pick the mode (KID, MsgID, Type, IsCommunicate, ReadOnly). It then either
 * loads an existing bill through GetNowDealer or fills defaults and fetches records for a new one.
 * Most async callbacks post to the single handler, so its what codes are the hub for records,
 * errors, custom fields and workflow steps. Submitting validates with getValues, asks the workflow
 * whether approvers must be picked, detours through WorkerSelectActivity if so, then saves or
 * approves, and the reply can ask for a second round of approver selection.
 */
package jeez.pms.mobilesys.tiaoxiu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jeez.pms.adapter.AutoCompleteExamineAdapter;
import jeez.pms.adapter.SourceRecordAdapter;
import jeez.pms.asynctask.AddTiaoXiuAsync;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.DownloadTiaoxiuRecordAsync;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.SourceRecord;
import jeez.pms.bean.TiaoXiu;
import jeez.pms.bean.TiaoXius;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.EntityEnum;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.TiaoXiuDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.util.LimitDecimal;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers called without a qualifier, such as $, loading, hideLoadingBar, alert, AddView,
 * SaveAddView, Cehui and enableAllView, come from BaseActivity. The handler, the listeners and the
 * async callbacks all share the fields below.
 */
public class NewTiaoxiuActivity extends BaseActivity
{
    private Context mContext;

    /**
     * Request codes for startActivityForResult. onActivityResult tells apart the single employee
     * pick (REQUESTCODE), the multi-select approver pick before saving (SELECTEMPLOYEE) and the
     * pick after the server's reply (AFTERSELECTEMPLOYEE).
     */
    private final int REQUESTCODE = 0;
    private final int SELECTEMPLOYEE = 3;
    private final int AFTERSELECTEMPLOYEE = 4;
    private final int SELECTED_COMMUNICATE = 8;
    private final int AUTO_EMPLOYEE = 2;

    private TextView mTitle;

    private Button mSave;
    private Button mList;
    private Button mBack;
    private Button mAgree;
    private Button mNoAgree;
    private ImageView mIVEmployee;
    private ImageView mIVStartTime;
    private ImageView mIVEndTime;
    private ImageView mIVDate;

    /**
     * Inner view of an AutoCompleteTextBox. Its text is only the display name; mEmployeeID carries
     * the id that record queries and the bill use.
     */
    private AutoCompleteTextView mEmployee;

    private EditText mDate;
    private EditText mStartTime;
    private EditText mEndTime;
    private EditText mHours;
    private EditText mWhy;

    private ListView mRecordList;

    /**
     * Employee id sent with record queries and the bill. It is set from config EMPLOYEEID, the
     * single picker, an auto-complete item tag or the loaded bill.
     */
    private int mEmployeeID;
    private String mEmployeeNames;
    /**
     * Comma-separated approver ids from WorkerSelectActivity. The picker returns them separated by
     * ';', so "12;15" is stored as "12,15". It is empty until a pick returns ids, and goes into
     * the bill, Approval and dealSelectedUser as is.
     */
    private String mUserList = "";
    /**
     * Return string from the last submit or approval reply. getSelectedUserList and
     * dealSelectedUser pass it back so they continue the same workflow step.
     */
    private String htReturn ="";

    private LinearLayout layout_tiaoxi;

    /**
     * Set only by save(). Message 5 and the SELECTEMPLOYEE result use it to choose saveToServer
     * over Approval(1), and the success alerts pick their text from it.
     */
    private boolean mIsAddNew;
    /**
     * True after agree, false after disagree. It is handed to the approval and reply tasks as
     * their execute argument.
     */
    private boolean mIsAgree;
    /**
     * Starts as the KID extra, where any value above 0 switches the screen into view or approval
     * mode. IsAfterSelectedUser later overwrites it with the id in the server reply.
     */
    private int mBillID;
    private int mMsgID;
    /**
     * SourceID extra, passed only to GetNowDealerAsync.
     */
    private String mSourceID;

    /**
     * Bill currently shown, taken from the Tiaoxiu extra, from GetNowDealer's deal XML, or
     * restored from mSourceTiaoXiu. While it is non-null, record queries go by its tiaoxiuID
     * instead of the start time, and showSourceRecord copies its hours into mHours.
     */
    private TiaoXiu mTiaoXiu;
    /**
     * Last bill used for a record query. A later single pick of that same employee restores it
     * after a different pick set mTiaoXiu to null.
     */
    private TiaoXiu mSourceTiaoXiu;
    private SourceRecordAdapter mSourceRecordAdapter;
    private AccessoryView av_tiaoxiu;
    private Button bt_Photo;
    private ImageButton bt_back;
    private Button mPhoto;
    private TextView tv_cehui;
    /**
     * Shared with av_tiaoxiu through bind(). GetNowDealer replaces its contents in place rather
     * than swapping the list, and getValues attaches it to the bill as images.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>();
    /**
     * Path delivered by handler message 8000. It is opened in ImageTuyaActivity when request 30
     * returns RESULT_OK.
     */
    private String theLarge = "";
    /**
     * Type extra. 0 keeps the start and end pickers and enables the custom-field fetch, 1 shows
     * the editable approval layout and attachments, and 2 or 3 hide layoutll. It is also passed on
     * to the record adapter, OpinionsView, enableAllView and Cehui.
     */
    private int type;

    private CustomFields customFields = new CustomFields();

    private LinearLayout ly_addview;
    /**
     * Extra field rows rendered in ly_addview, filled from the custom-field XML (message 1996) and
     * from GetNowDealer's scan field. Entries are only appended here. The list is serialized into
     * Config.ScanCodeFieldValue for approvals and through SaveAddView after a reply carrying the
     * bill id.
     */
    private List<FlowInfoContentValue> contentValueList = new ArrayList<FlowInfoContentValue>();

    /**
     * Sum of KeTiaoxiu over the loaded records, computed in hundredths by showSourceRecord.
     */
    private float totalCouldTiaoXiu = 0;

    /**
     * Record list from the latest non-null message 0; the hours TextWatcher writes each record's
     * TiaoxiuTime into it. A null message 0 clears the adapter but leaves this reference as it
     * was.
     */
    private List<SourceRecord> mCopySourceRecords;
    /**
     * For an existing bill, each record's TiaoxiuTime as first loaded, index-aligned with the
     * record list. The watcher adds it back to KeTiaoxiu so the bill's own hours count as
     * available when they are redistributed.
     */
    private List<Float> firstTiaoXiuTimes;


    /**
     * Single hub for async results keyed by msg.what. After the switch every case falls through to
     * hideLoadingBar, except the early return in 1996, which has already hidden it.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                // Failure text posted by the failed listeners; it is alerted only when present.
                case 10:
                    String result = (String) msg.obj;
                    if (result != null)
                    {
                        alert(result);
                    }
                    hideLoadingBar();
                    break;
                // Records loaded: keep the list for the hours watcher, then rebuild the adapter. A
                // null obj, which failedListener sends, empties the existing adapter instead.
                case 0:
                    if (msg.obj!=null){
                        List<SourceRecord> sourceRecords = (List<SourceRecord>) msg.obj;
                        mCopySourceRecords = sourceRecords;

                        showSourceRecord(sourceRecords);
                    }else{
                        if(mSourceRecordAdapter != null){
                            mSourceRecordAdapter.mSource.clear();
                            mSourceRecordAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // No code in this class sends message 15, but both the record adapter and the
                // accessory view receive this handler. It pulls the per-record times back into
                // mHours.
                case 15:
                    sumTiaoxiuTime();
                    break;
                // Custom-field XML. Each field becomes an empty, editable row whose ColID is kept
                // as text and whose id value is "0"; rows are appended to contentValueList and
                // drawn by AddView. An empty list stops here, and a parse error is only printed.
                case 1996:
                    hideLoadingBar();
                    try {


                        customFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                        if(customFields == null || customFields.getList() == null || customFields.getList().size() ==0){
                            return;
                        }
                        for(CustomField info:customFields.getList()){
                            FlowInfoContentValue contentValue = new FlowInfoContentValue();
                            contentValue.setTital(info.getName());
                            contentValue.setInfoText("");
                            contentValue.setCanEdit("1");
                            contentValue.setColID(""+info.getColID());
                            contentValue.setDataType(info.getDataType());
                            contentValue.setIscanEdit(true);
                            contentValue.setIdValue("0");
                            contentValueList.add(contentValue);
                        }


                        ly_addview.setVisibility(View.VISIBLE);
                        AddView(mContext,
                                ly_addview, contentValueList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:

                    if (msg.obj != null) {

                        alert(msg.obj.toString(),true);
                    }

                    break;
                // The workflow requires approvers. This opens the multi-select picker with the
                // offered ids as key, and the choice returns as SELECTEMPLOYEE.
                case 4:
                    hideLoadingBar();
                    String users="";
                    if (msg.obj!=null)
                    {
                        users=msg.obj.toString();
                    }

                    Intent intent = new Intent(mContext,WorkerSelectActivity.class);
                    intent.putExtra("param","more");
                    if (!TextUtils.isEmpty(users))
                    {
                        intent.putExtra("key",users);
                    }
                    intent.putExtra("title","选择职员");
                    startActivityForResult(intent,SELECTEMPLOYEE);
                    break;
                // Success alert, then the screen closes; no call in this class posts message 2.
                case 2:
                    alert("提交成功");
                    finish();
                    break;
                // No approver choice is needed, so this takes the same branch as a SELECTEMPLOYEE
                // result: a new submit or an approval.
                case 5:
                    if (mIsAddNew)
                    {
                        saveToServer();
                    }
                    else
                    {
                        Approval(1);
                    }
                    break;
                case 6:
                    // Refetches the records for the current employee and start time.
                    GetTiaoxiuRecord();
                    break;
                case 8000:
                    // Stores the path that request 30 later hands to ImageTuyaActivity.
                    theLarge = (String) msg.obj;
                    break;
                // Continues the save() path that went through GetWfWorkflow, by running the
                // approver check.
                case 1998:
                    loading(mContext, "正在提交...");
                    selectedUserAsync();
                    break;

                default:
                    break;
            }
            hideLoadingBar();
        }
    };
    /**
     * Both are read from intent extras in GetOneTiaoxiuBill. IsCommunicate 1 swaps the approve
     * buttons for a reply button; ReadOnly 1 locks the inputs and makes getValues return an empty
     * bill.
     */
    private int IsCommunicate=0;
    private int ReadOnly=0;

    /**
     * Order matters here. initView must create the views before GetOneTiaoxiuBill writes to them,
     * and setFeature's defaults must come before fillData so a passed bill overwrites them. The
     * intent must also be read before the MsgID and type checks below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_tiao_xiu);
        CommonHelper.initSystemBar(this);

        mContext = this;

        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        super.Sync(mContext, NewTiaoxiuActivity.this, 2);

        initView();
        setFeature();

        GetOneTiaoxiuBill();
        fillData();
        // Without a message id this is a new bill, and setDefault runs after fillData, so the
        // employee is reset to the config contact even when a Tiaoxiu extra supplied one. With a
        // message id, records are fetched only once GetNowDealer (started when KID > 0) has loaded
        // the bill.
        if(mMsgID==0) {
            setDefault();
            GetTiaoxiuRecord();
        }
        // 获取自定义字段的消息
        if (Config.ApiVersion >= 40900 && type ==0)
        {
            // Only for type 0 on servers at API version 40900 or later; the XML reply comes back
            // as handler message 1996.
            getCustomFieldsByEntityID(mContext, EntityEnum.Tiaoxiu, handler);
        }

        // Read-only mode hides every picker and disables every input. Approval then sends actType
        // 3 with no bill XML.
        if(ReadOnly==1)
        {
            av_tiaoxiu.setAddBtnVisible(false);
            mIVEmployee.setVisibility(View.GONE);
            mIVStartTime.setVisibility(View.GONE);
            mIVEndTime.setVisibility(View.GONE);
            mIVDate.setVisibility(View.GONE);

            mPhoto.setVisibility(View.GONE);
            mEmployee.setEnabled(false);
            mDate.setEnabled(false);
            mStartTime.setEnabled(false);
            mEndTime.setEnabled(false);
            mHours.setEnabled(false);
            mWhy.setEnabled(false);
            mIVEmployee.setEnabled(false);
            mIVStartTime.setEnabled(false);
            mIVEndTime.setEnabled(false);
            mIVDate.setEnabled(false);
            mPhoto.setEnabled(false);

        }

    }

    /**
     * Reads the mode extras and, for an existing bill (KID > 0), hides the create controls, starts
     * GetNowDealer and calls enableAllView with the type. It must run after initView because it
     * writes to views, including btnCommunicate.
     */
    private void GetOneTiaoxiuBill()
    {
        Intent intent = getIntent();
        mBillID = intent.getIntExtra("KID", 0);
        mMsgID = intent.getIntExtra("MsgID", 0);
        mSourceID=intent.getStringExtra("SourceID");
        type=intent.getIntExtra("Type", 0);
        IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
        ReadOnly = intent.getIntExtra("ReadOnly", 0);
        // Reply mode: agree and disagree are hidden, and the opinion box is reused for the reply
        // text.
        if (IsCommunicate == 1) {
            mAgree.setVisibility(View.GONE);
            mNoAgree.setVisibility(View.GONE);
            $(EditText.class,R.id.et_sug).setHint("请输入回复内容");
            btnCommunicate.setText("回复");
            btnCommunicate.setVisibility(View.VISIBLE);
        }
        if (mBillID > 0)
        {
            if ((type==2 || type==3))
            {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);

                // A recall link is offered for types 2 and 3 only when a message id came with the
                // bill.
                if(mMsgID>0){
                    tv_cehui.setVisibility(View.VISIBLE);
                }

            } else if(type==1 ){
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
                layout_tiaoxi.setVisibility(View.VISIBLE);
                if (ReadOnly == 0)
                {
                    mPhoto.setVisibility(View.VISIBLE);

                }
            }


            mSave.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
            mIVEmployee.setVisibility(View.GONE);
            mIVStartTime.setVisibility(View.GONE);

            av_tiaoxiu.setAddBtnVisible(false);

            $(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);

            GetNowDealer();
            enableAllView(mContext, type);

            // Set after enableAllView, so this is the state left in place: the accessory add
            // button, hidden above, comes back for type 1 when editing is allowed.
            if(type == 1 && ReadOnly == 0){
                av_tiaoxiu.setAddBtnVisible(true);
            }
        }
        // The date icon is hidden in every mode, so the application date keeps the value from
        // setFeature or fillData.
        mIVDate.setVisibility(View.GONE);
    }

    private void setDefault()
    {
        mEmployee.setText(CommonHelper.getConfigSingleStringKey(mContext,  "Contact"));
        mEmployeeID=CommonHelper.getConfigSingleIntKey(mContext, Config.EMPLOYEEID);
    }

    /**
     * Copies mTiaoXiu into the form and adjusts picker visibility; mHours is filled later by
     * showSourceRecord. It is called from onCreate and again from GetNowDealer once the bill and
     * the opinions are loaded.
     */
    private void fillData()
    {
        Intent intent = getIntent();
        // When a Tiaoxiu extra exists it replaces mTiaoXiu on every call, including the call made
        // after GetNowDealer.
        Serializable wait = intent.getSerializableExtra("Tiaoxiu");

        if (wait != null)
        {
            mTiaoXiu = (TiaoXiu) wait;
        }

        if (mTiaoXiu != null)
        {

            mEmployee.setText(mTiaoXiu.getEmployeeName());
            mDate.setText(mTiaoXiu.getSQDate());
            mStartTime.setText(mTiaoXiu.getStartTime());
            mEndTime.setText(mTiaoXiu.getEndTime());

            mWhy.setText(mTiaoXiu.getWhyTiaoXiu());
            mEmployeeID=mTiaoXiu.getEmployeeID();
            mEmployee.setText(mTiaoXiu.getEmployeeName());
        }

        // Opened from the approval list, so save, list and layoutll are hidden.
        boolean fromMyApprove = intent.getBooleanExtra("FromMyApprove", false);
        if (fromMyApprove)
        {
            mSave.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
            $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
        }
        // Only type 0 keeps the start and end pickers by default.
        if(type!=0){
            mIVStartTime.setVisibility(View.GONE);
            mIVEndTime.setVisibility(View.GONE);
        }

        // For type 1 the pickers return when the first opinion belongs to the config UserID. ov
        // stays null until GetNowDealer binds opinions, so this check can pass only on the second
        // fillData call.
        if(type == 1 && ov != null &&ov.mDataSource != null && ov.mDataSource.size() != 0){
            if(ov.mDataSource.get(0).getUserID() == CommonHelper.getConfigSingleIntKey(mContext, "UserID").intValue()){
                mIVStartTime.setVisibility(View.VISIBLE);
                mIVEndTime.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Defaults: application date and start time are now, the end is today at 19:00, and the
     * employee is the config Contact with EMPLOYEEID.
     */
    private void setFeature()
    {
        mTitle.setText("调休");

        mDate.setText(getNowDate() + getNowTime());

        mStartTime.setText(getNowDate() + getNowTime());
        mEndTime.setText(getNowDate() + " 19:00");

        mEmployee.setText(CommonHelper.getConfigSingleStringKey(mContext, "Contact"));

        mEmployeeID=CommonHelper.getConfigSingleIntKey(mContext, Config.EMPLOYEEID);

    }


    private Button btnCommunicate;
    /**
     * Sends the opinion box text as a reply to message mMsgID, stopping with an alert when the
     * text is empty. Success closes with result 2; failure posts message 10.
     */
    private void reply()
    {
        EditText text=$(EditText.class, R.id.et_sug);
        String sug =text.getText().toString();
        if (TextUtils.isEmpty(sug)){
            alert("请输入回复内容！");
            return;
        }
        loading(mContext, "正在发送...");
        //异步执行提交方法
        ReplyAsyhnc ha = new ReplyAsyhnc(mContext,mMsgID,sug);
        ha.OkListenerSource.addListener(new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object obj)
            {
                if (obj != null)
                {
                    getreply(obj);
                }
            }
        });

        ha.FailedListenerSource.addListener(new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object obj)
            {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });

        ha.execute(mIsAgree);
    }

    private void getreply(Object obj) {
        hideLoadingBar();
        alert("回复成功");
        setResult(2);
        finish();
    }

    private OpinionsView ov;

    /**
     * Binds widgets and listeners. The accessory view gets this activity, the handler and the
     * shared accessories list before anything else. The picker icons, save, list, back, agree and
     * disagree all share buttonClickListener, which dispatches on view id.
     */
    private void initView()
    {

        av_tiaoxiu = $(AccessoryView.class, R.id.av_tiaoxiu);
        av_tiaoxiu.bindActivityAndHandler(this, handler);


        try {
            av_tiaoxiu.bind(this.accessories);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ly_addview = $(LinearLayout.class,R.id.ly_addview);

        btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
        btnCommunicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsCommunicate == 1) {
                    reply();
                }
            }
        });
        mTitle = $(TextView.class, R.id.titlestring);
        mEmployee = $(AutoCompleteTextBox.class, R.id.auto_tiaoxiu_employee).getAuto();
        mDate = $(TextBox.class, R.id.et_tiaoxiu_date).getEditText();
        mStartTime = $(TextBox.class, R.id.et_tiaoxiu_starttime).getEditText();
        mEndTime = $(TextBox.class, R.id.et_tiaoxiu_endtime).getEditText();
        mHours = $(TextBox.class, R.id.et_tiaoxiu_hours).getEditText();
        mWhy = $(TextBox.class, R.id.et_tiaoxiu_why).getEditText();
        mRecordList = $(ListView.class, R.id.lv_tiaoxiu_record);

        mSave = $(Button.class, R.id.btn_tiaoxiu_Save);
        mList = $(Button.class, R.id.bt_tlist);
        mBack = $(Button.class, R.id.btn_tiaoxiu_back);
        mAgree = $(Button.class, R.id.btn_agree);
        mNoAgree = $(Button.class, R.id.btn_disagree);

        layout_tiaoxi = $(LinearLayout.class, R.id.layout_tiaoxiu);

        mIVEmployee = $(ImageView.class, R.id.btn_tiaoxiu_employee);
        mIVStartTime = $(ImageView.class, R.id.iv_tiaoxiu_starttime);
        mIVEndTime = $(ImageView.class, R.id.iv_tiaoxiu_endtime);
        mIVDate = $(ImageView.class, R.id.iv_tiaoxiu_date);


        mIVEmployee.setOnClickListener(buttonClickListener);
        mIVStartTime.setOnClickListener(buttonClickListener);
        mIVEndTime.setOnClickListener(buttonClickListener);
        mIVDate.setOnClickListener(buttonClickListener);

        mSave.setOnClickListener(buttonClickListener);
        mList.setOnClickListener(buttonClickListener);
        mBack.setOnClickListener(buttonClickListener);
        mAgree.setOnClickListener(buttonClickListener);
        mNoAgree.setOnClickListener(buttonClickListener);

        mEmployee.setOnFocusChangeListener(focusChangeListener);
        mEmployee.setOnItemClickListener(autoOrgItemClick);
        mEmployee.setOnClickListener(employeeOnclick);
        mEmployee.setTextColor(Color.BLACK);
        // Suggestions start after one typed character.
        mEmployee.setThreshold(1);

        // This watcher redistributes hours over the records on every edit. Code that writes mHours
        // itself (showSourceRecord for a bill, sumTiaoxiuTime) detaches it first so the stored
        // per-record times are not overwritten.
        mHours.addTextChangedListener(textChangedListener);

        bt_back=(ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_Photo=(Button) findViewById(R.id.bt_Photo);
        mPhoto=(Button) findViewById(R.id.btnPhoto);
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                av_tiaoxiu.showTabMoreDialog(handler);
            }
        });
        bt_Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                av_tiaoxiu.showdialogAddAcc(handler);
            }
        });
        tv_cehui=(TextView) findViewById(R.id.tv_cehui);
        tv_cehui.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Recalls message mMsgID; the link is made visible only for types 2 and 3 that
                // have a message id.
                Cehui(mContext,mMsgID,type);
            }
        });
    }

    /**
     * 获取可调休记录
     */
    private void GetTiaoxiuRecord()
    {
        loading(mContext, "提取可调休记录...");
        // For a new bill the start time is the query date.
        String date = mStartTime.getText().toString();

        int tiaoxiuID = 0;
        if (mTiaoXiu != null)
        {
            // Remembered so that picking this same employee again in the single picker restores
            // the bill.
            mSourceTiaoXiu = mTiaoXiu;
            tiaoxiuID = mTiaoXiu.getTiaoxiuID();
            //由于有了tiaoxiuID，直接认定date字段为空
            date = "";
        }

        DownloadTiaoxiuRecordAsync ha = new DownloadTiaoxiuRecordAsync(mContext, mEmployeeID,
                tiaoxiuID, date);
        ha.OkListenerSource.addListener(okListener);
        ha.FailedListenerSource.addListener(failedListener);
        ha.execute();
    }

    private MyEventListener okListener = new MyEventListener()
    {
        @Override
        public void doEvent(Object sender, Object obj)
        {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    };

    private MyEventListener failedListener = new MyEventListener()
    {
        @Override
        public void doEvent(Object sender, Object obj)
        {
            handler.sendEmptyMessage( 0);
        }
    };

    /**
     * Date and time dialog that writes only mStartTime, as "date time". On confirm it clears the
     * field error and refetches records, since the record query uses that time. The pickers open
     * at the current moment, not at the field's value.
     */
    protected AlertDialog showdatedialog(Context mContext)
    {
        LayoutInflater inflater = getLayoutInflater();
        final View dialogview = inflater.inflate(R.layout.dateandtimepicker,
                (ViewGroup) findViewById(R.id.dialog1));
        final DatePicker datePicker = (DatePicker) dialogview
                .findViewById(R.id.datepicker);
        final TimePicker timePicker = (TimePicker) dialogview
                .findViewById(R.id.timepicker);
        TextView tv_date = (TextView) dialogview.findViewById(R.id.tv_date);
        TextView tv_time = (TextView) dialogview.findViewById(R.id.tv_time);

        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        // Date and time are held in separate slots that each listener overwrites. A final array is
        // used so the anonymous listeners can write to it. Calendar months are zero-based, hence
        // the +1.
        final String dt[] = { year + "-"
                + CommonHelper.doubleFormat(month + 1) + "-"
                + CommonHelper.doubleFormat(day),
                CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minute) };

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener()
        {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                dt[0] = year + "-" + CommonHelper.doubleFormat(monthOfYear + 1) + "-"
                        + CommonHelper.doubleFormat(dayOfMonth);
            }
        });

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
                dt[1] = CommonHelper.doubleFormat(hourOfDay) + ":"
                        + CommonHelper.doubleFormat(minute);
            }
        });

        AlertDialog dialog =new AlertDialog.Builder(mContext)
                .setTitle("选择日期和时间").setView(dialogview)
                .setPositiveButton("设置", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mStartTime.setText(dt[0] + " " + dt[1]);
                        mStartTime.setError(null);
                        GetTiaoxiuRecord();
                    }
                }).setNegativeButton("取消",null).show();
        return dialog;
    }

    /**
     * The three time icons call the base-class showdatedialog(EditText, Context) overload, not the
     * dialog defined above.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.btn_tiaoxiu_employee)
            {
                selectEmployee();
            }
            else if (id == R.id.iv_tiaoxiu_date)
            {
                showdatedialog(mDate, mContext);
            }
            else if (id == R.id.iv_tiaoxiu_starttime)
            {
                showdatedialog(mStartTime,mContext);
            }
            else if (id == R.id.iv_tiaoxiu_endtime)
            {
                showdatedialog(mEndTime, mContext);
            }
            else if (id == R.id.btn_tiaoxiu_Save)
            {
                save();
            }
            else if (id == R.id.bt_tlist)
            {
                list();
            }
            else if (id == R.id.btn_tiaoxiu_back)
            {
                finish();
            }
            else if (id == R.id.btn_agree)//同意
            {
                // getValues both validates and alerts, so null means a check failed and nothing is
                // sent.
                if (getValues() == null)
                {
                    return;
                }

                mIsAgree = true;
                loading(mContext, "正在处理...");
                IsSelectedUser();
            }
            else if (id == R.id.btn_disagree)// 不同意
            {
                // Disagree requires an opinion and goes straight to Approval(1), skipping the
                // approver check that agree runs.
                if (getValues() == null)
                {
                    return;
                }
                EditText ety = $(EditText.class, R.id.et_sug);

                String advice = ety.getText().toString();

                if (TextUtils.isEmpty(advice))
                {
                    alert("请填写审批意见");
                    ety.requestFocus();
                }
                else
                {
                    mIsAgree = false;
                    loading(mContext, "正在处理...");
                    Approval(1);
                }
            }
        }
    };


    /**
     * The submit reply is workflow JSON; IsAfterSelectedUser decides from it whether more
     * approvers must be chosen.
     */
    private MyEventListener addOkListener=new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object obj) {
            if (obj != null) {
                IsAfterSelectedUser(obj.toString());
            }
        }
    };

    /**
     * Failure text goes to message 10 for an alert.
     */
    private MyEventListener addFailedListener =new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object obj) {	Message msg = handler.obtainMessage();
            msg.what = 10;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    };

    /**
     * An empty opinion blocks only a disagreement; otherwise this asks the workflow whether
     * approvers must be picked.
     */
    private void IsSelectedUser()
    {
        EditText et = $(EditText.class, R.id.et_sug);

        String advice = et.getText().toString();

        if (TextUtils.isEmpty(advice) && !mIsAgree)
        {
            alert("请填写审批意见");
            et.requestFocus();
            return;
        }
        else{
            selectedUserAsync();
        }
    }

    /**
     * Sends the approval for mMsgID with the opinion, the bill XML and mUserList.
     * Config.ScanCodeFieldValue is a static field, reset and then filled from contentValueList
     * before the task is built. In read-only mode getValues returns an empty bill, the XML is
     * dropped and actType becomes 3. Success continues in IsAfterSelectedUser; failure posts
     * message 10.
     */
    private void Approval(int actType)
    {
        EditText ety = $(EditText.class, R.id.et_sug);
        String advice = ety.getText().toString();
        TiaoXiu bill = getValues();
        if (bill == null)
        {
            return;
        }

        String xml = CommonHelper.createTiaoXiuXml(bill);
        loading(mContext, "正在处理...");

        Config.ScanCodeFieldValue= "";
        Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(contentValueList);
        if(ReadOnly==1)
        {
            xml="";
            actType=3;
        }
        AsyhncApprove approve = new AsyhncApprove(mContext, mMsgID, advice, xml,
                mUserList, 3, actType);
        approve.OkListenerSource.addListener(new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object obj)
            {
                if (obj != null)
                {
                    IsAfterSelectedUser(obj.toString());
                }
            }
        });

        approve.FailedListenerSource.addListener(new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object obj)
            {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });

        approve.execute(mIsAgree);
    }

    /**
     * Opens the tiaoxiu application list for EntityEnum.Tiaoxiu.
     */
    private void list()
    {
        Intent intent = new Intent(mContext, MyApplicationActivity.class);
        intent.putExtra("EntityID", EntityEnum.Tiaoxiu);
        intent.putExtra("Title","调休列表");
        startActivity(intent);
    }

    /**
     * Builds the bill from the form, stamps the given id on it and inserts it through TiaoXiuDb.
     */
    private void saveToLocal(int tiaoxiuId)
    {
        TiaoXiu bill = getValues();
        bill.setTiaoxiuID(tiaoxiuId);

        TiaoXiuDb tiaoXiuDb = new TiaoXiuDb(mContext);
        tiaoXiuDb.insertTiaoXiu(bill);
    }

    /**
     * Builds the record adapter and syncs mHours with it. For an existing bill it first snapshots
     * each record's TiaoxiuTime into firstTiaoXiuTimes, before any edit can change them.
     */
    protected void showSourceRecord(List<SourceRecord> sourceList)
    {
        if (mBillID > 0){
            firstTiaoXiuTimes = new ArrayList<Float>();
            for (SourceRecord sourceRecord:sourceList){
                firstTiaoXiuTimes.add(sourceRecord.getTiaoxiuTime());
            }
        }
        // Sums in integer hundredths, truncating past two decimals: 1.5 and 2.25 give 150 + 225 =
        // 375, stored as 3.75.
        int totalTiaoxiu = 0;
        for (SourceRecord ele : sourceList){
            totalTiaoxiu += (int)(ele.getKeTiaoxiu()*100);
        }
        totalCouldTiaoXiu = totalTiaoxiu/100.0F;
        if (sourceList!=null && sourceList.size()>0)
        {
            // The boolean is false in read-only mode and true otherwise; the adapter also gets the
            // type and the handler.
            if (ReadOnly == 1) {
                mSourceRecordAdapter = new SourceRecordAdapter(mContext,
                        sourceList, false,type,handler);
            } else{
                mSourceRecordAdapter = new SourceRecordAdapter(mContext,
                        sourceList, true,type,handler);

            }

            mSourceRecordAdapter.setIsBill(mBillID>0);
            mSourceRecordAdapter.setFirstTiaoXiuTimes(firstTiaoXiuTimes);

            mRecordList.setAdapter(mSourceRecordAdapter);
        }
        else if (mSourceRecordAdapter != null)
        {
            mSourceRecordAdapter.mSource.clear();
            mSourceRecordAdapter.notifyDataSetChanged();
        }

        // For an existing bill the loaded per-record times must survive, so the watcher is
        // detached while the total is written. For a new bill, writing the text lets the watcher
        // spread the hours over the fresh records. With no bill the box is cleared, and the
        // watcher ignores empty text.
        if (mTiaoXiu != null)
        {
            if (mBillID > 0){
                mHours.removeTextChangedListener(textChangedListener);
                mHours.setText(String.valueOf(mTiaoXiu.getHours()));
                mHours.addTextChangedListener(textChangedListener);
            } else {
                mHours.setText(String.valueOf(mTiaoXiu.getHours()));
            }
        }
        else{
            mHours.setText("");
        }

        // Sizes the list to its rows; initListViewHeight zeroes the height before a reload for
        // another employee.
        CommonHelper.setListViewHeight(mRecordList);
    }

    private void initListViewHeight(){
        android.view.ViewGroup.LayoutParams params = mRecordList.getLayoutParams();
        params.height = 0;
        mRecordList.setLayoutParams(params);
    }



    /**
     * Validates, marks the flow as a new submit, then either fetches the workflow definition first
     * (message 1998 continues from there) or goes straight to the approver check.
     */
    private void save()
    {
        TiaoXiu bill = getValues();
        if (bill == null)
        {
            return;
        }
        mIsAddNew = true;
        loading(mContext, "正在提交...");
        if(Config.ApiVersion>=40800 && Config.NotWfWorkFlowDefID){
            GetWfWorkflow(mContext,EntityEnum.Tiaoxiu,handler);
        }else{
            selectedUserAsync();
        }
    }

    /**
     * Asks whether approvers must be picked for EntityEnum.Tiaoxiu. IsSelected true posts message
     * 4 with UserList as the offered ids; false posts message 5. An empty reply or invalid JSON
     * posts nothing.
     */
    private void selectedUserAsync(){
        WorkFlowSelectedUserAsync wsua = new WorkFlowSelectedUserAsync(mContext,mMsgID,EntityEnum.Tiaoxiu);
        MyEventListener wsual = new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object obj)
            {
                if (obj != null)
                {
                    String result = obj.toString();
                    Log.i("wj", result);
                    if (!TextUtils.isEmpty(result))
                    {
                        try
                        {
                            JSONObject object = new JSONObject(result);
                            boolean isSelect = object
                                    .getBoolean("IsSelected");

                            if (isSelect)
                            {
                                String users = object
                                        .getString("UserList");

                                Message msg = handler.obtainMessage();
                                msg.what = 4;
                                msg.obj = users;
                                handler.sendMessage(msg);
                            }
                            else
                            {
                                handler.sendEmptyMessage(5);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        wsua.OkListenerSource.addListener(wsual);

        MyEventListener wsafl = new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object obj)
            {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        };
        wsua.FailedListenerSource.addListener(wsafl);
        wsua.execute();
    }

    /**
     * Serializes the validated bill with createTiaoXiuXml and submits it; the reply is handled by
     * addOkListener, and failure by addFailedListener.
     */
    private void saveToServer()
    {
        TiaoXiu bill = getValues();
        if (bill == null)
        {
            return;
        }
        String xml = CommonHelper.createTiaoXiuXml(bill);
        Log.i("xml", xml);
        AddTiaoXiuAsync ha = new AddTiaoXiuAsync(mContext, xml);
        ha.OkListenerSource.addListener(addOkListener);
        ha.FailedListenerSource.addListener(addFailedListener);
        ha.execute(); // 此处参数对应doInBackground中的Void...
    }

    /**
     * 判断是否要选择审批人
     * @param result
     */
    private void IsAfterSelectedUser(Object result)
    {
        if(result==null) return;
        try
        {
            JSONObject object = new JSONObject(result.toString());
            boolean isSelect = object.getBoolean("IsSelected");
            mBillID = Integer.parseInt(object.getString("id"));
            htReturn=object.getString("Return");

            if (contentValueList != null && contentValueList.size() > 0) {
                SaveAddView(mContext, EntityEnum.Tiaoxiu, mBillID, CommonHelper.SaveAddViewXml(contentValueList));
            }

            if (isSelect)
            {
                AfterSelectedUser();
            }
            else
            {
                if (mIsAddNew)
                {
                    alert("提交成功");
                }
                else
                {
                    alert("处理成功");
                }
                hideLoadingBar();
                setResult(2);
                finish();
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**选择用户的SelectUserID
     * @param mBillID
     */
    private void dealSelectedUser(int mBillID){
        WorkFlowAfterSelectedUserAsync wasua = new WorkFlowAfterSelectedUserAsync(mContext,mMsgID,EntityEnum.Tiaoxiu,mBillID,mUserList,htReturn);

        MyEventListener wsual = new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object obj) {
                if(!TextUtils.isEmpty(mUserList))
                {
                    if (mIsAddNew)
                    {
                        alert("提交成功");
                    }
                    else
                    {
                        alert("处理成功");
                    }
                    setResult(2);
                    finish();
                }
            }
        };
        wasua.OkListenerSource.addListener(wsual);

        MyEventListener wsafl = new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object obj)
            {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        };
        wasua.FailedListenerSource.addListener(wsafl);
        wasua.execute();
    }

    /**选择用户的SelectUserID
     *
     */
    private void AfterSelectedUser(){
        getSelectedUserList();
    }


    /**获取用户列表
     *
     */
    private void getSelectedUserList(){
        GetWorkFlowAfterSelectedUserListAsync gwfsuld = new GetWorkFlowAfterSelectedUserListAsync(mContext,htReturn);

        MyEventListener wsual = new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object obj) {
                String users="";
                if(obj!=null) users=obj.toString().replace(';',',');
                hideLoadingBar();
                Intent intent = new Intent(mContext,WorkerSelectActivity.class);
                intent.putExtra("param","more");
                if (!TextUtils.isEmpty(users)) {
                    intent.putExtra("key", users);
                    intent.putExtra("aftersubmit",true);
                }
                intent.putExtra("title","选择职员");

                startActivityForResult(intent,AFTERSELECTEMPLOYEE);
            }
        };
        gwfsuld.OkListenerSource.addListener(wsual);

        MyEventListener wsafl = new MyEventListener()
        {
            @Override

            public void doEvent(Object sender, Object obj)
            {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        };
        gwfsuld.FailedListenerSource.addListener(wsafl);
        gwfsuld.execute();
    }

    /**
     * Reverse of the watcher: sums the per-record times in hundredths (1.5 and 0.75 give 150 + 75
     * = 225, shown as "2.25") and puts the cursor at the end. The watcher is detached meanwhile so
     * the total is not spread again.
     */
    private void sumTiaoxiuTime(){
        mHours.removeTextChangedListener(textChangedListener);
        if(mSourceRecordAdapter.mSource != null){
            int totalTiao = 0;
            for (int i = 0; i < mSourceRecordAdapter.mSource.size();i++){
                totalTiao += (int)(mSourceRecordAdapter.mSource.get(i).getTiaoxiuTime()*100);
            }
            mHours.setText(String.valueOf(totalTiao/100.0F));
            mHours.setSelection(mHours.getText().toString().trim().length());
        }
        mHours.addTextChangedListener(textChangedListener);
    }

    /**
     * Splits the typed hours over the records in list order, then refreshes the adapter.
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LimitDecimal.limitTwoDecimal(s);
            if (!TextUtils.isEmpty(s.toString())){
                // Works in integer hundredths, so 4 becomes 400.
                int userSetTotal = (int)(Float.parseFloat(s.toString()) * 100);
                List<SourceRecord> list = mCopySourceRecords;
                if (list != null){
                    int setedTotalTiaoxiu = 0;
                    for (int i = 0; i < list.size(); i ++){
                        int couldTiaoxiu = 0;
                        // Capacity of a record is its KeTiaoxiu, plus the time this bill held on
                        // it at load when editing an existing bill.
                        if (mBillID>0){
                            couldTiaoxiu = (int)(list.get(i).getKeTiaoxiu()*100)+(int)(firstTiaoXiuTimes.get(i)*100);
                        } else {
                            couldTiaoxiu = (int)(list.get(i).getKeTiaoxiu()*100);
                        }
                        //小于
                        if (userSetTotal <= couldTiaoxiu){
                            list.get(i).setTiaoxiuTime(userSetTotal/100.0F);
                            userSetTotal = 0;
                            //大于
                        } else if (userSetTotal > couldTiaoxiu){
                            list.get(i).setTiaoxiuTime(couldTiaoxiu/100.0F);
                            setedTotalTiaoxiu += couldTiaoxiu;
                            userSetTotal -= couldTiaoxiu;
                        }
                    }
                    // Input beyond the total capacity: 7 against 3 + 2.5 leaves 150, so the text
                    // is replaced by 5.5. Editing s runs this watcher again, and 5.5 then fits
                    // exactly.
                    if (userSetTotal>0){
                        s.clear();
                        //最数字结果
                        s.append(String.valueOf(setedTotalTiaoxiu/100.0F));
                        alert("输入的调休小时数大于总可调休数，已为您调整为最大调休数");
                    }
                }
                if (mSourceRecordAdapter != null) {
                    mSourceRecordAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    /**
     * Item text is the name followed by '(', so "Abc(123)" shows "Abc". The view tag holds the
     * employee id, which is parsed to int before the list height is reset and the records reload
     * for that employee.
     */
    private AdapterView.OnItemClickListener autoOrgItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            String contactInfo = ((TextView) view).getText().toString();
            mEmployee.setText(contactInfo.substring(0, contactInfo.indexOf("(")));
            mEmployee.setTag(view.getTag());

            InputMethodManager imm = (InputMethodManager) getSystemService(NewTiaoxiuActivity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            mHours.requestFocus();

            mEmployeeID = Integer.parseInt(view.getTag().toString());
            initListViewHeight();
            GetTiaoxiuRecord();
        }
    };

    /**
     * Suggestions only for a new bill (mBillID ≤ 0). A fresh adapter of type 2 is set each time
     * the box gains focus.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus && mBillID<=0)
            {
                AutoCompleteExamineAdapter sea = new AutoCompleteExamineAdapter(mContext, 0, null, "Name",
                        0);
                sea.setType(2);
                mEmployee.setAdapter(sea);
            }
        }
    };

    /**
     * Makes the box focusable on tap, which in turn attaches the suggestion adapter through
     * focusChangeListener.
     */
    private View.OnClickListener employeeOnclick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mEmployee.setFocusable(true);
            mEmployee.setFocusableInTouchMode(true);
            mEmployee.requestFocus();
        }
    };

    /**
     * Builds the bill from the form, alerting and returning null at the first failed check:
     * employee text, hours, end after start, records loaded, and per-record times summing to the
     * hours within 0.01 (3 against 2.995 passes, 3 against 2.98 fails). With ReadOnly 1 an empty
     * bill is returned before any check.
     */
    private TiaoXiu getValues()
    {
        TiaoXiu bill = new TiaoXiu();

        if(ReadOnly==1){
            return bill;
        }
        String employeeStr = mEmployee.getText().toString();
        if (TextUtils.isEmpty(employeeStr))
        {
            alert("请输入或者选择职员");
            return null;
        }
        bill.setEmployeeID(mEmployeeID);
        bill.setEmployeeName(employeeStr);

        String hoursStr = mHours.getText().toString();
        if (TextUtils.isEmpty(hoursStr))
        {
            alert("请输入调休小时");
            return null;
        }

        bill.setSQDate(mDate.getText().toString());

        // compareDate returning true is treated as the end not being after the start.
        if(compareDate(mStartTime.getText().toString(), mEndTime.getText().toString()))
        {
            alert("结束时间必须大于开始时间");
            return null;
        }
        bill.setStartTime(mStartTime.getText().toString());
        bill.setEndTime(mEndTime.getText().toString());

        bill.setHours(Float.parseFloat(hoursStr));
        bill.setWhyTiaoXiu(mWhy.getText().toString());

        // No adapter means no records were ever loaded for this employee.
        if (null==mSourceRecordAdapter ){
            ToastUtil.toastShort(getApplicationContext(), "加班时间不足");
            return null;
        }
        if(  mSourceRecordAdapter.mSource!=null)
        {
            float keTiaoxiu=0;
            float totalTiaoxiuTime=0;
            for (int i = 0; i < mSourceRecordAdapter.mSource.size() ; i++) {
                keTiaoxiu=mSourceRecordAdapter.mSource.get(i).getKeTiaoxiu();
                totalTiaoxiuTime+=mSourceRecordAdapter.mSource.get(i).getTiaoxiuTime();
            }

            if (totalTiaoxiuTime - Float.parseFloat(hoursStr) > 0.01 || totalTiaoxiuTime - Float.parseFloat(hoursStr) < -0.01 ){
                ToastUtil.toastShort(getApplicationContext(),"调休明细总时间应等于调休时间");
                return null;
            }
            bill.setSourceRecords(mSourceRecordAdapter.mSource);
        }

        // Ids are copied only when a bill exists, so a new submit leaves them at TiaoXiu's
        // defaults.
        if (mTiaoXiu != null)
        {
            bill.setTiaoxiuID(mTiaoXiu.getTiaoxiuID());
            bill.setMsgID(mMsgID);
            bill.setBillID(mBillID);
        }

        bill.setUserList(mUserList);

        bill.setImages(accessories);

        return bill;
    }

    /**
     * Single-employee pick; the result returns under REQUESTCODE.
     */
    private void selectEmployee()
    {
        Intent intent = new Intent(mContext, WorkerSelectActivity.class);
        intent.putExtra("param", "single");
        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * Runs in two stages. First, RESULT_OK results for 30, 31 and 33 handle attachments. Then the
     * request code alone drives the picker branches, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {

                // Opens the image editor on the path stored from message 8000; the edited path
                // comes back under 6789.
                case 30:
                {

                    Intent itTuya = new Intent(mContext,ImageTuyaActivity.class);
                    itTuya.putExtra("path",theLarge);
                    itTuya.putExtra("position",0);
                    startActivityForResult(itTuya,6789);

                    break;
                }
                case 31:
                {
                    Intent itTuya = new Intent(mContext,ImageTuyaActivity.class);
                    itTuya.putExtra("path",getUriString(NewTiaoxiuActivity.this, data));
                    itTuya.putExtra("position",0);
                    startActivityForResult(itTuya,6789);

                    break;
                }
                // Adds the resolved file path directly to the accessory view; a read error alerts
                // instead.
                case 33:
                    if (data==null) return;
                    try
                    {
                        String path = getUriString(NewTiaoxiuActivity.this, data);

                        if (path!=null && !path.equals(""))
                            av_tiaoxiu.updateAccessoryView(path);

                    }
                    catch (Exception e)
                    {
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                    break;
                default:
                    break;
            }
        }
        else if(requestCode==6789)
        {
            // Reached only when the result is not RESULT_OK; a non-empty "url" extra from the
            // editor is still added as an attachment.
            if (data==null) return;
            String path=data.getStringExtra("url");
            if (path!=null && !path.equals(""))
                av_tiaoxiu.updateAccessoryView(path);
        }

        if (requestCode == SELECTEMPLOYEE)
        {
            // Pre-submit approver pick. Without data the flow stops; otherwise it continues like
            // message 5 with the picked ids.
            if (data == null)
            {
                alert("没有选择用户");
                hideLoadingBar();
                return;
            }
            String id = data.getStringExtra("id");
            if (!TextUtils.isEmpty(id)){
                mUserList = id.replace(';', ',');
            }

            if (mIsAddNew)
            {
                loading(mContext, "正在提交...");
                saveToServer();
            }
            else
            {
                loading(mContext, "正在处理...");
                Approval(1);
            }
        }
        else if (requestCode==SELECTED_COMMUNICATE)
        {
            // A result carrying Activity "finish" closes this screen with result 2.
            String activity="";
            if (data!=null) activity=data.getStringExtra("Activity");

            // A null result leaves activity as "", so equals is not called on null.
            if (activity.equals("finish"))
            {
                setResult(2);
                finish();
            }
        }
        else if (requestCode == AFTERSELECTEMPLOYEE)
        {
            // Runs even when nothing was picked, in which case dealSelectedUser sends the previous
            // mUserList.
            String id = "";
            if (data != null) {
                id = data.getStringExtra("id");
            }
            if (!TextUtils.isEmpty(id)){
                mUserList = id.replace(';', ',');
            }
            dealSelectedUser(mBillID);
        }
        else if (requestCode == REQUESTCODE)
        {

            // Single employee pick. The loaded bill is kept only if the same employee is chosen
            // again, so the following query switches between tiaoxiuID and start time to match.
            if (data == null)
            {
                return;
            }

            Employee employee = (Employee) data.getSerializableExtra("employee");

            if (employee != null)
            {
                mEmployeeID = employee.getEmployeeID();
                mEmployeeNames = employee.getName();

                if (mSourceTiaoXiu != null
                        && mEmployeeID == mSourceTiaoXiu.getEmployeeID())
                {
                    mTiaoXiu = mSourceTiaoXiu;
                }
                else
                {
                    mTiaoXiu = null;
                }
            }

            if (!TextUtils.isEmpty(mEmployeeNames))
            {
                mEmployee.setText(mEmployeeNames);
            }

            mHours.requestFocus();

            super.onActivityResult(requestCode, resultCode, data);


            initListViewHeight();
            GetTiaoxiuRecord();
        }

    }

    /**
     * Loads an existing bill's dealer, scan field, attachments, opinions and deal XML. In the
     * callback, opinions are bound before fillData so its first-opinion check can see ov. The
     * bill's employee id and start time are set before GetTiaoxiuRecord queries with them.
     */
    private void GetNowDealer()
    {

        loading(mContext, "正在拉取数据...");
        GetNowDealerAsync ha = new GetNowDealerAsync(mContext, mSourceID,EntityEnum.Tiaoxiu,mBillID);
        ha.OkListenerSource.addListener(new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object obj)
            {
                hideLoadingBar();

                GetOneNewsAndOpinions oneData = (GetOneNewsAndOpinions) obj;

                String dealer = oneData.getDealer();

                String oneInfoObject = oneData.getDealData();

                // The scan field becomes a row of data type "8999". It is editable only when the
                // server allows scanning, the type is 1 and the screen is not read-only.
                if(!TextUtils.isEmpty(oneData.getScanFielName())){
                    FlowInfoContentValue contentValue = new FlowInfoContentValue();
                    contentValue.setTital(oneData.getScanFielName());
                    contentValue.setInfoText(oneData.getScanFielValue());
                    contentValue.setColID(""+oneData.getColID());
                    contentValue.setDataType("8999");
                    if(oneData.getCanScan()==1 && type==1 && ReadOnly ==0)
                    {
                        contentValue.setIscanEdit(true);
                    }else{
                        contentValue.setIscanEdit(false);
                    }

                    contentValueList.add(contentValue);
                    ly_addview.setVisibility(View.VISIBLE);
                    AddView(mContext,
                            ly_addview, contentValueList);
                }

                Log.i("oneinfoobject",oneInfoObject);

                if (!TextUtils.isEmpty(dealer))
                {
                    $(FrameLayout.class, R.id.frame_tiaoxiu).setVisibility(View.VISIBLE);
                    $(TextBox.class, R.id.tv_tiaoxiu_dealer).setText(dealer);
                }

                List<Opinion> opinions = null;
                Opinions opinionsData=oneData.getOpinions();
                Accessories accessories=oneData.getAccessories();

                // Contents are replaced in place, so av_tiaoxiu, bound to the same list, and
                // getValues both see the server's attachments.
                if(accessories!=null)
                {
                    try {
                        List<Accessory> accessoryList =accessories.getAccessoryList();
                        NewTiaoxiuActivity.this.accessories.clear();
                        if(accessoryList!=null && accessoryList.size()>0)
                            NewTiaoxiuActivity.this.accessories.addAll(accessoryList);
                        if(NewTiaoxiuActivity.this.accessories!=null && NewTiaoxiuActivity.this.accessories.size()>0)
                            av_tiaoxiu.bind(NewTiaoxiuActivity.this.accessories);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Opinions are shown only when there is at least one; OpinionsView gets the type,
                // the message id and the reply flag before bind.
                if(opinionsData!=null)
                {
                    opinions=opinionsData.getOpinions();
                    if (opinions!=null && opinions.size()>0)
                    {
                        ov = $(OpinionsView.class, R.id.ov_tiaoxiu);
                        ov.setVisibility(View.VISIBLE);
                        ov.mDataSource=opinions;
                        ov.Type=type;
                        ov.MsgID = mMsgID;
                        ov.IsCommunicate = IsCommunicate;

                        try {
                            ov.bind();

                        }
                        catch (Exception e)
                        {
                            Log.e("wj",e.toString());
                        }
                    }

                }
                // Only the first bill in the deal XML is used. It is stamped with the message and
                // bill ids so getValues can send them back with an approval.
                if (!TextUtils.isEmpty(oneInfoObject))
                {
                    try {

                        TiaoXius data = XmlHelper
                                .deTiaoXiusSerialize(oneInfoObject);

                        if (data != null)
                        {
                            List<TiaoXiu> tiaoXius = data.getTiaoXius();
                            if(tiaoXius!=null && tiaoXius.size()>0){
                                mTiaoXiu =tiaoXius.get(0);

                                mTiaoXiu.setMsgID(mMsgID);
                                mTiaoXiu.setBillID(mBillID);

                                mEmployeeID=mTiaoXiu.getEmployeeID();

                                mStartTime.setText(mTiaoXiu.getStartTime());

                                fillData();

                                mEmployee.performCompletion();

                                GetTiaoxiuRecord();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("wj", e.toString());
                    }
                }
            }
        });
        // Failure shares addFailedListener, so message 10 alerts the text.
        ha.FailedListenerSource.addListener(addFailedListener);
        ha.execute();
    }

    /**
     * Adds nothing beyond BaseActivity's own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
