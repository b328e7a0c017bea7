/*
 * Calls the GetPlanManage service with the configured database number and user id in
 * doInBackground. onPostExecute then parses the answer into a ResponseResult, stores its string
 * form as the tag and passes it to listenerSource. A call exception sends its message to
 * failListenerSource from the background thread, and parse errors are only printed.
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

public class DownloadProgramCodeAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context _cxt;


	/**
	 * 初始化同步程序界面信息
	 * 
	 * @param cxt
	 */
	public DownloadProgramCodeAsync(Context cxt) {
		_cxt = cxt;
		listenerSource = new ListenerSource();
		failListenerSource=new ListenerSource();
	}
	
	
	//成功
	public ListenerSource listenerSource;
	
	public ListenerSource failListenerSource;

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject result = null;

		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName",
				CommonHelper.getConfigSingleStringKey(_cxt,
						"DbNumber"));
		properties.put("UserID",
				CommonHelper.getConfigSingleIntKey(_cxt,
						"UserID"));
		try {
			result = ServiceHelper.Invoke("GetPlanManage", properties,
					_cxt);
		} catch (Exception e) {
			// With the result left null, onPostExecute does nothing after this.
			failListenerSource.notifyEvent(e.getMessage());
		}

		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String xml = result.getProperty(0).toString();// 有可能是anyType{}
			Log.i("xml", xml);
			if (!TextUtils.isEmpty(xml)) {
				try {
					ResponseResult responseResult = XmlHelper
							.deResponseResultSerialize(xml);

					if (listenerSource != null && responseResult!=null) {

						String pc=responseResult.toString();

							
							Log.i("xml", pc);
							// A null string form marks the result unsuccessful with a message, so
							// the listener still receives it, now flagged as failed.
							if(pc==null){
								//防止xml解析出问题
								responseResult.setSuccess(false);
								responseResult.setErrorMessage("没有要下载的数据哦!");
							}
							responseResult.setTag(pc);
							listenerSource.notifyEvent(responseResult);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		super.onPostExecute(result);
	}
}
