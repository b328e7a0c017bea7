/*
 * Loads a bill's current handler and related data. putParams sends the source, entity and bill
 * IDs, and parse deserialises the reply into GetOneNewsAndOpinions.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.common.XmlHelper;

/**
 * 取单据的当前处理人、审批意见、附件和单据数据：成功时返回 GetOneNewsAndOpinions
 */
public class GetNowDealerAsync extends WebCallAsync<Void> {
    private String mSourceID;
    private int mEntityID;
    private int mBillID;

    public GetNowDealerAsync(Context context, String sourceID, int entityID, int billID) {
        super(context, "GetNowDealer");
        mSourceID = sourceID;
        mEntityID = entityID;
        mBillID = billID;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        params.put("SourceID", mSourceID);
        params.put("EntityID", mEntityID);
        params.put("BillID", mBillID);
    }

    @Override
    protected Object parse(String payload) throws Exception {
        // A reply that fails to deserialise throws here, and the throws clause lets that exception
        // propagate out of parse.
        return XmlHelper.deCommonDataSerialize(GetOneNewsAndOpinions.class, payload);
    }
}
