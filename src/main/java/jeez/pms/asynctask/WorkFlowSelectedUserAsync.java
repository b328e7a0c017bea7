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
 * 提交或同意前询问工作流是否要选人：成功时返回 JSON {"IsSelected":bool,"UserList":"职员ID;职员ID"}
 */
public class WorkFlowSelectedUserAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    private int mMsgID;
    private int mEntityID;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public WorkFlowSelectedUserAsync(Context context, int msgID, int entityID) {
        mContext = context;
        mMsgID = msgID;
        mEntityID = entityID;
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
        SoapObject result = null;
        try {
            result = ServiceHelper.Invoke("WorkFlowSelectedUser", hashMap, mContext);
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
