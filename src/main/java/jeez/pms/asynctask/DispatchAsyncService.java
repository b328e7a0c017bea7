/*
 * Saves a dispatch order: putParams serialises the entity to XML as the single Param value, and
 * the reply text is passed through unchanged.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

import jeez.pms.bean.DispatchEntity;
import jeez.pms.common.CommonHelper;

/**
 * 保存派工单：成功时 Ok 收到 JSON {"IsSelected":bool,"id":"单据ID","Return":"..."}
 */
public class DispatchAsyncService extends WebCallAsync<DispatchEntity> {
    private DispatchEntity mEntity;

    public DispatchAsyncService(Context context, DispatchEntity entity) {
        super(context, "DispatchService");
        mEntity = entity;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        params.put("Param", CommonHelper.DispatchToXml(mEntity));
    }

    @Override
    protected Object parse(String payload) {
        // The reply is returned as it is, for the listener to interpret.
        return payload;
    }
}
