/*
 * Keeps the downloaded employee list in the Employee table over the shared connection. add appends
 * a batch in one transaction. query filters by name or number, and getIdByname maps a name to an
 * ID. getMaxId gives the highest stored EmployeeID. deleteOne and deleteAll remove rows.
 */
package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Employee;

/**
 * 职员表操作类
 * 
 */
public class EmployeeDb {

	private SQLiteDatabase mdb;
	private final String TBNAME = "Employee";

	public EmployeeDb() {
		this.mdb = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 批量添加职员
	 * 
	 * @param beans
	 */
	public void add(List<Employee> beans) {
		// On any exception the batch is rolled back and only a stack trace is printed, so none of
		// the list is kept.
		try {
			mdb.beginTransaction();
			String sql = MessageFormat
					.format("insert into {0}(EmployeeID,Name,Number,DeptID,DeptName,OrgID) values(?,?,?,?,?,?)",
							TBNAME);
			SQLiteStatement stat = mdb.compileStatement(sql);

			for (Employee b : beans) {
				stat.bindLong(1, b.getEmployeeID());
				// Null texts become empty strings, which also means later LIKE queries can match
				// every row.
				stat.bindString(2, b.getName() == null ? "" : b.getName());
				stat.bindString(3, b.getNumber() == null ? "" : b.getNumber());
				stat.bindLong(4, b.getDeptID());
				stat.bindString(5, b.getDeptName() == null ? "" : b.getDeptName());
				stat.bindLong(6, b.getOrgID());
				stat.executeInsert();
			}

			mdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mdb.endTransaction();
		}
	}

	/**
	 * 按姓名或编号过滤职员（空串取全部）
	 * 
	 * @param filter
	 * @return
	 */
	public List<Employee> query(String filter) {
		List<Employee> list = new ArrayList<Employee>();
		String sql = MessageFormat
				.format("SELECT EmployeeID,Name,Number,DeptID,DeptName,OrgID FROM {0} where Name like ? or Number like ? order by Number asc",
						TBNAME);
		// The filter is wrapped in wildcards. "ab" becomes %ab% and matches both "Tab" and "ab01",
		// while an empty filter gives %% and returns all rows.
		String like = "%" + filter + "%";
		Cursor c = mdb.rawQuery(sql, new String[] { like, like });
		while (c.moveToNext()) {
			Employee e = new Employee();
			e.setEmployeeID(c.getInt(0));
			e.setName(c.getString(1));
			e.setNumber(c.getString(2));
			e.setDeptID(c.getInt(3));
			e.setDeptName(c.getString(4));
			e.setOrgID(c.getInt(5));
			list.add(e);
		}
		c.close();
		return list;
	}

	/**
	 * 根据姓名取职员ID，没有时返回0
	 * 
	 * @param name
	 * @return
	 */
	public int getIdByname(String name) {
		// If several employees share the name, the first row the query yields wins; no match gives
		// 0.
		Cursor c = mdb.rawQuery("select EmployeeID from " + TBNAME + " where Name = ?",
				new String[] { name });
		int id = 0;
		if (c.moveToNext()) {
			id = c.getInt(0);
		}
		c.close();
		return id;
	}

	/**
	 * 获取职员表的最大ID（分页下载的起点）
	 * 
	 * @return
	 */
	public int getMaxId() {
		// Max over an empty table still returns one row holding NULL, which getInt reads as 0, so
		// an empty table gives 0.
		Cursor c = mdb.rawQuery("select Max(EmployeeID) from " + TBNAME, null);
		int maxId = 0;
		if (c.moveToNext()) {
			maxId = c.getInt(0);
		}
		c.close();
		return maxId;
	}

	/**
	 * 删除一个职员
	 * 
	 * @param employeeID
	 */
	public void deleteOne(int employeeID) {
		// Deletes every row with that EmployeeID, including duplicates left by repeated add calls.
		mdb.delete(TBNAME, "EmployeeID = ?", new String[] { employeeID + "" });
	}

	/**
	 * 删除所有
	 */
	public void deleteAll() {
		mdb.delete(TBNAME, null, null);
	}

}
