// Part of the stand-in for the property-management web service: the to-do list and the generic bill
// screen (payload shape A). A to-do item is an open [Message] of the calling user (see
// WorkflowHandlers); its bill is the [Bill] row it names.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.bean.WorkItemInfos;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class TodoHandlers {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        // Type 1: my applications (ApplicationHandlers). Type 2: the user's open to-do messages, newest first, PAGE_SIZE of them after LastID (0: from
        // the newest; each item's LastID is its MsgID). Each is an Undeal whose ExtendData is
        // "EntityID,BillID" of its bill.
        s.on("GetWorkDataList", p -> {
            if (ApplicationHandlers.MY_APPLICATIONS.equals(p.get("Type"))) {
                return ApplicationHandlers.myApplications(s, p);
            }
            if (num(p.get("Type")) != 2) {
                return fail("不支持的列表类型: " + p.get("Type"));
            }
            List<Map<String, String>> messages = s.store.rows("Message", "UserID", p.get("UserID"), "Dealt", "false");
            messages.sort((a, b) -> num(b.get("MsgID")) - num(a.get("MsgID")));
            WorkItemInfos page = new WorkItemInfos();
            page.setList(new ArrayList<>());
            int lastID = num(p.get("LastID"));
            for (Map<String, String> msg : messages) {
                if ((lastID == 0 || num(msg.get("MsgID")) < lastID) && page.getList().size() < PAGE_SIZE) {
                    Undeal undeal = new Undeal();
                    undeal.setMsgID(num(msg.get("MsgID")));
                    undeal.setSourceID(msg.get("MsgID"));
                    undeal.setExtendData(msg.get("EntityID") + "," + msg.get("BillID"));
                    WorkItemInfo item = new WorkItemInfo();
                    item.setEntityID(num(msg.get("EntityID")));
                    item.setLastID(undeal.getMsgID());
                    item.setSubject(msg.get("Title"));
                    item.setContent(msg.get("Title"));
                    item.setSendTime(msg.getOrDefault("SendTime", ""));
                    item.setGroupType(groupType(item.getSendTime()));
                    item.setExtendData(undeal.getExtendData());
                    item.setEntity(undeal);
                    page.getList().add(item);
                }
            }
            return ok(page.getList().isEmpty() ? "" : xml(page));
        });
        // The bill of the user's to-do message MsgID (or, with none, the bill BillID) as GetNowDealer
        // answers it: its data is the list of fields the generic bill screen shows.
        s.on("GetFlowInfo", p -> {
            Map<String, String> bill;
            if (num(p.get("MsgID")) != 0) {
                Map<String, String> msg = s.store.first("Message", "MsgID", p.get("MsgID"), "UserID", p.get("UserID"));
                if (msg == null) {
                    return fail("该待办事宜不存在");
                }
                bill = s.store.first("Bill", "EntityID", msg.get("EntityID"), "BillID", msg.get("BillID"));
            } else {
                bill = s.store.first("Bill", "BillID", p.get("BillID"));
            }
            if (bill == null) {
                return fail("单据不存在");
            }
            Map<String, String> q = new HashMap<>(p);
            q.put("EntityID", bill.get("EntityID"));
            q.put("BillID", bill.get("BillID"));
            return s.method("GetNowDealer").call(q);
        });
    }

    /** 0 sent today, 1 yesterday, 2 earlier (or unknown). */
    private static int groupType(String sendTime) {
        Calendar day = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < 2; i++, day.add(Calendar.DAY_OF_MONTH, -1)) {
            if (sendTime.startsWith(f.format(day.getTime()))) {
                return i;
            }
        }
        return 2;
    }
}
