/*
 * Caches each user's warehouses in the WareHouse table over the shared connection. add appends a
 * batch tagged with the user ID, and query reads that user's rows back in insertion order.
 * deleteAll clears the table for every user.
 */
package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;

/**
 * 仓库表操作类
 * 
 */
public class WareHouseDb {

	private SQLiteDatabase mdb;
	private final String TBNAME = "WareHouse";

	public WareHouseDb() {
		this.mdb = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 批量添加用户的仓库
	 * 
	 * @param beans
	 * @param userID
	 */
	public void add(List<ContentValue> beans, int userID) {
		// On any exception the whole batch is rolled back and only a stack trace is printed. add
		// does not remove a user's earlier rows, so repeated calls append duplicates.
		try {
			mdb.beginTransaction();
			String sql = MessageFormat
					.format("insert into {0}(Value,Text,Tag,UserID) values(?,?,?,?)",
							TBNAME);
			SQLiteStatement stat = mdb.compileStatement(sql);

			for (ContentValue b : beans) {
				stat.bindLong(1, b.getValue());
				stat.bindString(2, b.getText() == null ? "" : b.getText());
				stat.bindString(3, b.getTag() == null ? "" : b.getTag());
				stat.bindLong(4, userID);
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
	 * 查询用户的仓库
	 * 
	 * @param userID
	 * @return
	 */
	public List<ContentValue> query(int userID) {
		List<ContentValue> list = new ArrayList<ContentValue>();
		String sql = MessageFormat
				.format("SELECT Value,Text,Tag FROM {0} where UserID = ? order by _id asc",
						TBNAME);
		// Only rows tagged with this userID are returned; the order by _id keeps the order in
		// which add inserted them.
		Cursor c = mdb.rawQuery(sql, new String[] { userID + "" });
		while (c.moveToNext()) {
			ContentValue cv = new ContentValue();
			cv.setValue(c.getInt(0));
			cv.setText(c.getString(1));
			cv.setTag(c.getString(2));
			list.add(cv);
		}
		c.close();
		return list;
	}

	/**
	 * 删除所有
	 */
	public void deleteAll() {
		// Removes the rows of all users, not only the current one.
		mdb.delete(TBNAME, null, null);
	}

}
