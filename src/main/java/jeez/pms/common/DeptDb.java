/*
 * Reads and writes the Dept table over the shared connection opened in the constructor. insert
 * appends a batch without checking existing DeptID values, so inserting the same list twice
 * doubles the rows unless deleteAll runs first. query returns every department sorted by Number.
 */
package jeez.pms.common;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import android.database.Cursor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Dept;

/**
 * 部门表操作类
 * 
 */
public class DeptDb {

	private SQLiteDatabase mdb;
	private final String TBNAME = "Dept";

	public DeptDb() {
		this.mdb = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 批量添加部门
	 * 
	 * @param beans
	 */
	public void insert(List<Dept> beans) {
		// An exception is printed and swallowed. setTransactionSuccessful is then skipped, so
		// endTransaction rolls back the whole batch and the caller receives no error.
		try {
			mdb.beginTransaction();
			String sql = MessageFormat
					.format("insert into {0}(DeptID,Name,Number,ParentID,OrgID) values(?,?,?,?,?)",
							TBNAME);
			SQLiteStatement stat = mdb.compileStatement(sql);

			for (Dept b : beans) {
				stat.bindLong(1, b.getDeptID());
				// Null texts are stored as empty strings because bindString rejects null.
				stat.bindString(2, b.getName() == null ? "" : b.getName());
				stat.bindString(3, b.getNumber() == null ? "" : b.getNumber());
				stat.bindLong(4, b.getParentID());
				stat.bindLong(5, b.getOrgID());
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
	 * 所有部门，按编号排序
	 */
	public List<Dept> query() {
		List<Dept> list = new ArrayList<Dept>();
		// Only DeptID, Name and Number are read back; ParentID and OrgID are left unset on the
		// returned beans.
		Cursor c = mdb.rawQuery("select DeptID,Name,Number from " + TBNAME + " order by Number asc", null);
		while (c.moveToNext()) {
			Dept d = new Dept();
			d.setDeptID(c.getInt(0));
			d.setName(c.getString(1));
			d.setNumber(c.getString(2));
			list.add(d);
		}
		c.close();
		return list;
	}

	/**
	 * 删除所有
	 */
	public void deleteAll() {
		mdb.delete(TBNAME, null, null);
	}

}
