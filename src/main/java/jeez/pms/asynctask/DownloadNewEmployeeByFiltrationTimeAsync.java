/*
 * Downloads the employees changed since a stored filtration time and merges them into the local
 * employee table, off the calling thread. download checks the network and the shared
 * SelfInfo.isdownemployee flag, then sets the flag and runs start on a new thread. start sends the
 * database number, user id and stored "FiltrationTime" to the service, parses the XML into
 * Employees, replaces the matching rows and saves the returned filtration time for the next call.
 * OkListenerSource receives true and FailedListenerSource receives a message or null, both called
 * on the worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Employee;
import jeez.pms.bean.Employees;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadNewEmployeeByFiltrationTimeAsync {

	private int UserID;
	private Context mContext;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DownloadNewEmployeeByFiltrationTimeAsync(Context c) {
		mContext = c;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();

		UserID = CommonHelper.getConfigSingleIntKey(mContext,
				"UserID");
	}

	
	/**
	 * Returns at once; the outcome arrives only through the two listener sources.
	 */
	public void download(){
		//做一个线程
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//如果没有网络了
				if(!CommonHelper.isConnectNet(mContext)){
					if (FailedListenerSource != null) {
						FailedListenerSource.notifyEvent("没有网络,请检查网络设置");
					}
				}else{
					//联网情况下
					//如果正在下载
					if (SelfInfo.isdownemployee) {
						//不管他
						if (FailedListenerSource != null) {
							// A null event means another employee download is already running, as
							// opposed to the network message above.
							FailedListenerSource.notifyEvent(null);
						}
					}else{
						//如果没有下载就下载
							SelfInfo.isdownemployee = true;
							
							
							start();
							
						}
				}
			}
		}).start();
	}
	
	/**
	 * The finally block below clears the download flag and closes the database on every exit from
	 * the inner try, including the early returns.
	 */
	private void start() {

			try {
				String xml = "";
				String lastTime = "";
				try {
					SoapObject result = null;
					HashMap<String, Object> properties = new HashMap<String, Object>();
					properties.put("DbName", CommonHelper
							.getConfigSingleStringKey(mContext,
									"DbNumber"));
					properties.put("UserID", CommonHelper
							.getConfigSingleIntKey(mContext,
									"UserID"));
					properties.put("filtrationTime", CommonHelper
							.getConfigSingleStringKey(mContext,
									"FiltrationTime"));

					try {
						result = ServiceHelper.Invoke(
								"GetNewEmployeeListByfiltrationTime",
								properties, mContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Exceptions from Invoke are only printed, so a failed call reaches here as a
					// null result and is reported through this exception's message.
					if (result == null) {
						throw new Exception("职员下载失败");
					}
					if (result != null) {
						xml = result.getProperty(0).toString();// 有可能是anyType{}
						Log.i("employeeBytime", xml);
						// 没有新数据时不更新过滤时间
						if (TextUtils.isEmpty(xml) || xml.equals("anyType{}")) {
							OkListenerSource.notifyEvent(true);
							return;
						}
						try {
							Employees employees = XmlHelper.deEmployeeSerialize(xml);
							if (employees == null) {
								// An unreadable answer returns without notifying either listener;
								// the flag is still cleared in finally.
								return;
							}
							List<Employee> list = employees.getList();
							// The new time is read before the empty-list check, but it is saved
							// only after rows were written.
							lastTime = employees.getFiltrationTime();

							if (list == null || list.size() == 0) {
								OkListenerSource.notifyEvent(true);
								return;
							}
							if (list != null && list.size() > 0) {
								
								EmployeeDb db = new EmployeeDb();
								List<Employee> newlist=new ArrayList<Employee>();
								// Every returned employee's row is deleted by id and only those
								// not flagged deleted are re-added, so an update replaces the old
								// row and a deletion removes it; e.g. three employees with one
								// flagged deleted give three deletes and two inserts.
								for (Employee e : list) {
									if (!e.getIsDelete()){
										newlist.add(e);
									}
									db.deleteOne(e.getEmployeeID());
									
								}
								db.add(newlist);
								DatabaseManager.getInstance()
										.closeDatabase();
							}
						} catch (Exception e) {
							throw e;
						}
					}
					// Reached only when the employees were stored; lastTime is the server's new
					// filtration time.
					CommonHelper.setConfigSingleStringKey(mContext,
							"FiltrationTime", lastTime);
					
					SelfInfo.isdownemployee = false;
					if (OkListenerSource != null)
						OkListenerSource.notifyEvent(true);
				} catch (Exception ex) {
					Log.e("ex", ex.toString());
					SelfInfo.isdownemployee = false;
					if (FailedListenerSource != null)
						FailedListenerSource.notifyEvent(ex.getMessage());
				} finally {
					SelfInfo.isdownemployee = false;
					DatabaseManager.getInstance().closeDatabase();
				}

			} catch (Exception e) {
				SelfInfo.isdownemployee = false;
			}

	

	}
}
