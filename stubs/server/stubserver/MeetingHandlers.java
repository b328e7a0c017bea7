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
        // of the booking's device rows.
        WorkflowHandlers.KEEPERS.put("874", (p, bill, data) -> {
            Matcher sent = DEVICES.matcher(data);
            if (sent.find()) {
                bill.put("Data", DEVICES.matcher(bill.get("Data")).replaceFirst(Matcher.quoteReplacement(sent.group())));
            }
            return null;
        });
    }
}
