/*
 * Rebuilds the local warehouse table from the Config.GETWAREHOUSE service on a background thread.
 * download uses the shared SelfInfo.isdownwarehouse flag as a guard and otherwise runs start on a
 * new thread. start empties the table, calls the service with the database number and user id,
 * unwraps the answer from ResponseResult into a ContentValueList, and stores its entries under the
 * constructor's UserID. OkListenerSource receives true on success and FailedListenerSource
 * receives a message, or null when a download is already running.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ContentValueList;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.WareHouseDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadWareHouseAsync {

	private int UserID;
	private Context mContext;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DownloadWareHouseAsync(Context c) {
		mContext = c;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();

		UserID = CommonHelper.getConfigSingleIntKey(mContext,
				"UserID");
	}

	public void download() {
		if (SelfInfo.isdownwarehouse) {
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(null);
			}
		}else{
			// The flag is set on the calling thread before the worker starts, so a second call
			// made right after already sees it.
			SelfInfo.isdownwarehouse = true;
			//做一个线程
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					start();
					
						
				}
			}).start();
		}
		
	}
	
	private void start(){
		
			SoapObject result = null;
			try {
				WareHouseDb db = new WareHouseDb();
				// The table is cleared before any request, so when the download fails the table
				// stays empty.
				db.deleteAll(); // 清空表数据
				DatabaseManager.getInstance().closeDatabase();

				try {
					// Only a stored non-empty list ends the download with success; a failed call, an
					// empty, unsuccessful or unreadable answer, or an empty list ends it with a failure.
					while (true) {
						result = null;
						HashMap<String, Object> properties = new HashMap<String, Object>();
						properties.put("DbName", CommonHelper
								.getConfigSingleStringKey(mContext,
										"DbNumber"));
						properties.put("UserID", CommonHelper
								.getConfigSingleIntKey(mContext,
										"UserID"));
						try {
							result = ServiceHelper.Invoke(Config.GETWAREHOUSE,
									properties, mContext);
						} catch (Exception e) {
							Log.e(Config.GETWAREHOUSE, e.toString());
						}

						if (result != null) {
							String xml = result.getProperty(0).toString();// 有可能是anyType{}
							Log.i(Config.GETWAREHOUSE, xml);

							if (!TextUtils.isEmpty(xml)
									&& !xml.equals("anyType{}")) {
								try {
									ResponseResult rr = XmlHelper
											.deResponseResultSerialize(xml);

									Log.i(Config.GETWAREHOUSE, rr.toString());

									if (rr.isSuccess()) {
										ContentValueList contentValueList = XmlHelper
												.deContentValueListSerialize(rr
														.toString());
										if (contentValueList != null) {
											List<ContentValue> list = contentValueList
													.getList();
											
											// 列表为空时下载失败
											if (list == null || list.size() <= 0) {
												// This exception is swallowed by the empty catch
												// below, and the failure is then reported by the
												// throw after the if blocks, with the same message.
												throw new Exception("仓库下载失败");
											}
											// UserID was read from configuration when the object
											// was constructed, not at download time.
											new WareHouseDb().add(list, UserID);
											DatabaseManager.getInstance()
													.closeDatabase();
											SelfInfo.isdownwarehouse = false;
											if (OkListenerSource != null)
												OkListenerSource.notifyEvent(true);
											return;
										}
									}
								} catch (Exception ex) {
								}
							}
						}
						// Reached by a null result, an empty or placeholder answer, an
						// unsuccessful response, a null list wrapper or any parse error.
						throw new Exception("仓库下载失败");
					}
				} catch (Exception ex) {
					SelfInfo.isdownwarehouse = false;
					Log.e(Config.GETWAREHOUSE, ex.toString());
					if (FailedListenerSource != null)
						FailedListenerSource.notifyEvent(ex.getMessage());
				}

			} catch (Exception e) {
				SelfInfo.isdownwarehouse = false;
				Log.e(Config.GETWAREHOUSE, e.toString());
			}
		
	

	}
}
