/*
 * Holds lookup lists in the ItemType table, one list per Kind value, over the shared connection.
 * add swaps one kind's list for a new one, and getItemType reads a list back in the order it was
 * inserted.
 */
package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Type;

/**
 * 类别表操作类（Kind=2 为故障类型）
 * 
 */
public class ItemTypeDb {

	private SQLiteDatabase mdb;
	private final String TBNAME = "ItemType";

	public ItemTypeDb() {
		this.mdb = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 替换某一类的全部类别
	 * 
	 * @param beans
	 * @param kind
	 */
	public void add(List<Type> beans, int kind) {
		// The delete and the inserts share one transaction. If any insert fails, the rollback
		// restores the old list for that kind, and the error is only printed.
		try {
			mdb.beginTransaction();
			mdb.delete(TBNAME, "Kind = ?", new String[] { kind + "" });
			String sql = MessageFormat.format("insert into {0}(ID,Name,Kind) values(?,?,?)", TBNAME);
			SQLiteStatement stat = mdb.compileStatement(sql);

			for (Type b : beans) {
				stat.bindLong(1, b.getID());
				stat.bindString(2, b.getName() == null ? "" : b.getName());
				stat.bindLong(3, kind);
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
	 * 取某一类的类别，没有时返回空列表
	 * 
	 * @param kind
	 * @return
	 */
	public List<Type> getItemType(int kind) {
		List<Type> list = new ArrayList<Type>();
		// _id grows with each insert, so rows come back in the order of the list last passed to
		// add.
		String sql = MessageFormat.format("SELECT ID,Name FROM {0} where Kind = ? order by _id asc", TBNAME);
		Cursor c = mdb.rawQuery(sql, new String[] { kind + "" });
		while (c.moveToNext()) {
			Type t = new Type();
			t.setID(c.getInt(0));
			t.setName(c.getString(1));
			list.add(t);
		}
		c.close();
		return list;
	}

}
