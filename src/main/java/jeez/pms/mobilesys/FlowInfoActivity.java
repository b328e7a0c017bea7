/*
 * Shows one bill behind a to-do message and lets the user agree or disagree with it. onCreate
 * reads the ids from the intent, wires the buttons, and calls load() when either id is set. load()
 * makes the GetFlowInfo web call and fills the field, attachment and opinion views from the
 * result. It then calls the onBillLoaded hook. approve() sends the decision together with
 * getBillData(), so a subclass changes the page by overriding those two hooks and reading mBill.
 */
package jeez.pms.mobilesys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.FlowInfoContentValues;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.OpinionsView;

/**
 * 通用单据页：待办消息背后的单据，照服务器给的样子显示字段（FlowInfoBox）、附件（AccessoryView）和审批意见（OpinionsView），
 * 同意或不同意（AsyhncApprove，不同意要填意见）。处理成功后以结果码 1 关闭，待办列表据此刷新。
 * 待办列表经 getParent() 传 "msgId"、"flag"，或经 GotoNewBill 传 "MsgID"、"KID"、"SourceID"、"Type"、"content"。
 * 没有自己界面的单据类型都是它的子类。
 */
public class FlowInfoActivity extends BaseActivity {
    /**
     * Message id, or 0 when there is none or when Type is 2. A positive value is what shows the
     * approval bar and is sent with the decision.
     */
    protected int mMsgID;
    /**
     * Bill id from "KID", 0 when absent.
     */
    protected int mBillID;
    /**
     * Stays null until a GetFlowInfo reply has been parsed, so subclasses may read it only from
     * onBillLoaded onward.
     */
    protected GetOneNewsAndOpinions mBill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flowinfo);
        Intent intent = getIntent();
        // Type 2（我的申请）只看单据，不经待办消息
        mMsgID = intent.getIntExtra("Type", 1) == 2 ? 0 : intent.getIntExtra("msgId", intent.getIntExtra("MsgID", 0));
        mBillID = intent.getIntExtra("KID", 0);
        String content = intent.getStringExtra("content");
        // With no "content" extra the title falls back to a fixed caption.
        $(TextView.class, R.id.titlestring).setText(TextUtils.isEmpty(content) ? "单据详情" : content);
        $(View.class, R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        $(View.class, R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approve(true);
            }
        });
        $(View.class, R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approve(false);
            }
        });
        // With both ids at 0 nothing is requested, so onBillLoaded never runs and mBill stays
        // null.
        if (mMsgID > 0 || mBillID > 0) {
            load();
        }
    }

    /** 取单据：字段、附件、审批意见；有待办消息时才能审批 */
    private void load() {
        // Both ids are always sent, zero included.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MsgID", mMsgID);
        params.put("BillID", mBillID);
        loading(this, "正在加载...");
        new WebCall(this, "GetFlowInfo", params) {
            @Override
            void ok(String payload) {
                // The loading bar is hidden before parsing, so it is gone on both the success path
                // and the alert path.
                hideLoadingBar();
                try {
                    mBill = XmlHelper.deCommonDataSerialize(GetOneNewsAndOpinions.class, payload);
                    // The field list is XML nested inside the DealData string, so it takes a
                    // second deserialization of that string.
                    FlowInfoContentValues fields = XmlHelper.deCommonDataSerialize(FlowInfoContentValues.class, mBill.getDealData());
                    AddView(FlowInfoActivity.this, $(LinearLayout.class, R.id.ll_fields),
                            fields.getList() != null ? fields.getList() : new ArrayList<FlowInfoContentValue>());
                    AccessoryView av = $(AccessoryView.class, R.id.av_flow);
                    // The view gets the activity and a Handler before bind, and its add button is
                    // hidden because this page only displays attachments.
                    av.bindActivityAndHandler(FlowInfoActivity.this, new Handler());
                    av.setAddBtnVisible(false);
                    List<Accessory> accessories = mBill.getAccessories().getAccessoryList();
                    av.bind(accessories != null ? accessories : new ArrayList<Accessory>());
                    OpinionsView ov = $(OpinionsView.class, R.id.ov_flow);
                    ov.mDataSource = mBill.getOpinions().getOpinions();
                    // The message id is given to the opinion view before bind() runs.
                    ov.MsgID = mMsgID;
                    ov.bind();
                    // The approval bar only appears when there is a message to act on.
                    $(View.class, R.id.layoutll).setVisibility(mMsgID > 0 ? View.VISIBLE : View.GONE);
                    // The hook runs last, after every standard view is filled. If any step above
                    // throws, the hook is skipped and the catch alerts instead.
                    onBillLoaded();
                } catch (Exception e) {
                    alert(e.getMessage(), true);
                }
            }
        }.execute();
    }

    /** 单据已显示（mBill 已取到）：子类在此显示自己的部分 */
    protected void onBillLoaded() {
    }

    /** 随审批一起送回的单据数据；通用单据不改数据 */
    protected String getBillData() {
        // An empty string sends no bill changes.
        return "";
    }

    /**
     * A disagree needs written advice, while an agree may go with empty advice. Example: disagree
     * with an empty box alerts, focuses the box and returns before any loading bar or request.
     */
    private void approve(boolean agree) {
        EditText et = $(EditText.class, R.id.et_sug);
        String advice = et.getText().toString();
        if (!agree && TextUtils.isEmpty(advice)) {
            alert("请填写审批意见");
            et.requestFocus();
            return;
        }
        loading(this, "正在处理...");
        Config.ScanCodeFieldValue = "";
        // getBillData() is read at the moment of the click, so edits a subclass collected up to
        // then go with the decision.
        AsyhncApprove approve = new AsyhncApprove(this, mMsgID, advice, getBillData(), "", 3, 1);
        approve.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                alert("处理成功");
                // This result code is what the calling list checks to refresh before this page
                // closes.
                setResult(1);
                finish();
            }
        });
        approve.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                // A failure with no data falls back to a fixed message.
                sendErrorMsg(data == null ? "处理失败" : data.toString());
            }
        });
        approve.execute(agree);
    }
}
