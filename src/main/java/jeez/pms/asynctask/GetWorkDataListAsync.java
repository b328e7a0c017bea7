/*
 * Fetches one page of work items from GetWorkDataList, keyed by the last seen ID, the item type
 * and the entity ID, and always hands Ok a non-null list.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.WorkItemInfo;
import jeez.pms.bean.WorkItemInfos;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.XmlHelper;

/**
 * 取工作列表的一页（LastID 之后的，0 为第一页）：type 2 为待办消息。成功时返回 List&lt;WorkItemInfo&gt;（没有数据时为空列表）
 */
public class GetWorkDataListAsync extends WebCallAsync<Void> {
    private int mLastID;
    private int mType;
    private int mEntityID;
    /** 调用方用的监听名：即 OkListenerSource、FailedListenerSource */
    public ListenerSource OklistenerSource = OkListenerSource;
    public ListenerSource failListenerSource = FailedListenerSource;

    public GetWorkDataListAsync(Context context, int lastID, int type, int entityID) {
        super(context, "GetWorkDataList");
        mLastID = lastID;
        mType = type;
        mEntityID = entityID;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        params.put("LastID", mLastID);
        params.put("Type", mType);
        params.put("EntityID", mEntityID);
    }

    @Override
    protected Object parse(String payload) throws Exception {
        List<WorkItemInfo> list = null;
        // An empty payload and a null list from the deserializer both end as an empty ArrayList,
        // so callers never test for null.
        if (!TextUtils.isEmpty(payload)) {
            WorkItemInfos infos = XmlHelper.deCommonDataSerialize(WorkItemInfos.class, payload);
            list = infos.getList();
        }
        return list != null ? list : new ArrayList<WorkItemInfo>();
    }
}
