// Part of the stand-in for the property-management web service: the base data lists of an entity
// (GetBaseInfo, payload shape A around BillTypeList XML) and the device rows of a meeting-room booking
// (entity 874), which its screen sends with the approval's bill data.
package stubserver;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jeez.pms.bean.BillTypeBean;
import jeez.pms.bean.BillTypeList;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class MeetingHandlers {

    private static final Pattern DEVICES = Pattern.compile("<Devices\\b[^>]*/>|<Devices\\b.*</Devices>", Pattern.DOTALL);

    static void register(StubServer s) {
        // entityID = the entity whose base data is asked for: its [BaseInfo] rows.
        s.on("GetBaseInfo", p -> {
            BillTypeList list = new BillTypeList();
            list.setBillTypeList(new ArrayList<>());
            for (Map<String, String> r : s.store.rows("BaseInfo", "EntityID", p.get("entityID"))) {
                BillTypeBean bean = new BillTypeBean();
                bean.setValue(Integer.parseInt(r.get("Value")));
                bean.setName(r.get("Name"));
                list.getBillTypeList().add(bean);
            }
            return ok(xml(list));
        });
        // An approval of a meeting-room booking whose bill data carries <Devices>: they take the place
        // of the booking's device rows, then the approval goes on as for any bill.
        StubServer.Method approve = s.method("HandleUnDealAndSaveData");
        s.on("HandleUnDealAndSaveData", p -> {
            Map<String, String> msg = s.store.first("Message", "MsgID", p.get("MsgID"), "UserID", p.get("UserID"), "Dealt", "false");
            Matcher sent = DEVICES.matcher(p.getOrDefault("BillData", ""));
            if (msg != null && "874".equals(msg.get("EntityID")) && sent.find()) {
                Map<String, String> bill = s.store.first("Bill", "EntityID", "874", "BillID", msg.get("BillID"));
                bill.put("Data", DEVICES.matcher(bill.get("Data")).replaceFirst(Matcher.quoteReplacement(sent.group())));
            }
            return approve.call(p);
        });
    }
}
