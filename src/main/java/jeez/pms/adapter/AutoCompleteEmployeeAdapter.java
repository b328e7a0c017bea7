/*
 * Builds suggestion rows for an employee box from the local employee table: find runs on the
 * filter's worker thread, queries by the typed text and turns each employee into "number(name)".
 */
package jeez.pms.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Employee;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;

/**
 * 职员输入框的提示：在本地职员表里查（EmployeeDb.query），每行“编号(姓名)”。
 * 构造时的资源、列表、字段和标志按调用者的写法传入，提示只看输入的文字。
 */
public class AutoCompleteEmployeeAdapter extends AutoCompleteListAdapter<String> {

    public AutoCompleteEmployeeAdapter(Context context, int resource, List<Employee> employees, String field, int flag) {
        super(context);
    }

    @Override
    protected List<String> find(String key) {
        List<String> rows = new ArrayList<String>();
        for (Employee employee : new EmployeeDb().query(key)) {
            rows.add(employee.getNumber() + "(" + employee.getName() + ")");
        }
        // Closes the shared database once the query's employees have been copied into strings.
        DatabaseManager.getInstance().closeDatabase();
        return rows;
    }
}
