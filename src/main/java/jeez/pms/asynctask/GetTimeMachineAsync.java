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
 * 取考勤机（含经纬度）：成功时返回 TimeMachines 的 XML，失败时返回错误信息
 */
public class GetTimeMachineAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    private String mMethodName;
    private HashMap<String, Object> mParams;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public GetTimeMachineAsync(Context context) {
        this(context, "GetTimeMachine", new HashMap<String, Object>());
    }

    /** 同样成功时交出结果的其他考勤方法（打卡），params 为帐套和用户之外的参数 */
    protected GetTimeMachineAsync(Context context, String methodName, HashMap<String, Object> params) {
        mContext = context;
        mMethodName = methodName;
        mParams = params;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... args) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>(mParams);
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        try {
            return ServiceHelper.Invoke(mMethodName, hashMap, mContext);
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return null;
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
                    FailedListenerSource.notifyEvent(e.getMessage());
                }
            }
        }
    }
}
