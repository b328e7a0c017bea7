// Part of the stand-in for the property-management web service: the user's sign-in records
// (payload shape A: a ResponseResult around AttendanceData XML).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jeez.pms.common.Config;
import jeez.pms.mobilesys.attendance.bean.AttendanceBean;
import jeez.pms.mobilesys.attendance.bean.AttendanceData;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class AttendanceHandlers {

    static final int PAGE = 5;

    static void register(StubServer s) {
        // Newest first, between startTime and endTime (either may be empty); maxId = the ID of the
        // last record the app has (0: the first page). Count = all records in the range.
        s.on(Config.GETATTENDANCEDATA, p -> {
            Map<String, String> user = s.user(p);
            if (user == null) {
                return fail("用户不存在");
            }
            String start = p.getOrDefault(Config.ATTENDANCE_STARTTIME, "");
            String end = p.getOrDefault(Config.ATTENDANCE_ENDTIME, "");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> r : s.store.rows("Attendance", "EmployeeID", user.get("EmployeeID"))) {
                String time = r.get("FingerTime");
                if (time.compareTo(start) >= 0 && (end.isEmpty() || time.compareTo(end) <= 0)) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("FingerTime")).thenComparing(r -> num(r.get("ID"))).reversed());
            AttendanceData data = new AttendanceData();
            data.setCount(rows.size());
            int from = 0;
            for (int i = 0; i < rows.size(); i++) {
                if (num(rows.get(i).get("ID")) == num(p.get(Config.ATTENDANCE_MAXID))) {
                    from = i + 1;
                }
            }
            Map<String, String> employee = s.store.first("Employee", "EmployeeID", user.get("EmployeeID"));
            for (Map<String, String> r : rows.subList(from, Math.min(from + PAGE, rows.size()))) {
                AttendanceBean b = new AttendanceBean();
                b.setId(num(r.get("ID")));
                b.seteName(employee == null ? "" : employee.get("Name"));
                b.settName(r.get("TName"));
                b.setFingerTime(r.get("FingerTime"));
                data.getList().add(b);
            }
            return ok(xml(data));
        });
    }
}
