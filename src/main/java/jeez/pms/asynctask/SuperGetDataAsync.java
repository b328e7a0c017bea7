/*
 * Generic task that calls a SOAP method named by the caller with a caller-supplied parameter map,
 * and turns a successful reply into an object of clazz. doInBackground makes the call and keeps
 * any exception message in errorMessage. onPostExecute then runs on the UI thread, unwraps the
 * reply into a ResponseResult and hands a successful one to parseXml, which fills data. The ok
 * listener gets data, and the fail listener gets the server error text, the exception message or
 * the kept errorMessage. Listeners have to be subscribed before execute so they can catch these
 * events.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class SuperGetDataAsync<T> extends AsyncTask<Void, Void, SoapObject> {
    /**
     * 标准的GetDataAsync 数据从参数中获取
     */

    private Map<String, Object> map;

    private String methodName;

    private Class<T> clazz;

    private static final String TAG = SuperGetDataAsync.class.getSimpleName();

    private Context context;

    //1.2.建立监听
    public ListenerSource oklistenerSource;//成功监听

    public ListenerSource failListenerSource;//失败监听

    /**
     * Set only by parseXml; it stays null when the response content is empty, so the ok listener
     * can receive null.
     */
    private T data;//数据

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has returned.
     */
    private String errorMessage;//失败信息

    public SuperGetDataAsync(Context context, String methodName, Map<String, Object> param,
                             Class<T> clazz) {
        this.context = context;
        /**传递参数*/
        this.map = param;
        /**传递方法名*/
        this.methodName = methodName;
        //2.订阅事件
        oklistenerSource = new ListenerSource();
        failListenerSource = new ListenerSource();
        this.clazz = clazz;
    }

    /**
     * Leaves methodName, map, clazz and both listeners null, so doInBackground fails the argument
     * check, and only a fail listener assigned afterwards would hear about it.
     */
    public SuperGetDataAsync(Context context) {
        this.context = context;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        try {
            // Checked before any network call, so a missing method name or map shows up as the
            // fail listener's message.
            if (map == null || TextUtils.isEmpty(methodName)) {
                throw new IllegalArgumentException("方法名或参数没设置");
            }
            result = ServiceHelper.Invoke(methodName, map, context);
        } catch (Exception ex) {
            // This runs on the background thread: the message is kept, and onPostExecute, which
            // gets null, passes it to the fail listener on the UI thread.
            errorMessage = ex.getMessage();
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            String responseString = result.getProperty(0).toString();
            // An empty response notifies no listener; an exception while deserialising notifies
            // the fail listener.
            if (!TextUtils.isEmpty(responseString)) {
                Log.i(TAG, responseString);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(responseString);
                    // If parseXml fails or clazz is null, the fail listener gets the error instead
                    // of the ok listener.
                    if (responseResult.isSuccess()) {
                        // The string form of the ResponseResult is what gets deserialised into
                        // clazz.
                        parseXml(responseResult.toString());
                        oklistenerSource.notifyEvent(data);
                    } else {
                        failListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (failListenerSource != null) {
                        failListenerSource.notifyEvent(e.getMessage());
                    }
                }
            }
        } else if (failListenerSource != null) {
            failListenerSource.notifyEvent(errorMessage);
        }
        super.onPostExecute(result);
    }

    /**
     * An empty string leaves data unchanged; any failure, including a null clazz, is logged and
     * rethrown so onPostExecute routes it to the fail listener.
     */
    private void parseXml(String result) throws Exception {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (clazz == null) {
                    throw new IllegalArgumentException("不能缺少泛型的字节码对象");
                }
                data = XmlHelper.deCommonDataSerialize(clazz, result);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
