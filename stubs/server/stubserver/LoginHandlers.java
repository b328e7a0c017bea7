// Part of the stand-in for the property-management web service: the login (UserLogin, payload shape A
// with a LoginInfo: the user's PersonalData, from [PersonalInfo] as far as it has the employee, the
// company's SysProfile and NotWfWorkFlowDefID).
package stubserver;

import java.util.Map;

import jeez.pms.bean.LoginInfo;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.SysProfile;

import org.simpleframework.xml.core.Persister;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class LoginHandlers {

    static void register(StubServer s) {
        // DbName = the DbNumber the company lookup gave, UserNumber = [User] Number, Password.
        s.on("UserLogin", p -> {
            Map<String, String> user = s.store.first("User", "DbNumber", p.get("DbName"), "Number", p.get("UserNumber"));
            if (user == null || !user.get("Password").equals(p.get("Password"))) {
                return fail("用户名或密码错误");
            }
            Map<String, String> employee = s.store.first("Employee", "EmployeeID", user.get("EmployeeID"));
            PersonalData data = new PersonalData();
            data.setUserID(num(user.get("UserID")));
            data.setEmployeeID(num(user.get("EmployeeID")));
            data.setDepartmentID(num(employee.get("DeptID")));
            data.setName(employee.get("Name"));
            data.setDeptName(s.store.first("Dept", "DeptID", employee.get("DeptID")).get("Name"));
            Map<String, String> personal = s.store.first("PersonalInfo", "EmployeeID", user.get("EmployeeID"));
            if (personal != null) {
                data.setGangWei(personal.get("GangWei"));
                data.setEmail(personal.get("Email"));
                data.setPhone(personal.get("Phone"));
                data.setMobile(personal.get("Mobile"));
                data.setBirthday(personal.get("Birthday"));
                data.setBirthaddress(personal.get("Birthaddress"));
                data.setAddress(personal.get("Address"));
            }
            Map<String, String> row = s.store.first("SysProfile", "DbNumber", p.get("DbName"));
            StringBuilder profile = new StringBuilder("<SysProfile>");
            for (Map.Entry<String, String> e : row.entrySet()) {
                profile.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
            }
            LoginInfo info = new LoginInfo();
            info.setPersonalData(data);
            info.setSysProfile(new Persister().read(SysProfile.class, profile.append("</SysProfile>").toString(), false));
            info.setNotWfWorkFlowDefID(Boolean.parseBoolean(row.get("NotWfWorkFlowDefID")));
            return ok(xml(info));
        });
    }
}
