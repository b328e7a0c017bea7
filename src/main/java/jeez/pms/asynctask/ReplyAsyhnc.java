/*
 * Posts a reply to one message through the Reply web method, on its own AsyncTask rather than
 * WebCallAsync. doInBackground gathers DbName, UserID, the message ID, the agree flag and the
 * text, and onPostExecute decodes the ResponseResult into Ok or Failed.
 */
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
 * 回复（沟通）一条待办：execute(是否同意)
 */
public class ReplyAsyhnc extends AsyncTask<Boolean, Void, SoapObject> {
    private Context mContext;
    private int mMsgID;
    private String mContent;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public ReplyAsyhnc(Context context, int msgID, String replyText) {
        mContext = context;
        mMsgID = msgID;
        mContent = replyText;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Boolean... args) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName",
                CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID",
                CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        hashMap.put("MsgID", mMsgID);
        // execute must be given at least one Boolean; calling it with no arguments makes args[0]
        // throw on the background thread.
        hashMap.put("bAgree", args[0]);
        hashMap.put("Content", mContent);
        SoapObject result = null;
        try {
            result = ServiceHelper.Invoke("Reply", hashMap, mContext);
        } catch (Exception e) {
            // This failure is raised on the background thread, and the null result then makes
            // onPostExecute do nothing, so Failed fires once.
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            // An empty first property ends the task with no listener called, and a deserialization
            // error is only printed, so in those cases neither Ok nor Failed hears anything.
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
