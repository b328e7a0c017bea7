/*
 * Stores, per user and per requested entity ID, the refresh times the server returned. getSync
 * reads them back to tell whether and when a table was synced. save replaces them after a sync.
 * The user ID is fixed in the constructor and bound as text into every query.
 */
package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Sync;

/**
 * 同步时间表操作类：按用户和请求的实体ID保存服务器给的各表刷新时间
 * 
 */
public class SyncDb {

	private SQLiteDatabase mdb;
	private final String TBNAME = "Sync";

	private String mUserID;

	public SyncDb(String userID) {
		this.mdb = DatabaseManager.getInstance().openDatabase();
		this.mUserID = userID;
	}

	/**
	 * 本地保存的同步时间，没有时返回空列表（即从未同步）
	 * 
	 * @param entityID
	 * @return
	 */
	public List<Sync> getSync(String entityID) {
		List<Sync> list = new ArrayList<Sync>();
		String sql = MessageFormat
				.format("SELECT EntityID,InsertTime,UpdateTime,DeleteTime FROM {0} where UserID = ? and RefreshID = ?",
						TBNAME);
		// UserID and RefreshID are TEXT columns, so the arguments must match the stored strings
		// exactly.
		Cursor c = mdb.rawQuery(sql, new String[] { mUserID, entityID });
		while (c.moveToNext()) {
			Sync s = new Sync();
			s.setEntityID(c.getInt(0));
			// The times were stored with bindLong but are read with getInt.
			s.setInsertTime(c.getInt(1));
			s.setUpdateTime(c.getInt(2));
			s.setDeleteTime(c.getInt(3));
			list.add(s);
		}
		c.close();
		return list;
	}

	/**
	 * 同步完成后，用服务器的列表替换本地的同步时间
	 * 
	 * @param entityID
	 * @param syncs
	 */
	public void save(String entityID, List<Sync> syncs) {
		// Delete and insert share one transaction. A failed insert rolls back to the previous
		// times, and the error is only printed. An empty list leaves no rows, which getSync then
		// reports as never synced.
		try {
			mdb.beginTransaction();
			mdb.delete(TBNAME, "UserID = ? and RefreshID = ?", new String[] { mUserID, entityID });
			String sql = MessageFormat
					.format("insert into {0}(UserID,RefreshID,EntityID,InsertTime,UpdateTime,DeleteTime) values(?,?,?,?,?,?)",
							TBNAME);
			SQLiteStatement stat = mdb.compileStatement(sql);

			for (Sync b : syncs) {
				stat.bindString(1, mUserID);
				stat.bindString(2, entityID);
				stat.bindLong(3, b.getEntityID());
				stat.bindLong(4, b.getInsertTime());
				stat.bindLong(5, b.getUpdateTime());
				stat.bindLong(6, b.getDeleteTime());
				stat.executeInsert();
			}

			mdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mdb.endTransaction();
		}
	}

}
