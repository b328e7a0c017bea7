/*
 * Rebuilds the local material table page by page from the service method named by
 * Config.GETMATERIALBYPAGE. The largest stored id is used as the paging key, and the loop
 * continues while pages are non-empty. Unlike the department and employee downloads, download
 * checks and sets SelfInfo.isdownmaterial on the calling thread before starting the worker, and it
 * does no connectivity check. Each reply is first read as a ResponseResult. An unsuccessful result
 * stops the download with its error message; otherwise the result's string form is parsed as
 * Materials.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.material.Materials;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.MaterialDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadMetrialByPageAsync {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private int UserID;

    public DownloadMetrialByPageAsync(Context mContext) {
        this.mContext = mContext;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();
        UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
    }

    public void download() {
        // The flag is tested on the caller's thread, so a second call reports a null failure
        // synchronously, on that same thread.
        if (SelfInfo.isdownmaterial) {
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(null);
            }
            return;
        } else {
            SelfInfo.isdownmaterial = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            }).start();
        }
    }

    private void start() {
        MaterialDb materialDb = new MaterialDb();
        // The table is emptied before the first request, so the first page starts from whatever
        // getMaxId returns on an empty table.
        materialDb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();
        int i = 0;
        try {
            while (true) {
                MaterialDb materialDb2 = new MaterialDb();
                // This is the paging key. For example, once ids up to 120 are stored, the next
                // request sends Value 120.
                int max = materialDb2.getMaxId();
                DatabaseManager.getInstance().closeDatabase();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                hashMap.put("Value", max);
                Log.i("material", "第" + i++ + "次获取==>" + max);
                // This call is not wrapped separately, so an exception goes straight to the outer
                // catch and is reported with its message.
                SoapObject result = ServiceHelper.Invoke(Config.GETMATERIALBYPAGE, hashMap, mContext);
                if (result != null) {
                    String infos = result.getProperty(0).toString();
                    Log.i("Materialxml", infos);
                    if (!TextUtils.isEmpty(infos) && !infos.equals("anyType{}")) {
                        ResponseResult responseResult = XmlHelper.deResponseResultSerialize(infos);
                        // A server-side failure clears the flag and reports the server's error
                        // message directly, returning without passing through the outer catch.
                        if (!responseResult.isSuccess()) {
                            SelfInfo.isdownmaterial = false;
                            if (FailedListenerSource != null) {
                                FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                            }
                            return;
                        }
                        // The body to parse as materials is taken from the ResponseResult's string
                        // form, not from the raw reply.
                        infos = responseResult.toString();
                        try {
                            Materials materials = XmlHelper.deMaterialsSerialize(infos);
                            if (materials != null) {
                                if (materials.getMaterials() != null && materials.getMaterials().size() > 0) {
                                    materialDb2 = new MaterialDb();
                                    materialDb2.insert(materials.getMaterials());
                                    DatabaseManager.getInstance().closeDatabase();
                                    // A non-empty page is stored and the loop asks for the next
                                    // one.
                                    continue;
                                }
                            }
                        } catch (Exception ex) {
                            // A parse or insert error closes the database and falls through to
                            // break, so the download still reports success.
                            DatabaseManager.getInstance().closeDatabase();
                        }
                    }
                    // An empty reply, "anyType{}", or a page with no materials ends paging as a
                    // success.
                    break;
                }
                // Reached only for a null reply. The pages already inserted stay in the table.
                throw new Exception("物料下载失败");
            }
            SelfInfo.isdownmaterial = false;
            if (OkListenerSource != null) {
                OkListenerSource.notifyEvent(true);
            }
        } catch (Exception ex) {
            SelfInfo.isdownmaterial = false;
            DatabaseManager.getInstance().closeDatabase();
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(ex.getMessage());
            }
        }
    }
}
