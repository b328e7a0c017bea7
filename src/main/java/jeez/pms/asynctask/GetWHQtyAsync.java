/*
 * Asks the GetWHQty web method for the stock of several materials in one warehouse. It sends the
 * warehouse ID and the joined material IDs, then turns the XML reply into a list.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

import jeez.pms.bean.GetWHQtyEntities;
import jeez.pms.common.XmlHelper;

/**
 * 物料在仓库里的库存：成功时 Ok 收到 List&lt;GetWHQtyEntity&gt;（物料ID、数量），失败时 Failed 收到错误信息
 */
public class GetWHQtyAsync extends WebCallAsync<Void> {
    private int mWareHouseID;
    private String mMaterialIDs;

    /** materialIDs：物料ID，用 "," 隔开 */
    public GetWHQtyAsync(Context context, int wareHouseID, String materialIDs) {
        super(context, "GetWHQty");
        mWareHouseID = wareHouseID;
        mMaterialIDs = materialIDs;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        params.put("WareHouseID", mWareHouseID);
        params.put("MaterialIDs", mMaterialIDs);
    }

    @Override
    protected Object parse(String payload) throws Exception {
        // A deserialization exception thrown here is caught in WebCallAsync.onPostExecute and
        // reported to Failed.
        GetWHQtyEntities entities = XmlHelper.deCommonDataSerialize(GetWHQtyEntities.class, payload);
        return entities.getList();
    }
}
