// Part of the stand-in for the property-management web service: the workflow of the bills (payload
// shape A). A bill ([Bill]) waits at a step of its entity's workflow ([Workflow]) for its dealers
// (employee ids), each of whom, when a user, has a to-do message ([Message]); approving sends the
// bill on to the next step, whose dealers the sender chooses where the step says so (Choose).
// Approval opinions and replies are kept in [Opinion]. A bill save calls advance() on its new
// [Bill] row (Step 0) and answers what it returns; the bill that an approval sends is kept as its
// save keeps it, by the Keeper of its entity.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;

import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class WorkflowHandlers {

    /** Keeps the bill sent with an approval (billData) in its row as its save does; answers what is wrong with it, or null. */
    interface Keeper {
        String keep(Map<String, String> p, Map<String, String> bill, String billData) throws Exception;
    }

    /** The Keeper of each entity (EntityID) whose save the stand-in has; any other keeps BillData only in [Approval]. */
    static final Map<String, Keeper> KEEPERS = new HashMap<>();

    static void register(StubServer s) {
        // Approves (bApprove true: on to the next step) or rejects (back to the drafter, Step 0) the
        // bill of the user's to-do message MsgID; the bill sent (BillData) is kept first (KEEPERS),
        // then the approval and its opinion, and the message is dealt with. JSON {IsSelected, id =
        // the bill's id, Return}, as advance().
        s.on("HandleUnDealAndSaveData", p -> {
            Map<String, String> msg = s.store.first("Message", "MsgID", p.get("MsgID"), "UserID", p.get("UserID"), "Dealt", "false");
            if (msg == null) {
                return fail("该待办事宜不存在或已处理");
            }
            Map<String, String> bill = s.store.first("Bill", "EntityID", msg.get("EntityID"), "BillID", msg.get("BillID"));
            Keeper keeper = KEEPERS.get(msg.get("EntityID"));
            String wrong = bill == null || keeper == null || p.getOrDefault("BillData", "").isEmpty() ? null
                    : keeper.keep(p, bill, p.get("BillData"));
            if (wrong != null) {
                return fail(wrong);
            }
            s.store.add("Approval", "MsgID", p.get("MsgID"), "UserID", p.get("UserID"), "Approve", p.get("bApprove"),
                    "Opinion", p.get("AproveOpinion"), "BillData", p.get("BillData"), "UserList", p.get("UserList"),
                    "Version", p.get("version"), "ActType", p.get("actType"),
                    "ScanCodeFieldValue", p.getOrDefault("ScanCodeFieldValue", ""));
            msg.put("Dealt", "true");
            opinion(s, p, msg, p.get("AproveOpinion"));
            if (bill != null && Boolean.parseBoolean(p.get("bApprove"))) {
                return ok(advance(s, p, bill, p.get("UserList")));
            }
            if (bill != null) {
                bill.put("Step", "0");
                deal(s, p, bill, "", "");
            }
            return ok(new JSONObject().put("IsSelected", false).put("id", msg.get("BillID")).put("Return", "").toString());
        });
        // Before a submit (MsgID 0: the first step of EntityID) or an approval (the step after the
        // one the message's bill waits at; none for a bill outside the workflow): JSON {IsSelected =
        // the sender chooses that step's dealers, UserList = its users, ';'-separated}.
        s.on("WorkFlowSelectedUser", p -> {
            int next = 1;
            if (num(p.get("MsgID")) != 0) {
                Map<String, String> msg = s.store.first("Message", "MsgID", p.get("MsgID"), "UserID", p.get("UserID"), "Dealt", "false");
                if (msg == null) {
                    return fail("该待办事宜不存在或已处理");
                }
                Map<String, String> bill = s.store.first("Bill", "EntityID", msg.get("EntityID"), "BillID", msg.get("BillID"));
                next = bill == null ? 0 : num(bill.get("Step")) + 1;
            }
            Map<String, String> step = s.store.first("Workflow", "EntityID", p.get("EntityID"), "Step", "" + next);
            return ok(new JSONObject().put("IsSelected", step != null && Boolean.parseBoolean(step.get("Choose")))
                    .put("UserList", step == null ? "" : step.get("Users")).toString());
        });
        // After a save or approval that left the choice open: the users of the step Return names.
        s.on("GetWorkFlowAfterSelectedUserList", p -> {
            for (Map<String, String> step : s.store.rows("Workflow")) {
                if ((step.get("EntityID") + "-" + step.get("Step")).equals(p.get("Return"))) {
                    return ok(step.get("Users"));
                }
            }
            return fail("没有这一步: " + p.get("Return"));
        });
        // The chosen users (UserList, ',' or ';') become the dealers of the bill, which must still
        // wait at the step Return names with none chosen.
        s.on("WorkFlowAfterSelectedUser", p -> {
            Map<String, String> bill = s.store.first("Bill", "EntityID", p.get("EntityID"), "BillID", p.get("BillID"));
            if (bill == null || !(bill.get("EntityID") + "-" + bill.get("Step")).equals(p.get("Return"))
                    || !bill.get("Dealers").isEmpty()) {
                return fail("该单据不需要选择处理人");
            }
            if (p.get("UserList").isEmpty()) {
                return fail("没有选择处理人");
            }
            Map<String, String> step = s.store.first("Workflow", "EntityID", bill.get("EntityID"), "Step", bill.get("Step"));
            deal(s, p, bill, p.get("UserList"), step.get("Name"));
            return ok(bill.get("Dealers"));
        });
        // The bill's dealers (names), its data, opinions and attachments (EntityID and BillID name
        // the bill; SourceID, the to-do item's source, is not needed for that).
        s.on("GetNowDealer", p -> {
            Map<String, String> bill = s.store.first("Bill", "EntityID", p.get("EntityID"), "BillID", p.get("BillID"));
            return bill == null ? fail("单据不存在") : ok(xml(nowDealer(s, bill)));
        });
        // A reply (Content) to the user's to-do message MsgID: kept as an opinion on its bill; the
        // message is dealt with. Answers the opinion's ID.
        s.on("Reply", p -> {
            Map<String, String> msg = s.store.first("Message", "MsgID", p.get("MsgID"), "UserID", p.get("UserID"), "Dealt", "false");
            if (msg == null) {
                return fail("该待办事宜不存在或已处理");
            }
            msg.put("Dealt", "true");
            return ok(opinion(s, p, msg, p.get("Content")).get("ID"));
        });
    }

    /** The bill's dealers (names), its data, opinions and attachments. */
    static GetOneNewsAndOpinions nowDealer(StubServer s, Map<String, String> bill) {
        List<String> names = new ArrayList<>();
        for (String id : bill.get("Dealers").split(";")) {
            Map<String, String> employee = s.store.first("Employee", "EmployeeID", id);
            if (employee != null) {
                names.add(employee.get("Name"));
            }
        }
        GetOneNewsAndOpinions one = new GetOneNewsAndOpinions();
        one.setDealer(String.join(",", names));
        one.setDealData(bill.get("Data"));
        one.setOpinions(new Opinions());
        one.getOpinions().setOpinions(new ArrayList<>());
        for (Map<String, String> r : s.store.rows("Opinion", "EntityID", bill.get("EntityID"), "BillID", bill.get("BillID"))) {
            Opinion o = new Opinion();
            o.setUserID(num(r.get("UserID")));
            o.setUserName(r.get("UserName"));
            o.setContent(r.get("Content"));
            o.setDate(r.get("Date"));
            one.getOpinions().getOpinions().add(o);
        }
        one.setAccessories(new Accessories());
        one.getAccessories().setAccessoryList(new ArrayList<>());
        for (Map<String, String> r : s.store.rows("BillAccessory", "EntityID", bill.get("EntityID"), "BillID", bill.get("BillID"))) {
            Accessory a = new Accessory();
            a.setAccessoriesID(num(r.get("AccessoriesID")));
            a.setFileName(r.get("FileName"));
            a.setFilePath(r.get("FilePath"));
            a.setFileType(r.get("FileType"));
            a.setFileSize(num(r.get("FileSize")));
            one.getAccessories().getAccessoryList().add(a);
        }
        return one;
    }

    /** A new bill of the entity in [Bill]: Step 0, no dealers yet, drafted now by the calling user. */
    static Map<String, String> newBill(StubServer s, Map<String, String> p, String entity, String title) {
        return s.store.add("Bill", "EntityID", entity, "BillID", "" + s.store.nextId("Bill", "BillID"), "Step", "0", "Dealers", "",
                "Drafter", p.get("UserID"), "Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "Title", title);
    }

    /** Fields as the generic bill screen shows them: each a List of Tital and InfoText (null: ""). */
    static String fields(List<String[]> fields) throws Exception {
        StringBuilder xml = new StringBuilder();
        for (String[] field : fields) {
            FlowInfoContentValue value = new FlowInfoContentValue();
            value.setTital(field[0]);
            value.setInfoText(field[1] == null ? "" : field[1]);
            xml.append(xml(value));
        }
        return xml.toString();
    }

    /** Keeps the new attachments (IsNew) that a bill's save sends, with their files (FileData, Base64). */
    static void keepAccessories(StubServer s, Map<String, String> bill, List<Accessory> accessories) {
        for (Accessory a : accessories == null ? new ArrayList<Accessory>() : accessories) {
            if (!a.getIsNew()) {
                continue;
            }
            s.store.add("BillAccessory", "EntityID", bill.get("EntityID"), "BillID", bill.get("BillID"),
                    "AccessoriesID", "" + s.store.nextId("BillAccessory", "AccessoriesID"), "FileName", a.getFileName(),
                    "FilePath", a.getFilePath(), "FileType", a.getFileType(), "FileSize", "" + a.getFileSize(), "FileData", a.getFileData());
        }
    }

    /**
     * Sends the bill on to the next step of its workflow: its dealers are the chosen users
     * (userList) where the step says Choose, else the step's users; none past the last step. Answers
     * JSON {IsSelected = the dealers are still to be chosen, id = the bill's id, Return = the step}.
     */
    static String advance(StubServer s, Map<String, String> p, Map<String, String> bill, String userList) throws Exception {
        String next = "" + (num(bill.get("Step")) + 1);
        Map<String, String> step = s.store.first("Workflow", "EntityID", bill.get("EntityID"), "Step", next);
        boolean choose = step != null && Boolean.parseBoolean(step.get("Choose"));
        bill.put("Step", next);
        deal(s, p, bill, step == null ? "" : choose ? userList : step.get("Users"), step == null ? "" : step.get("Name"));
        return new JSONObject().put("IsSelected", choose && bill.get("Dealers").isEmpty()).put("id", bill.get("BillID"))
                .put("Return", bill.get("EntityID") + "-" + next).toString();
    }

    /** Gives the bill its dealers: the open messages about it are closed, each dealer who is a user gets one. */
    static void deal(StubServer s, Map<String, String> p, Map<String, String> bill, String dealers, String title) {
        bill.put("Dealers", dealers == null ? "" : dealers.replace(',', ';'));
        for (Map<String, String> msg : s.store.rows("Message", "EntityID", bill.get("EntityID"), "BillID", bill.get("BillID"), "Dealt", "false")) {
            msg.put("Dealt", "true");
        }
        for (String id : bill.get("Dealers").split(";")) {
            for (Map<String, String> user : s.store.rows("User", "DbNumber", p.get("DbName"), "EmployeeID", id)) {
                s.store.add("Message", "MsgID", "" + s.store.nextId("Message", "MsgID"), "UserID", user.get("UserID"),
                        "EntityID", bill.get("EntityID"), "BillID", bill.get("BillID"), "Title", title, "Dealt", "false",
                        "SendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
        }
    }

    /** An opinion of the calling user on the bill of the message. */
    private static Map<String, String> opinion(StubServer s, Map<String, String> p, Map<String, String> msg, String content) {
        Map<String, String> employee = s.store.first("Employee", "EmployeeID", s.user(p).get("EmployeeID"));
        return s.store.add("Opinion", "ID", "" + s.store.nextId("Opinion", "ID"), "EntityID", msg.get("EntityID"),
                "BillID", msg.get("BillID"), "UserID", p.get("UserID"), "UserName", employee == null ? "" : employee.get("Name"),
                "Content", content, "Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }
}
