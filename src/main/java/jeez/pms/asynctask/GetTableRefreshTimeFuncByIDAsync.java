/*
 * Fetches, for one entity ID, the server's insert, update and delete times for its sync rows, and
 * decides whether local data for the current user is out of date. doInBackground sends the
 * database number, user ID and entity ID to a SOAP method. onPostExecute then runs on the UI
 * thread: it parses the JSON array into Sync objects and reads the local rows for the same entity
 * from SyncDb. It fires OkListenerSource with the full server list when a refresh is needed, and
 * FailedListenerSource otherwise. Integer arguments passed to execute are not read.
 */
package jeez.pms.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Sync;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.SyncDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GetTableRefreshTimeFuncByIDAsync extends AsyncTask<Integer, Void, SoapObject> {

    private static final String tag = "GetTableRefreshTimeFuncByIDAsync";

    public ListenerSource OkListenerSource = new ListenerSource();//成功监听

    public ListenerSource FailedListenerSource = new ListenerSource();//失败监听

    private Context mContext;

    /**
     * The entity being checked; it is sent to the service as "Value" and is also the key for the
     * local SyncDb lookup.
     */
    private String mEntityID;

    public GetTableRefreshTimeFuncByIDAsync(Context context, String entityID) {
        mContext = context;
        mEntityID = entityID;
    }

    @Override
    protected SoapObject doInBackground(Integer... params) {
        // Stays null when the call throws, and onPostExecute then notifies FailedListenerSource
        // with null.
        SoapObject result = null;
        try {
            HashMap<String, Object> soapParam = new HashMap<String, Object>();
            soapParam.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
            soapParam.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
            soapParam.put("Value", mEntityID);
            result = ServiceHelper.Invoke(
                    Config.GETTABLEREFRESHTIMEFUNCBYID, soapParam, mContext);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            //比较配置内容 和后台配置的差别
            String jsonTableSyncArray = result.getProperty(0).toString();
            // The extra logging here and in the loop runs only for entity ID "996".
            if ("996".equals(mEntityID)) {
                Log.i(tag, "同步信息：" + jsonTableSyncArray);
            }
            // An empty response string notifies neither listener.
            if (!TextUtils.isEmpty(jsonTableSyncArray)) {

                JSONArray serverTableRefreshTimes = null;
                try {
                    serverTableRefreshTimes =
                            new JSONArray(jsonTableSyncArray);
                    //完成对JSONArray的封装，准备使用
                    List<Sync> listSyncsFromServer = JSONArraytoSyncList(serverTableRefreshTimes);

                    // SyncDb is opened per user, so the stored times compared below belong to the
                    // current user only.
                    String userID = CommonHelper.getConfigSingleIntKey(mContext, "UserID").toString();
                    //获取本地关于实体ID的同步时间
                    SyncDb syncDb = new SyncDb(userID);

                    List<Sync> listSyncsFromLocal = syncDb.getSync(mEntityID);

                    // The database is closed before any listener runs; the catch closes it as
                    // well, which covers an exception thrown inside getSync.
                    DatabaseManager.getInstance().closeDatabase();
                    //本地详细记录同步信息
                    if (listSyncsFromLocal != null && listSyncsFromLocal.size() > 0) {
                        //遍历本地配置，服务器的配置
                        for (Sync sync : listSyncsFromLocal) {
                            int itemInsertTime = sync.getInsertTime();
                            int itemUpdateTime = sync.getUpdateTime();
                            int itemDeleteTime = sync.getDeleteTime();
                            //遍历服务器的 sync
                            Sync itemSyncServer = getSyncByEntityID(listSyncsFromServer, sync.getEntityID());
                            if ("996".equals(mEntityID)) {
                                Log.i(tag, "insert==》" + itemInsertTime);
                                Log.i(tag, "update==》" + itemUpdateTime);
                                Log.i(tag, "delete==》" + itemDeleteTime);
                            }
                            //需要更新（服务器不再列出这个实体时也更新）
                            if (itemSyncServer == null || itemSyncServer.getInsertTime() != itemInsertTime ||
                                    itemSyncServer.getUpdateTime() != itemUpdateTime ||
                                    itemSyncServer.getDeleteTime() != itemDeleteTime) {
                                if (OkListenerSource != null) {
                                    Log.i(tag, "需要更新");
                                    OkListenerSource.notifyEvent(listSyncsFromServer);
                                    break;
                                }
                            } else {
                                Log.i(tag, "不更新");
                                // 本地的每一行都没变时才通知一次
                                if (FailedListenerSource != null && sync == listSyncsFromLocal.get(listSyncsFromLocal.size() - 1)) {
                                    FailedListenerSource.notifyEvent(null);
                                }
                            }
                        }
                    } else {
                        // With no local rows stored, the whole server list counts as new.
                        OkListenerSource.notifyEvent(listSyncsFromServer);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag, e.toString());
                    // Parse and database errors pass the exception message, while "nothing
                    // changed" and a failed call both pass null.
                    if (FailedListenerSource != null) {
                        FailedListenerSource.notifyEvent(e.getMessage());
                    }
                    DatabaseManager.getInstance().closeDatabase();
                }
            }
        } else {
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(null);
            }
        }
    }

    /**
     * Builds one Sync from the four integer fields of each object; an element with a missing or
     * non-integer field is logged and skipped, so the list can be shorter than the array.
     */
    private List<Sync> JSONArraytoSyncList(JSONArray jsonArray) {
        List<Sync> syncs = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Sync sync = new Sync();
                sync.setEntityID(jsonObject.getInt("EntityID"));
                sync.setInsertTime(jsonObject.getInt("InsertTime"));
                sync.setUpdateTime(jsonObject.getInt("UpdateTime"));
                sync.setDeleteTime(jsonObject.getInt("DeleteTime"));
                syncs.add(sync);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return syncs;
    }

    /**
     * Linear search returning the first Sync whose entity ID matches, or null; later duplicates
     * are ignored.
     */
    private Sync getSyncByEntityID(List<Sync> syncs, int id) {
        Sync sync = null;
        for (Sync itemSync : syncs) {
            if (itemSync.getEntityID() == id) {
                sync = itemSync;
                break;
            }
        }
        return sync;
    }
}
