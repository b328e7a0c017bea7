/*
 * Calls WorkFlowSelectedUser with a message ID and an entity ID and passes the reply content to Ok
 * as a raw string.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

/**
 * 提交或同意前询问工作流是否要选人：成功时返回 JSON {"IsSelected":bool,"UserList":"职员ID;职员ID"}
 */
public class WorkFlowSelectedUserAsync extends WebCallAsync<Void> {
    private int mMsgID;
    private int mEntityID;

    public WorkFlowSelectedUserAsync(Context context, int msgID, int entityID) {
        super(context, "WorkFlowSelectedUser");
        mMsgID = msgID;
        mEntityID = entityID;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        params.put("MsgID", mMsgID);
        params.put("EntityID", mEntityID);
    }

    @Override
    protected Object parse(String payload) {
        // The JSON is not decoded here; the Ok listener receives the text and must parse it
        // itself.
        return payload;
    }
}
