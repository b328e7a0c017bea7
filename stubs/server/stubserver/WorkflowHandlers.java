// Part of the stand-in for the property-management web service: the to-do messages' approvals
// (payload shape A: a ResponseResult around JSON {IsSelected, id, Return}).
package stubserver;

import java.util.Map;

import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class WorkflowHandlers {

    static void register(StubServer s) {
        // Approves (bApprove true) or rejects the bill of the user's to-do message MsgID; the approval
        // is kept and the message is dealt with. id = the bill's id.
        s.on("HandleUnDealAndSaveData", p -> {
            Map<String, String> msg = s.store.first("Message", "MsgID", p.get("MsgID"), "UserID", p.get("UserID"), "Dealt", "false");
            if (msg == null) {
                return fail("该待办事宜不存在或已处理");
            }
            s.store.add("Approval", "MsgID", p.get("MsgID"), "UserID", p.get("UserID"), "Approve", p.get("bApprove"),
                    "Opinion", p.get("AproveOpinion"), "BillData", p.get("BillData"), "UserList", p.get("UserList"),
                    "Version", p.get("version"), "ActType", p.get("actType"),
                    "ScanCodeFieldValue", p.getOrDefault("ScanCodeFieldValue", ""));
            msg.put("Dealt", "true");
            return ok(new JSONObject().put("IsSelected", false).put("id", msg.get("BillID")).put("Return", "").toString());
        });
    }
}
