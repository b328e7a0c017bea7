package jeez.pms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jeez.pms.bean.Employee;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    @Before
    public void setUp() {
        DatabaseManager.initializeInstance(new DbHelper(RuntimeEnvironment.getApplication()));
    }

    /** The shared db stays open while a user holds it; an extra close, here or on another thread, changes nothing. */
    @Test
    public void openCounter() throws Exception {
        DatabaseManager m = DatabaseManager.getInstance();
        SQLiteDatabase db = m.openDatabase();
        m.openDatabase();
        m.closeDatabase();
        assertTrue(db.isOpen());
        Thread download = new Thread(m::closeDatabase); // a download task's extra close in its finally
        download.start();
        download.join();
        assertTrue(db.isOpen());
        m.closeDatabase();
        assertFalse(db.isOpen());
        m.closeDatabase(); // one close too many, as DownloadEmployeesByPageAsync's finally does
        SQLiteDatabase again = m.openDatabase();
        assertTrue(again.isOpen());
        m.closeDatabase();
        assertFalse(again.isOpen());
    }

    private static Employee employee(int id, String name) {
        Employee e = new Employee();
        e.setEmployeeID(id);
        e.setName(name);
        return e;
    }

    /** getMaxId is the paging cursor: numeric (100 > 9), and it falls back after an incremental delete. */
    @Test
    public void employeePagingCursor() {
        EmployeeDb db = new EmployeeDb();
        assertEquals(0, db.getMaxId());
        db.add(Arrays.asList(employee(9, "张三"), employee(100, "李四")));
        assertEquals(100, db.getMaxId());
        assertEquals(9, db.getIdByname("张三"));
        db.deleteOne(100);
        assertEquals(9, db.getMaxId());
        assertEquals(0, db.getIdByname("李四"));
        DatabaseManager.getInstance().closeDatabase();
    }
}
