/*
 * Base for single web-method calls. doInBackground fills a parameter map with DbName and UserID
 * from the stored config, lets the subclass add its own through putParams, and invokes the named
 * method. onPostExecute then decodes the ResponseResult and calls Failed with an error text, or Ok
 * with the result of parse. msg carries the exception message from the worker thread to
 * onPostExecute.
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
 * 一个 Web 方法（DbName、UserID 之外再加 params）：成功时 Ok 收到 parse 后的结果，失败时 Failed 收到错误信息
 */
abstract class WebCallAsync<P> extends AsyncTask<P, Void, SoapObject> {
    protected Context mContext;
    private final String mMethodName;
    /**
     * Default failure text; when Invoke throws, it is replaced by that exception's message.
     */
    private String msg = "网络通信异常";
    public ListenerSource OkListenerSource = new ListenerSource();
    public ListenerSource FailedListenerSource = new ListenerSource();

    WebCallAsync(Context context, String methodName) {
        mContext = context;
        mMethodName = methodName;
    }

    /** 本方法的参数 */
    protected abstract void putParams(HashMap<String, Object> params);

    /** ResponseResult 的内容转成交给 Ok 的结果 */
    protected abstract Object parse(String payload) throws Exception;

    @SafeVarargs
    @Override
    protected final SoapObject doInBackground(P... args) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        // putParams runs after the two common keys, so a subclass that puts DbName or UserID
        // overwrites them.
        putParams(hashMap);
        try {
            return ServiceHelper.Invoke(mMethodName, hashMap, mContext);
        } catch (Exception e) {
            msg = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result == null) {
            FailedListenerSource.notifyEvent(msg);
            return;
        }
        String str = result.getProperty(0).toString();
        try {
            ResponseResult responseResult = XmlHelper.deResponseResultSerialize(str);
            if (!responseResult.isSuccess()) {
                FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
            } else {
                // parse runs here on the UI thread, and anything it throws lands in the catch
                // below and goes to Failed.
                OkListenerSource.notifyEvent(parse(responseResult.toString()));
            }
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(TextUtils.isEmpty(e.getMessage()) ? msg : e.getMessage());
        }
    }
}
