/*
 * Runs one SOAP web-service call off the main thread and reports the outcome to the caller's
 * Handler as a message. doInBackground adds the database name and user ID from the app config to
 * the caller's parameter map, then invokes the method named at construction. onPostExecute takes
 * the first property of the reply as XML, turns it into a ResponseResult, and sends either
 * requestFlag with the result text or an error code with a message.
 */
package jeez.pms.mobilesys.baoxiaodan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 请求服务
 */
public class AsynTaskWebService extends AsyncTask<String, Void, SoapObject> {
    private Context cxt;
    private String methodName;
    private int requestFlag;
    private Handler handler;
    /**
     * Owned by the caller but changed here: doInBackground puts DbName and UserID into it,
     * overwriting any entries with those keys.
     */
    HashMap<String, Object> map;

    public AsynTaskWebService(Context context, String methodName, HashMap<String, Object> map, Handler handler, int requestFlag) {
        this.cxt = context;
        this.methodName = methodName;
        this.map = map;
        this.handler = handler;
        this.requestFlag = requestFlag;
    }

    @Override
    protected SoapObject doInBackground(String... params) {
        try {
            map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
            map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
            return ServiceHelper.Invoke(methodName, map,cxt);
        } catch (XmlPullParserException e) {
            // After either catch the method returns null, so onPostExecute also sends its own
            // code-104 message, and the caller receives two.
            handler.obtainMessage(104, "Xml解析异常").sendToTarget();
        } catch (Exception e) {
            handler.obtainMessage(104, "出现不明异常").sendToTarget();
        }
        return null;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            // An empty or null reply string falls through with no message at all, so the caller is
            // never notified in that case.
            String data = result.getProperty(0).toString();
            if (!TextUtils.isEmpty(data)) {
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(data);
                    if (responseResult.isSuccess()) {
                        if (responseResult.getTag() != null) {
                            // A successful result with a null tag is treated as a failure and sent
                            // as code 106 rather than requestFlag.
                            handler.obtainMessage(requestFlag, responseResult.toString()).sendToTarget();
                        } else {
                            handler.obtainMessage(106, "请求失败").sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(106, responseResult.getErrorMessage()).sendToTarget();
                    }
                } catch (Exception e) {
                    handler.obtainMessage(106, "请求失败").sendToTarget();
                    e.printStackTrace();
                }
            }
        } else {
            handler.obtainMessage(104, "网络通信异常").sendToTarget();
        }


    }
}
