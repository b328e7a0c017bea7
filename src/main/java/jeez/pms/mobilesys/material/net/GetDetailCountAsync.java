/*
 * Asks the server how much of one material bill detail can still be used for a quantity. It
 * overrides the three hooks of SuperAsync: the request parameters, MaterialCount as the result
 * class and GetDetailCount as the method name.
 */
package jeez.pms.mobilesys.material.net;

import android.content.Context;

import java.util.HashMap;

import jeez.pms.asynctask.base.SuperAsync;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.material.bean.MaterialCount;

/**
 * 领料单明细还能用的数量（成功时 data 为 MaterialCount）
 */
public class GetDetailCountAsync extends SuperAsync<MaterialCount> {

    private String detailId;
    private String quantity;

    public GetDetailCountAsync(Context context, String detailId, String quantity) {
        super(context);
        this.detailId = detailId;
        this.quantity = quantity;
    }

    @Override
    protected HashMap<String, Object> getParam() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // DbName and UserID are read from config each time getParam runs, not when the task is
        // constructed.
        params.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
        // Detail id and quantity are sent exactly as the caller's strings, without parsing or
        // checking.
        params.put("DetailID", detailId);
        params.put("Quantity", quantity);
        return params;
    }

    @Override
    protected Class<?> getClazz() {
        return MaterialCount.class;
    }

    @Override
    protected String getMethodName() {
        return "GetDetailCount";
    }
}
