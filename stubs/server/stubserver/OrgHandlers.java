// Part of the stand-in for the property-management web service: departments and employees
// of the calling company (DbName), as payload shape B, the raw Depts / Employees XML; "" when there
// is nothing.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.Dept;
import jeez.pms.bean.Depts;
import jeez.pms.bean.Employee;
import jeez.pms.bean.Employees;

import static stubserver.StubServer.num;
import static stubserver.StubServer.xml;

class OrgHandlers {

    static final int PAGE = 5;

    static void register(StubServer s) {
        s.on("GetDepartmentList2", p -> {
            Depts depts = new Depts();
            depts.setList(new ArrayList<>());
            for (Map<String, String> r : s.store.rows("Dept", "DbNumber", p.get("DbName"))) {
                Dept d = new Dept();
                d.setDeptID(num(r.get("DeptID")));
                d.setNumber(r.get("Number"));
                d.setName(r.get("Name"));
                d.setParentID(num(r.get("ParentID")));
                d.setOrgID(num(r.get("OrgID")));
                depts.getList().add(d);
            }
            return depts.getList().isEmpty() ? "" : xml(depts);
        });
        // Value = the largest EmployeeID the app has: the next page of employees after it.
        s.on("GetEmployeeList2ByPage", p -> {
            List<Map<String, String>> page = new ArrayList<>();
            for (Map<String, String> r : s.store.rows("Employee", "DbNumber", p.get("DbName"), "IsDelete", "false")) {
                if (num(r.get("EmployeeID")) > num(p.get("Value"))) {
                    page.add(r);
                }
            }
            page.sort((a, b) -> num(a.get("EmployeeID")) - num(b.get("EmployeeID")));
            return employees(s, page.subList(0, Math.min(PAGE, page.size())));
        });
        // The employees changed (or deleted) after filtrationTime; all of them when it is empty.
        s.on("GetNewEmployeeListByfiltrationTime", p -> {
            List<Map<String, String>> changed = new ArrayList<>();
            for (Map<String, String> r : s.store.rows("Employee", "DbNumber", p.get("DbName"))) {
                if (r.get("UpdateTime").compareTo(p.getOrDefault("filtrationTime", "")) > 0) {
                    changed.add(r);
                }
            }
            return employees(s, changed);
        });
    }

    /** The rows as Employees, with the latest change of all employees as FiltrationTime. */
    private static String employees(StubServer s, List<Map<String, String>> rows) throws Exception {
        if (rows.isEmpty()) {
            return "";
        }
        Employees employees = new Employees();
        employees.setList(new ArrayList<>());
        String latest = "";
        for (Map<String, String> r : s.store.rows("Employee")) {
            latest = r.get("UpdateTime").compareTo(latest) > 0 ? r.get("UpdateTime") : latest;
        }
        employees.setFiltrationTime(latest);
        for (Map<String, String> r : rows) {
            Employee e = new Employee();
            e.setEmployeeID(num(r.get("EmployeeID")));
            e.setNumber(r.get("Number"));
            e.setName(r.get("Name"));
            e.setDeptID(num(r.get("DeptID")));
            Map<String, String> dept = s.store.first("Dept", "DeptID", r.get("DeptID"));
            e.setDeptName(dept == null ? "" : dept.get("Name"));
            e.setOrgID(num(r.get("OrgID")));
            e.setIsDelete(Boolean.parseBoolean(r.get("IsDelete")));
            employees.getList().add(e);
        }
        return xml(employees);
    }
}
