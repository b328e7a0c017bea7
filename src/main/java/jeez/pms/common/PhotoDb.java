/*
 * Reads the photo file names stored for an offline bill from the Photo table, through a connection
 * opened in the constructor and released by close.
 */
package jeez.pms.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线单据的照片表操作类
 * 
 */
public class PhotoDb {

	private SQLiteDatabase mdb;
	private final String TBNAME = "Photo";

	public PhotoDb(Context context) {
		this.mdb = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 取离线单据的照片文件名
	 * 
	 * @param kid
	 * @return
	 */
	public List<String> getTempFileNameByKid(int kid) {
		List<String> list = new ArrayList<String>();
		// The order by ID returns the names in the order they were inserted; an unknown Kid gives
		// an empty list.
		Cursor c = mdb.rawQuery("select FileName from " + TBNAME + " where Kid = ? order by ID asc",
				new String[] { kid + "" });
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	/**
	 * Pairs with the open in the constructor, releasing one count of the shared connection.
	 */
	public void close() {
		DatabaseManager.getInstance().closeDatabase();
	}

}
