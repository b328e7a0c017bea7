/*
 * Seeds the local Employee table with five employees of department 2 before each test, then opens
 * WorkerSelectActivity through open() in single or more mode and reads the result it sets. The
 * search box filters rows by number or by name. A pick returns result code 1, as a serialized
 * Employee in single mode or as semicolon-joined ids and names in more mode. A key extra of
 * comma-separated ids narrows the rows to those candidates, all checked at the start.
 */
package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import jeez.pms.bean.Employee;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;

/** The employee picker over the local Employee table, as the bill screens open it. */
@RunWith(RobolectricTestRunner.class)
public class WorkerSelectActivityTest {

    /**
     * Inserts the five employees and closes the database afterwards, so the activity opens its own
     * connection.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        List<Employee> list = new ArrayList<>();
        String[] names = {"张三", "李四", "王五", "赵六", "周九"};
        // Ids 101 to 104 and 107; each number is "E" plus the id, so 104 gets E104.
        int[] ids = {101, 102, 103, 104, 107};
        for (int i = 0; i < ids.length; i++) {
            Employee e = new Employee();
            e.setEmployeeID(ids[i]);
            e.setName(names[i]);
            e.setNumber("E" + ids[i]);
            e.setDeptID(2);
            list.add(e);
        }
        new EmployeeDb().add(list);
        DatabaseManager.getInstance().closeDatabase();
    }

    /** Single: the employee found by the search box comes back whole, result code 1. */
    @Test
    public void singleReturnsTheEmployee() {
        // Searching E104 matches one employee by number, leaving a single row at position 0.
        WorkerSelectActivity activity = open(new Intent().putExtra("param", "single"));
        ((EditText) activity.findViewById(R.id.et_search)).setText("E104");
        ListView lv = activity.findViewById(R.id.lv_employee);
        assertEquals(1, lv.getCount());
        lv.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, shadow.getResultCode());
        Employee e = (Employee) shadow.getResultIntent().getSerializableExtra("employee");
        assertEquals(104, e.getEmployeeID());
        assertEquals("赵六", e.getName());
    }

    /** More: confirming with none checked returns no data; under a search it returns the checks out of view too. */
    @Test
    public void moreReturnsCheckedIds() {
        // With no search all five employees are listed.
        WorkerSelectActivity activity = open(new Intent().putExtra("param", "more"));
        ListView lv = activity.findViewById(R.id.lv_employee);
        assertEquals(5, lv.getCount());
        // Confirming with nothing checked leaves the result intent null.
        activity.findViewById(R.id.bt_confirm).performClick();
        assertNull(shadowOf(activity).getResultIntent());
        // Row 1 (102) is checked, then a search narrows the list to one row (107), which is
        // checked too; confirm returns both, the checked row hidden by the search included, as
        // "102;107" with the matching names.
        lv.performItemClick(null, 1, 1);
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("周");
        lv.performItemClick(null, 0, 0);
        activity.findViewById(R.id.bt_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, shadow.getResultCode());
        assertEquals("102;107", shadow.getResultIntent().getStringExtra("id"));
        assertEquals("李四;周九", shadow.getResultIntent().getStringExtra("name"));
    }

    /** The workflow's candidates (key) are the only ones offered, before a submit as after it, all checked. */
    @Test
    public void keyOffersTheCandidatesOnly() {
        // Key "103,107" uses commas; the rows are those two, both checked, and clicking row 0
        // unchecks 103 so only "107" comes back.
        WorkerSelectActivity activity = open(new Intent().putExtra("param", "more").putExtra("key", "103,107"));
        ListView lv = activity.findViewById(R.id.lv_employee);
        assertEquals(2, lv.getCount());
        assertEquals(2, lv.getCheckedItemCount());
        lv.performItemClick(null, 0, 0);
        activity.findViewById(R.id.bt_confirm).performClick();
        assertEquals("107", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }

    /**
     * Adds WorkerSelectActivity as the component to an intent that carries only the mode extras,
     * then builds the activity and runs it through setup.
     */
    private static WorkerSelectActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), WorkerSelectActivity.class);
        return Robolectric.buildActivity(WorkerSelectActivity.class, intent).setup().get();
    }
}
