// Part of the stand-in for the property-management web service: system profile values and function
// rights (payload shape A: a ResponseResult around SystemProfile / Authority XML).
package stubserver;

import java.util.ArrayList;
import java.util.Map;

import jeez.pms.bean.authority.Authority;
import jeez.pms.bean.authority.CheckAccess;
import jeez.pms.bean.authority.SystemProfile;
import jeez.pms.bean.authority.SystemProfileValue;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class RightHandlers {

    static void register(StubServer s) {
        s.on("GetSystemProfileValueById", p -> {
            Map<String, String> row = s.store.first("SystemProfile", "ID", p.get("sysprofileId"));
            if (row == null) {
                return fail("没有这个系统参数: " + p.get("sysprofileId"));
            }
            SystemProfileValue value = new SystemProfileValue();
            value.setSystemProfile(Boolean.parseBoolean(row.get("Value")));
            SystemProfile profile = new SystemProfile();
            profile.setList(new ArrayList<>());
            profile.getList().add(value);
            return ok(xml(profile));
        });
        // The rights the calling user has on the page AccessId.
        s.on("CheckAccessByAccessIds", p -> {
            Authority authority = new Authority();
            authority.setList(new ArrayList<>());
            for (Map<String, String> r : s.store.rows("Access", "UserID", p.get("UserID"), "AccessId", p.get("AccessId"))) {
                CheckAccess access = new CheckAccess();
                access.setNumber(r.get("Number"));
                authority.getList().add(access);
            }
            return ok(xml(authority));
        });
    }
}
