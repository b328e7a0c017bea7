/*
 * Replaces the local department table with the list returned by the SOAP method
 * GetDepartmentList2, working on a background thread. Results go out through OkListenerSource or
 * FailedListenerSource. download first checks connectivity, then uses the static
 * SelfInfo.isdowndept flag to keep a second download from starting. start clears the table,
 * fetches, inserts and updates the user's record through SelfInfoDb.ModifyIsDlDept. start resets
 * the flag whether it finishes or throws. Listeners are notified on the worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Dept;
import jeez.pms.bean.Depts;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeptDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadDepartmentByPageAsync {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    /**
     * Read once at construction and used only for the SelfInfoDb update; the request reads the
     * user id fresh from configuration.
     */
    private int UserID;

    public DownloadDepartmentByPageAsync(Context mContext) {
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
                        // With no network, failure is reported with a message and the busy flag is
                        // left untouched.
                        FailedListenerSource.notifyEvent("没有网络,请检查网络设置");
                    }
                } else {
                    // While a download is marked as running, this call only reports failure with a
                    // null message.
                    if (SelfInfo.isdowndept) {
                        if (FailedListenerSource != null) {
                            FailedListenerSource.notifyEvent(null);
                        }
                        return;
                    } else {
                        SelfInfo.isdowndept = true;
                        start();
                    }
                }
            }
        }).start();

    }

    private void start() {
        try {
            DeptDb deptDb = new DeptDb();
            // The table is emptied before the request, so a reply that stores nothing leaves it
            // empty.
            deptDb.deleteAll();
            // Each database helper use is followed by closeDatabase, and the same pattern repeats
            // below.
            DatabaseManager.getInstance().closeDatabase();
            int i = 0;
            SoapObject result = null;
            try {
                // Asks the service once and stores the list; a failed call ends the download with a failure
                while (true) {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                    hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                    Log.i("Department", "第" + i++ + "次获取==>");
                    try {
                        // An exception here is swallowed and leaves result null, which leads to
                        // the throw further down.
                        result = ServiceHelper.Invoke("GetDepartmentList2", hashMap, mContext);

                    } catch (Exception ex) {
                    }
                    if (result != null) {
                        String infos = result.getProperty(0).toString();
                        Log.i("dept", infos);
                        // An empty reply or the literal "anyType{}" skips parsing but still counts
                        // as success.
                        if (!TextUtils.isEmpty(infos) && !infos.equals("anyType{}")) {
                            try {
                                Log.i("dept", infos);
                                Depts depts = XmlHelper.deDeptSerialize(infos);
                                if (depts != null) {
                                    List<Dept> list = depts.getList();
                                    if (list != null && list.size() != 0) {
                                        if (list != null && list.size() > 0) {
                                            DeptDb departmentDb = new DeptDb();
                                            departmentDb.insert(depts.getList());
                                            DatabaseManager.getInstance().closeDatabase();
                                            SelfInfoDb selfSqlite = new SelfInfoDb();
                                            // After the departments are inserted, false is
                                            // recorded through ModifyIsDlDept for this user.
                                            selfSqlite.ModifyIsDlDept(false, String.valueOf(UserID));
                                            DatabaseManager.getInstance().closeDatabase();
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        // Any non-null reply ends the loop as a success, even when parsing or
                        // inserting failed silently above.
                        break;
                    }
                    // Reached only when the call returned null. The message goes to
                    // FailedListenerSource through the catch below.
                    throw new Exception("部门下载失败");
                }
                SelfInfo.isdowndept = false;
                if (OkListenerSource != null) {
                    OkListenerSource.notifyEvent(true);
                }
            } catch (Exception ex) {
                SelfInfo.isdowndept = false;
                if (FailedListenerSource != null) {
                    FailedListenerSource.notifyEvent(ex.getMessage());
                }
            }
        } catch (Exception ex) {
            // This outer catch covers setup failures such as deleteAll. It clears the busy flag
            // but notifies no listener.
            SelfInfo.isdowndept = false;
        }
    }
}
