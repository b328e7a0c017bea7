package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 取单据的当前处理人、审批意见、附件和单据数据：成功时返回 GetOneNewsAndOpinions
 */
public class GetNowDealerAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    private String mSourceID;
    private int mEntityID;
    private int mBillID;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public GetNowDealerAsync(Context context, String sourceID, int entityID, int billID) {
        mContext = context;
        mSourceID = sourceID;
        mEntityID = entityID;
        mBillID = billID;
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
        hashMap.put("SourceID", mSourceID);
        hashMap.put("EntityID", mEntityID);
        hashMap.put("BillID", mBillID);
        SoapObject result = null;
        try {
            result = ServiceHelper.Invoke("GetNowDealer", hashMap, mContext);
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
                        OkListenerSource.notifyEvent(XmlHelper.deCommonDataSerialize(GetOneNewsAndOpinions.class, responseResult.toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
