/*
 * Calls one web method keyed by a single integer and reports through two listener sources.
 * doInBackground builds the request from the database, the user and the ID under mKey.
 * onPostExecute then decides which listener fires. A null SoapObject sends msg to Failed;
 * otherwise the first property is parsed as a ResponseResult, and its payload or error is sent.
 * Subclasses choose only the method name and the key.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 实体的类型（如 1014 物料用途，或自定义字段的实体）：成功时 Ok 收到 CommonItems 的 XML
 */
public class GetTypeByEntityAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    private int mEntityID;
    private String mMethodName;
    private String mKey;
    private static final String tag = "GetTypeByEntityAsync";
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    /**
     * Default failure text, kept when the call returns null without throwing.
     */
    private String msg = "网络通信异常";

    public GetTypeByEntityAsync(Context context, int entityID) {
        this(context, entityID, "GetTypeByEntity");
    }

    /** 同样按实体取数据、成功时交出 XML 的其他方法（参照表单、办学计划） */
    protected GetTypeByEntityAsync(Context context, int entityID, String methodName) {
        this(context, entityID, methodName, "EntityID");
    }

    /** 按另一个编号（参数名 key，如维修单的 BillID）取数据、成功时交出 XML 的方法 */
    protected GetTypeByEntityAsync(Context context, int entityID, String methodName, String key) {
        mKey = key;
        mContext = context;
        mEntityID = entityID;
        mMethodName = methodName;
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
        // The ID goes under the chosen key, which is EntityID unless a subclass names another.
        hashMap.put(mKey, mEntityID);
        SoapObject result = null;
        try {
            result = ServiceHelper.Invoke(mMethodName, hashMap, mContext);
        } catch (Exception e) {
            // The exception's message replaces the default, so Failed may receive null if the
            // exception carried no message.
            msg = e.getMessage();
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result == null) {
            FailedListenerSource.notifyEvent(msg);
        } else {
            String str = result.getProperty(0).toString();
            // An empty first property fires neither listener, so a caller waiting on one gets no
            // callback.
            if (!TextUtils.isEmpty(str)) {
                Log.i(tag, mMethodName + ": " + str);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(str);
                    if (!responseResult.isSuccess()) {
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    } else {
                        OkListenerSource.notifyEvent(responseResult.toString());
                    }
                } catch (Exception e) {
                    // Parse errors go to Failed with the exception's message.
                    FailedListenerSource.notifyEvent(e.getMessage());
                }
            }
        }
    }
}
