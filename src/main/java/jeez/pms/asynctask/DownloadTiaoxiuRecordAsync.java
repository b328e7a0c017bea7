package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SourceRecords;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 取职员可调休的加班记录：调休单 tiaoxiuID 用到的（带上它用的时数），没有单据时为 date 之前还有剩余的。
 * 成功时返回 List&lt;SourceRecord&gt;（没有时为 null）
 */
public class DownloadTiaoxiuRecordAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    private int mEmployeeID;
    private int mTiaoxiuID;
    private String mDate;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public DownloadTiaoxiuRecordAsync(Context context, int employeeID, int tiaoxiuID, String date) {
        mContext = context;
        mEmployeeID = employeeID;
        mTiaoxiuID = tiaoxiuID;
        mDate = date;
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
        hashMap.put("EmployeeID", mEmployeeID);
        hashMap.put("TiaoxiuID", mTiaoxiuID);
        hashMap.put("Date", mDate);
        SoapObject result = null;
        try {
            result = ServiceHelper.Invoke("GetTiaoxiuRecord", hashMap, mContext);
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
                        SourceRecords records = XmlHelper.deCommonDataSerialize(SourceRecords.class, responseResult.toString());
                        OkListenerSource.notifyEvent(records.getList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
