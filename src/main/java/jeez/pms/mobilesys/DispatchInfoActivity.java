/*
 * Extends the generic bill page with dispatch: onCreate registers a receiver and asks the server,
 * through BaseActivity.WebCall, for the dispatch entity of message mMsgID; a non-empty reply is
 * parsed and reveals the bt_dispatch button. The receiver lives from onCreate to onDestroy, so the
 * page closes whenever a DispatchSubmitComplete broadcast arrives while it exists.
 */
package jeez.pms.mobilesys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import jeez.pms.bean.DispatchEntity;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.dispatch.DispatchActivity;
import jeez.pms.mobilesys.dispatch.DispatchHelper;

/**
 * 派工单（待办 506）：通用单据页 FlowInfoActivity；待办是服务单时另有“派工”，把服务单放进
 * DispatchHelper.dispatchEntity 后打开 DispatchActivity，派工提交（或放弃）后本页随之关闭，
 * 结果 1 让待办列表重新加载。
 */
public class DispatchInfoActivity extends FlowInfoActivity {

    private final BroadcastReceiver mDispatchComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DispatchInfoActivity.this.setResult(1);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the web call, so a broadcast is caught even before the button appears;
        // onDestroy must unregister it.
        registerReceiver(mDispatchComplete, new IntentFilter("DispatchSubmitComplete"));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MsgID", mMsgID);
        new WebCall(this, "GetDispatchEntity", params) {
            @Override
            void ok(String payload) {
                // ok runs on the UI thread, so the views below can be touched directly; an empty
                // payload leaves the button as the layout sets it.
                if (TextUtils.isEmpty(payload)) {
                    return;
                }
                try {
                    final DispatchEntity entity = XmlHelper.deCommonDataSerialize(DispatchEntity.class, payload);
                    View dispatch = $(View.class, R.id.bt_dispatch);
                    dispatch.setVisibility(View.VISIBLE);
                    dispatch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entity goes through a static field rather than the Intent, so it
                            // must be set before DispatchActivity starts.
                            DispatchHelper.dispatchEntity = entity;
                            startActivity(new Intent(DispatchInfoActivity.this, DispatchActivity.class));
                        }
                    });
                } catch (Exception e) {
                    alert(e.getMessage(), true);
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mDispatchComplete);
        super.onDestroy();
    }
}
