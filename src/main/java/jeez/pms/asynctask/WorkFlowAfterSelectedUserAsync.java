/*
 * Calls WorkFlowAfterSelectedUser with the message, entity and bill IDs, the chosen user list and
 * the Return text, and hands the reply content to Ok unparsed.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

/**
 * 单据保存或审批后把选定的职员交给工作流的下一步
 */
public class WorkFlowAfterSelectedUserAsync extends WebCallAsync<Void> {
    private int mMsgID;
    private int mEntityID;
    private int mBillID;
    private String mUserList;
    private String mReturn;

    public WorkFlowAfterSelectedUserAsync(Context context, int msgID, int entityID, int billID, String userList, String htReturn) {
        super(context, "WorkFlowAfterSelectedUser");
        mMsgID = msgID;
        mEntityID = entityID;
        mBillID = billID;
        mUserList = userList;
        mReturn = htReturn;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        params.put("MsgID", mMsgID);
        params.put("EntityID", mEntityID);
        params.put("BillID", mBillID);
        params.put("UserList", mUserList);
        // Return is sent under the same key name that GetWorkFlowAfterSelectedUserListAsync uses
        // for its only parameter.
        params.put("Return", mReturn);
    }

    @Override
    protected Object parse(String payload) {
        return payload;
    }
}
