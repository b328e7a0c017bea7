/*
 * Sends one string parameter to a web method and passes the reply content through untouched. The
 * public constructor fixes the method to GetWorkFlowAfterSelectedUserList and the key to Return.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

/**
 * 单据保存或审批后取下一步可选的职员：成功时返回 "职员ID;职员ID"（可为空）
 */
public class GetWorkFlowAfterSelectedUserListAsync extends WebCallAsync<Void> {
    private String mValue;
    private String mKey;

    public GetWorkFlowAfterSelectedUserListAsync(Context context, String htReturn) {
        this(context, htReturn, "GetWorkFlowAfterSelectedUserList", "Return");
    }

    /** 同样只带一个文字参数（参数名 key）、成功时交出 ResponseResult 内容的其他方法（如提交调休单） */
    protected GetWorkFlowAfterSelectedUserListAsync(Context context, String value, String methodName, String key) {
        super(context, methodName);
        mValue = value;
        mKey = key;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        params.put(mKey, mValue);
    }

    @Override
    protected Object parse(String payload) {
        // No parsing happens here: the ResponseResult text reaches Ok exactly as returned,
        // possibly empty.
        return payload;
    }
}
