// Part of the stand-in for the property-management web service: the time machines, the sign-ins on
// them and the user's sign-in records, the punch records with missing punches and the re-punch bill
// (payload shape A: a ResponseResult around the XML or JSON).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.TimeMachine;
import jeez.pms.bean.TimeMachines;
import jeez.pms.common.Config;
import jeez.pms.mobilesys.attendance.bean.AttendanceBean;
import jeez.pms.mobilesys.attendance.bean.AttendanceData;
import jeez.pms.mobilesys.attendance.bean.RePunchBillBean;
import jeez.pms.mobilesys.attendance.bean.RePunchItem;
import jeez.pms.mobilesys.attendance.bean.RePunchList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xml;

class AttendanceHandlers {

    /** The detail rows of a re-punch bill's XML, which RePunchBillBean leaves unmapped. */
    @Root(name = "Bill", strict = false)
    static class RePunchDetails {
        @ElementList(name = "RePunchItems", entry = "List", required = false)
        List<RePunchItem> items = new ArrayList<>();
    }

    static final int PAGE = 5;
    static final int RECORD_PAGE = 20;
    static final String MISSING = "缺卡";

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
    
        // All time machines of the company with their coordinates (0: none known).
        s.on("GetTimeMachine", p -> {
            TimeMachines machines = new TimeMachines();
            machines.setList(new ArrayList<>());
            for (Map<String, String> r : s.store.rows("TimeMachine")) {
                TimeMachine t = new TimeMachine();
                t.setTimeMachineID(num(r.get("TimeMachineID")));
                t.setCardNumber(r.get("CardNumber"));
                t.setTimeMachineName(r.get("TimeMachineName"));
                t.setLatitude(Double.parseDouble(r.get("Latitude")));
                t.setLongitude(Double.parseDouble(r.get("Longitude")));
                machines.getList().add(t);
            }
            return ok(xml(machines));
        });
        // A sign-in of the calling user's employee on the machine (TimeMachineID with its
        // CardNumber) now, kept in [Attendance] with where the phone stood.
        s.on("AddMobileKaoQin", p -> {
            Map<String, String> user = s.user(p);
            Map<String, String> machine = s.store.first("TimeMachine", "TimeMachineID", p.get("TimeMachineID"), "CardNumber", p.get("CardNumber"));
            if (user == null || machine == null) {
                return fail(user == null ? "用户不存在" : "考勤机不存在");
            }
            Map<String, String> row = s.store.add("Attendance", "ID", "" + s.store.nextId("Attendance", "ID"),
                    "EmployeeID", user.get("EmployeeID"), "TName", machine.get("TimeMachineName"),
                    "FingerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "Longitude", p.get("Longitude"), "Latitude", p.get("Latitude"));
            return ok(row.get("ID"));
        });
        // The punch records of EmployeeID whose scheduled start lies between startTime and endTime
        // and that miss a punch, by ID after maxId.
        s.on("GetTimeRecordlist", p -> {
            RePunchList list = new RePunchList();
            for (Map<String, String> r : s.store.rows("TimeRecord", "EmployeeID", p.get("EmployeeID"))) {
                String should = r.get("ShouldBeginDate");
                if (num(r.get("ID")) > num(p.get("maxId")) && should.compareTo(p.get("startTime")) >= 0
                        && should.compareTo(p.get("endTime")) <= 0
                        && (MISSING.equals(r.get("StartRecord")) || MISSING.equals(r.get("EndRecord")))
                        && list.getList().size() < RECORD_PAGE) {
                    RePunchItem item = new RePunchItem();
                    item.setId(num(r.get("ID")));
                    item.setBeginDate(r.get("BeginDate"));
                    item.setStartRecord(r.get("StartRecord"));
                    item.setShouldBeginDate(should);
                    item.setEndDate(r.get("EndDate"));
                    item.setEndRecord(r.get("EndRecord"));
                    item.setShouldEndDate(r.get("ShouldEndDate"));
                    list.getList().add(item);
                }
            }
            list.setCount(list.getList().size());
            return ok(xml(list));
        });
        // Saves a re-punch bill (Value: its XML, kept as the bill's data with the fields the generic
        // bill screen shows) as the calling user's and sends it into its workflow with the dealers it
        // names (UserList); answers as WorkflowHandlers.advance.
        s.on("AddWorkClassMend", p -> {
            RePunchBillBean bean = new Persister().read(RePunchBillBean.class, p.get("Value"), false);
            Map<String, String> employee = s.store.first("Employee", "EmployeeID", "" + bean.getEmployeeID());
            if (employee == null) {
                return fail("申请人不存在");
            }
            // what the generic bill screen shows, as fields under the bill's root: one a detail row too
            List<String[]> shown = new ArrayList<>(Arrays.asList(new String[][] {{"申请人", employee.get("Name")},
                    {"申请日期", bean.getApplyDate()}, {"开始时间", bean.getBeginTime()}, {"结束时间", bean.getEndTime()},
                    {"原因", bean.getDescription()}}));
            for (RePunchItem item : new Persister().read(RePunchDetails.class, p.get("Value"), false).items) {
                shown.add(new String[] {"补打明细", item.getShouldBeginDate() + " " + item.getStartRecord() + "，"
                        + item.getShouldEndDate() + " " + item.getEndRecord()});
            }
            String data = p.get("Value");
            data = data.substring(0, data.lastIndexOf("</")) + WorkflowHandlers.fields(shown) + data.substring(data.lastIndexOf("</"));
            Map<String, String> bill = WorkflowHandlers.newBill(s, p, "2271028", "考勤补打 " + employee.get("Name"));
            bill.put("Data", data);
            return ok(WorkflowHandlers.advance(s, p, bill, bean.getUserList()));
        });
    }
}
