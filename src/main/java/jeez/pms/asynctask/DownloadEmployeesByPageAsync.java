/*
 * Rebuilds the local employee table page by page from the SOAP method GetEmployeeList2ByPage on a
 * background thread. Each request sends the largest id already stored as Value, so every page
 * continues after the previous one. A non-empty page is stored and the loop asks again. An empty,
 * blank or unparseable page ends the loop as a success, and a null reply ends it as a failure. On
 * success, the last filtration time returned is saved to configuration before listeners are
 * notified. The static SelfInfo.isdownemployee flag keeps two downloads from overlapping, checked
 * inside the worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

public class DownloadEmployeesByPageAsync {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private int UserID;

    public DownloadEmployeesByPageAsync(Context mContext) {
        this.mContext = mContext;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();
        UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
    }

    public void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!CommonHelper.isConnectNet(mContext)) {
                    if (FailedListenerSource != null) {
                        FailedListenerSource.notifyEvent("没有网络,请检查网络设置");
                    }
                } else {
                    if (SelfInfo.isdownemployee) {
                        if (FailedListenerSource != null) {
                            FailedListenerSource.notifyEvent(null);
                        }
                        return;
                    } else {
                        SelfInfo.isdownemployee = true;
                        start();
                    }
                }
            }
        }).start();

    }

    private void start() {
        try{
            EmployeeDb employeeDb= new EmployeeDb();
            // Clearing first makes the first getMaxId run on an empty table, so paging starts from
            // the beginning.
            employeeDb.deleteAll();
            DatabaseManager.getInstance().closeDatabase();
            SoapObject result = null;
            int i = 0;
            // Overwritten by every page that parses, even an empty one, so the saved value comes
            // from the last parsed page. If no page parses, "" is saved.
            String filtrationTime = "";
            try {
                do {
                    EmployeeDb employeeDb2 = new EmployeeDb();
                    // This is the paging key. For example, after a page whose highest stored id is
                    // 250, the next request sends Value 250.
                    int max = employeeDb2.getMaxId();
                    DatabaseManager.getInstance().closeDatabase();
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                    hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                    hashMap.put("Value", max);
                    Log.i("employee", "第" + i++ + "次获取==>" + max);
                    // Reset on each pass so that a failed call is not mistaken for the previous
                    // page's reply.
                    result = null;
                    try {
                        result = ServiceHelper.Invoke("GetEmployeeList2ByPage", hashMap, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        String infos = result.getProperty(0).toString();
                        Log.i("employee", infos);
                        if (!TextUtils.isEmpty(infos) && !infos.equals("anyType{}")) {
                            try {
                                Employees employees = XmlHelper.deEmployeeSerialize(infos);
                                if (employees != null) {
                                    List<Employee> list = employees.getList();
                                    filtrationTime = employees.getFiltrationTime();
                                    if (list != null && list.size() != 0) {
                                        if (list != null && list.size() > 0) {
                                            employeeDb2 = new EmployeeDb();
                                            employeeDb2.add(employees.getList());
                                            DatabaseManager.getInstance().closeDatabase();
                                        }
                                        // In a do-while(true), continue jumps to the condition and
                                        // so fetches the next page.
                                        continue;
                                    }
                                }
                            } catch (Exception ex) {
                                // A parse error is logged, then the break below ends the download
                                // as a success with the pages already stored.
                                Log.i("employee", ex.toString());
                                Log.i("employee", infos);
                            }
                        }
                        break;
                    }
                    // Reached only for a null reply. The pages already inserted stay in the table,
                    // and the message reaches FailedListenerSource.
                    throw new Exception("职员下载失败");
                } while (true);
                // Saved only when the loop ends through break, never after a failure.
                CommonHelper.setConfigSingleStringKey(mContext, "FiltrationTime", filtrationTime);
                SelfInfo.isdownemployee = false;
                if (OkListenerSource != null) {
                    OkListenerSource.notifyEvent(true);
                }
            }catch (Exception ex) {
                Log.e("ex", ex.toString());
                SelfInfo.isdownemployee = false;
                if (FailedListenerSource != null) {
                    FailedListenerSource.notifyEvent(ex.getMessage());
                }
            } finally {
                // Runs on both success and failure, so the database is closed even if the loop
                // throws.
                DatabaseManager.getInstance().closeDatabase();
            }
        }catch (Exception ex){
            // Catches setup failures such as deleteAll, clearing the flag without notifying
            // listeners.
            SelfInfo.isdownemployee = false;
        }
    }


}
