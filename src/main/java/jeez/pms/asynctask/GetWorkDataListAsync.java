package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.bean.WorkItemInfos;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 取工作列表的一页（LastID 之后的，0 为第一页）：type 2 为待办消息。成功时返回 List&lt;WorkItemInfo&gt;（没有数据时为空列表）
 */
public class GetWorkDataListAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    private int mLastID;
    private int mType;
    private int mEntityID;
    public ListenerSource OklistenerSource;
    public ListenerSource failListenerSource;

    public GetWorkDataListAsync(Context context, int lastID, int type, int entityID) {
        mContext = context;
        mLastID = lastID;
        mType = type;
        mEntityID = entityID;
        OklistenerSource = new ListenerSource();
        failListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... args) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName",
                CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID",
                CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        hashMap.put("LastID", mLastID);
        hashMap.put("Type", mType);
        hashMap.put("EntityID", mEntityID);
        try {
            return ServiceHelper.Invoke("GetWorkDataList", hashMap, mContext);
        } catch (Exception e) {
            failListenerSource.notifyEvent(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result == null) {
            return;
        }
        try {
            ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result.getProperty(0).toString());
            if (!responseResult.isSuccess()) {
                failListenerSource.notifyEvent(responseResult.getErrorMessage());
                return;
            }
            List<WorkItemInfo> list = null;
            if (!TextUtils.isEmpty(responseResult.toString())) {
                WorkItemInfos infos = XmlHelper.deCommonDataSerialize(WorkItemInfos.class, responseResult.toString());
                list = infos.getList();
            }
            OklistenerSource.notifyEvent(list != null ? list : new ArrayList<WorkItemInfo>());
        } catch (Exception e) {
            failListenerSource.notifyEvent(e.getMessage());
        }
    }
}
