// Part of the stand-in for the property-management web service: what the offline sync asks for,
// table refresh times (payload shape B: a raw JSON array) and the user's plans (shape A, JSON).
package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import jeez.pms.common.Config;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;

class SyncHandlers {

    static void register(StubServer s) {
        // Value = a refresh id: the refresh times of the tables behind it.
        s.on(Config.GETTABLEREFRESHTIMEFUNCBYID, p -> {
            JSONArray array = new JSONArray();
            for (Map<String, String> r : s.store.rows("TableRefresh", "RefreshID", p.get("Value"))) {
                array.put(new JSONObject().put("EntityID", num(r.get("EntityID")))
                        .put("InsertTime", num(r.get("InsertTime")))
                        .put("UpdateTime", num(r.get("UpdateTime")))
                        .put("DeleteTime", num(r.get("DeleteTime"))));
            }
            return array.toString();
        });
        s.on("GetPlanManage", p -> {
            JSONArray array = new JSONArray();
            for (Map<String, String> r : s.store.rows("PlanManage", "UserID", p.get("UserID"))) {
                array.put(new JSONObject().put("ID", num(r.get("ID"))).put("Code", r.get("Code")).put("Name", r.get("Name")));
            }
            return array.length() == 0 ? fail("没有要下载的数据哦!") : ok(array.toString());
        });
    }
}
