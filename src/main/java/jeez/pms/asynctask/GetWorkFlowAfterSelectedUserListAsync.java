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
 * 单据保存或审批后取下一步可选的职员：成功时返回 "职员ID;职员ID"（可为空）
 */
public class GetWorkFlowAfterSelectedUserListAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    private String mReturn;
    private String mMethodName;
    private String mKey;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public GetWorkFlowAfterSelectedUserListAsync(Context context, String htReturn) {
        this(context, htReturn, "GetWorkFlowAfterSelectedUserList", "Return");
    }

    /** 同样只带一个文字参数（参数名 key）、成功时交出 ResponseResult 内容的其他方法（如提交调休单） */
    protected GetWorkFlowAfterSelectedUserListAsync(Context context, String value, String methodName, String key) {
        mContext = context;
        mReturn = value;
        mMethodName = methodName;
        mKey = key;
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
        hashMap.put(mKey, mReturn);
        SoapObject result = null;
        try {
            result = ServiceHelper.Invoke(mMethodName, hashMap, mContext);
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
