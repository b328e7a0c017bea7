/*
 * Loads service levels and repair methods for one bill type. putParams sends the type, and parse
 * deserialises the reply into RepairTypeAndLevelType.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

import jeez.pms.bean.RepairTypeAndLevelType;
import jeez.pms.common.XmlHelper;

/**
 * 工单级别和报修方式（type：单据类型，派工为 2）：成功时 Ok 收到 RepairTypeAndLevelType
 */
public class GetRepairTypeAndServiceLevelAsync extends WebCallAsync<Void> {
    private int mType;

    public GetRepairTypeAndServiceLevelAsync(Context context, int type) {
        super(context, "GetRepairTypeAndServiceLevel");
        mType = type;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        params.put("Type", mType);
    }

    @Override
    protected Object parse(String payload) throws Exception {
        // Listeners receive the whole object; no list is unwrapped.
        return XmlHelper.deCommonDataSerialize(RepairTypeAndLevelType.class, payload);
    }
}
