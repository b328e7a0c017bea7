/*
 * Fetches attendance records for a time range and record id from the Config.GETATTENDANCEDATA
 * service. doInBackground sends the database number, user id, start time, end time and maxId.
 * onPostExecute unwraps the ResponseResult and, on success, parseXml turns its inner XML into
 * AttendanceData for oklistenerSource. An unsuccessful answer sends its error message to
 * failListenerSource instead.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.attendance.bean.AttendanceData;

import org.ksoap2.serialization.SoapObject;

public class GetAttendanceListDataAsync extends
		AsyncTask<Void, Void, SoapObject> {

	private static final String TAG = "GetAttendanceListDataAsync";
	
	private Context context;
	public ListenerSource oklistenerSource;
	public ListenerSource failListenerSource;
	private String startTime;
	private String endTime;
	private int maxId;

	/**
	 * 
	 * @param cxt
	 * @param startTime   开始查询的时间
	 * @param endTime     结束查询的时间
	 * @param maxId       考勤记录的id
	 */
	public GetAttendanceListDataAsync(Context cxt,String startTime,String endTime,int maxId) {
		context = cxt;
		this.startTime =startTime;
		this.endTime=endTime;
		this.maxId =maxId;
		
		oklistenerSource = new ListenerSource();
		failListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject result = null;

		HashMap<String, Object> properties = new HashMap<String, Object>();
		
		properties.put("DbName",
				CommonHelper.getConfigSingleStringKey(context,
						"DbNumber"));
		properties.put("UserID",
				CommonHelper.getConfigSingleIntKey(context,
						"UserID"));
		properties.put(Config.ATTENDANCE_STARTTIME, startTime);
		properties.put(Config.ATTENDANCE_ENDTIME, endTime);
		properties.put(Config.ATTENDANCE_MAXID,maxId);

		try {
			result = ServiceHelper.Invoke(Config.GETATTENDANCEDATA, properties,
					context);
		} catch (Exception e) {
			e.printStackTrace();
			
			// Called on the background thread; the null result then makes onPostExecute skip all
			// parsing.
			if (failListenerSource!=null) {
				failListenerSource.notifyEvent(e.getMessage());
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		
		if (result != null) {
			String xml = result.getProperty(0).toString();// 有可能是anyType{}
			
			if (!TextUtils.isEmpty(xml)) {
				Log.i(TAG, xml);
				try {
					ResponseResult responseResult=XmlHelper.deResponseResultSerialize(xml);
					// A null ResponseResult throws here and, like every parse failure in this
					// method, is only printed, so no listener is told.
					if (responseResult.isSuccess()) {
						//解析考勤记录的XML
						parseXml(responseResult.toString());
					}else {
						failListenerSource.notifyEvent(responseResult.getErrorMessage());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * Takes the inner XML from ResponseResult.toString(); an empty string, a null AttendanceData
	 * or a parse exception leaves both listeners uncalled.
	 */
	private void parseXml(String xml) {
		if (!TextUtils.isEmpty(xml)) {
			try {
				AttendanceData attendanceData=XmlHelper.deAttendanceDataSerialize(xml);
				if (attendanceData!=null) {
					oklistenerSource.notifyEvent(attendanceData);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
