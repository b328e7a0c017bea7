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

    public T data;//数据

    protected Context context;

    public SuperAsync(Context context) {
        this.context = context;
    }

    /**
     * Subclasses supply the parameters, method name and payload class. getParam() is evaluated
     * again for the call, and the subclasses shown build a new map on each call.
     */
    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        try {

            if (getParam() == null || TextUtils.isEmpty(getMethodName())) {
                throw new IllegalArgumentException("方法名或参数没设置");
            }
            getParam();
            getMethodName();

            result = ServiceHelper.Invoke(getMethodName(), getParam(), context);
        } catch (Exception ex) {
            // Runs on the worker thread, so failure listeners are called off the UI thread here.
            // onPostExecute then sees null and notifies nothing.
            if (failListenerSource != null) {
                failListenerSource.notifyEvent(ex.getMessage());
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        super.onPostExecute(result);
        if (result != null) {
            String responseString = result.getProperty(0).toString();
            // Empty responses and deserialisation exceptions reach no listener.
            if (!TextUtils.isEmpty(responseString)) {
                try {
                    ResponseResult responseResult = XmlHelper.
                            deResponseResultSerialize(responseString);
                    // A failed parse leaves data unchanged (null on a first run), yet the ok
                    // listener is still notified with it.
                    if (responseResult.isSuccess()) {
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
                }
            }
        }
    }


    /**
     * 解析XML数据
     */
    private void parseXml(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (getClazz() == null) {
                    throw new IllegalArgumentException("不能缺少泛型的字节码对象");
                }
                data = XmlHelper.deCommonDataSerialize(getClazz(), result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取网络请求的参数
     */
    protected abstract HashMap<String, Object> getParam();

    protected abstract Class<?> getClazz();

    protected abstract String getMethodName();
}
