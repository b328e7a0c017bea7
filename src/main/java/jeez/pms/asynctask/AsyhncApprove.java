/*
 * Sends an approve or reject decision on a pending message to the SOAP service method
 * HandleUnDealAndSaveData in the background. The outcome is reported through two listener sources.
 * The caller registers listeners on OkListenerSource and FailedListenerSource, then executes the
 * task with a Boolean approve flag. doInBackground builds the request from stored configuration
 * (database number and user id) plus the constructor values. onPostExecute parses the reply into a
 * ResponseResult on the UI thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class AsyhncApprove extends AsyncTask<Boolean, Void, SoapObject> {
    private Context mContext;
    private int mMsgID;
    private String mOpinion;
    private String BillData;
    private String mUserList;
    private int mVersion;
    private int actType;
    private static final String tag = "AsyhncApprove";
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public AsyhncApprove(Context context, int msgId, String opinion,
                         String billData, String userList, int version , int actType) {
        mContext = context;
        mMsgID = msgId;
        mOpinion = opinion;
        BillData = billData;
        mUserList = userList;
        mVersion = version;
        this.actType = actType;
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
        // The first execute argument becomes the approve flag, so at least one Boolean must be
        // passed to execute.
        hashMap.put("bApprove", args[0]);
        hashMap.put("BillData", BillData);
        hashMap.put("AproveOpinion", mOpinion);
        hashMap.put("UserList", mUserList);
        hashMap.put("version", mVersion);
        hashMap.put("actType", actType);
        // The global scan-code value is attached only when it is non-empty and actType is not 3.
        if(!TextUtils.isEmpty(Config.ScanCodeFieldValue) && actType != 3){
            hashMap.put("ScanCodeFieldValue", Config.ScanCodeFieldValue);
        }
        SoapObject result = null;
        try {
            result = ServiceHelper.Invoke("HandleUnDealAndSaveData", hashMap, mContext);
        } catch (Exception e) {
            // A failed call notifies failure from the background thread and leaves result null, so
            // onPostExecute then does nothing.
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            // The first property of the reply holds the serialized response text. An empty text,
            // or a null parse result, ends without notifying anyone.
            String str = result.getProperty(0).toString();
            if(!TextUtils.isEmpty(str)) {
                Log.i(tag, str + "68");
                try {
                    ResponseResult responseResult = XmlHelper
                            .deResponseResultSerialize(str);
                    if (responseResult != null) {
                        if (!responseResult.isSuccess()) {
                            FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                        } else {
                            Log.i(tag, responseResult.toString() + "75");
                            // For actType 2, listeners receive the boolean success flag, which is
                            // true on this branch. For any other actType they receive the
                            // response's string form.
                            if (actType == 2){
                                OkListenerSource.notifyEvent(responseResult.isSuccess());
                            }else {
                                OkListenerSource.notifyEvent( responseResult.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse exception is only printed; neither listener is told.
                    e.printStackTrace();
                }
            }
        }
    }
}
