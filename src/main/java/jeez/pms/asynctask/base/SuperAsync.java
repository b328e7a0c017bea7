/*
 * Template for SOAP request tasks whose subclasses supply the method name, the parameter map and
 * the result class. doInBackground checks the name and map, calls ServiceHelper and keeps any
 * exception message. onPostExecute unwraps the reply into a ResponseResult on the UI thread and
 * deserialises a successful one into data through parseXml. Both listeners are created with the
 * object, so callers only subscribe to them before execute.
 */
package jeez.pms.asynctask.base;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * Description:标准的AsyncTask  返回自定义数据
 */
public abstract class SuperAsync<T> extends AsyncTask<Void, Integer, SoapObject> {

    public ListenerSource okListenerSource = new ListenerSource();//成功监听

    public ListenerSource failListenerSource = new ListenerSource();//失败监听

    /**
     * Public so callers can also read the parsed result from the task after it finishes; null
     * until a successful reply is parsed.
     */
    public T data;//数据

    private String errorMessage;//失败信息

    protected Context context;

    public SuperAsync(Context context) {
        this.context = context;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        try {

            // getParam() and getMethodName() are each called twice here, so a subclass has to
            // return the same values on every call; those shown build a fresh map from config each
            // time.
            if (getParam() == null || TextUtils.isEmpty(getMethodName())) {
                throw new IllegalArgumentException("方法名或参数没设置");
            }

            result = ServiceHelper.Invoke(getMethodName(), getParam(), context);
        } catch (Exception ex) {
            // Runs on the worker thread: the message is kept, and onPostExecute, which sees null,
            // passes it to the failure listeners on the UI thread.
            errorMessage = ex.getMessage();
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        super.onPostExecute(result);
        if (result != null) {
            String responseString = result.getProperty(0).toString();
            // Empty responses reach no listener; deserialisation exceptions reach the failure
            // listeners.
            if (!TextUtils.isEmpty(responseString)) {
                try {
                    ResponseResult responseResult = XmlHelper.
                            deResponseResultSerialize(responseString);
                    // A failed parse reaches the failure listeners instead of the ok listener.
                    if (responseResult.isSuccess()) {
                        // The string form of the ResponseResult is what gets deserialised into the
                        // getClazz() type.
                        parseXml(responseResult.toString());
                        if (okListenerSource != null) {
                            okListenerSource.notifyEvent(data);
                        }
                    } else {
                        if (failListenerSource != null) {
                            failListenerSource.notifyEvent(responseResult.getErrorMessage());
                        }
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
    }


    /**
     * 解析XML数据
     */
    private void parseXml(String result) throws Exception {
        // An empty string leaves data as it was; errors, including a null class, are logged and
        // rethrown to onPostExecute.
        if (!TextUtils.isEmpty(result)) {
            try {
                if (getClazz() == null) {
                    throw new IllegalArgumentException("不能缺少泛型的字节码对象");
                }
                data = XmlHelper.deCommonDataSerialize(getClazz(), result);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * 获取网络请求的参数
     */
    protected abstract HashMap<String, Object> getParam();

    /**
     * The class XmlHelper deserialises into; its instance is stored in data of type T, so it has
     * to match the subclass's type argument.
     */
    protected abstract Class<?> getClazz();

    /**
     * Name of the SOAP method; null or empty makes doInBackground fail before any network call.
     */
    protected abstract String getMethodName();
}
