package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 单据保存或审批后把选定的职员交给工作流的下一步
 */
public class WorkFlowAfterSelectedUserAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    private int mMsgID;
    private int mEntityID;
    private int mBillID;
    private String mUserList;
    private String mReturn;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public WorkFlowAfterSelectedUserAsync(Context context, int msgID, int entityID, int billID, String userList, String htReturn) {
        mContext = context;
        mMsgID = msgID;
        mEntityID = entityID;
        mBillID = billID;
        mUserList = userList;
        mReturn = htReturn;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... args) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName",
                CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID",
                CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        hashMap.put("MsgID", mMsgID);
        hashMap.put("EntityID", mEntityID);
        hashMap.put("BillID", mBillID);
        hashMap.put("UserList", mUserList);
        hashMap.put("Return", mReturn);
        SoapObject result = null;
        try {
            result = ServiceHelper.Invoke("WorkFlowAfterSelectedUser", hashMap, mContext);
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            String str = result.getProperty(0).toString();
            if (!TextUtils.isEmpty(str)) {
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(str);
                    if (!responseResult.isSuccess()) {
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    } else {
                        OkListenerSource.notifyEvent(responseResult.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
