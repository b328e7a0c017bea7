/*
 * Hands one shared SQLiteDatabase to every Db class through reference counting. initializeInstance
 * must run before getInstance, which otherwise throws. Each openDatabase raises a global count and
 * a per-thread count, and reopens the connection when needed. closeDatabase closes the connection
 * only when the global count falls to zero. For example, two opens on thread A and one on thread B
 * give a count of 3. If B then closes twice, its second close is ignored and the connection stays
 * open for A.
 */
package jeez.pms.common;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库连接管理：所有Db类共用一个连接，按打开次数计数，计数归零时关闭
 * 
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private static SQLiteOpenHelper mDatabaseHelper;

	private int mOpenCounter;
	// 每个线程各自的打开次数：某线程多关一次时，不会关掉其他线程正在用的连接
	private final ThreadLocal<int[]> mThreadOpens = new ThreadLocal<int[]>() {
		@Override
		protected int[] initialValue() {
			return new int[1];
		}
	};
	private SQLiteDatabase mDatabase;

	/**
	 * A second call replaces the instance, so the counts restart at zero and any connection opened
	 * earlier is no longer tracked.
	 */
	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		instance = new DatabaseManager();
		mDatabaseHelper = helper;
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		mOpenCounter++;
		mThreadOpens.get()[0]++;
		// 第一次打开，或被直接关闭过（如UIRightDb.close()）时重新打开
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		// 调用方有时多关一次：本线程没有打开过的关闭不做任何事
		if (mThreadOpens.get()[0] == 0) {
			return;
		}
		mThreadOpens.get()[0]--;
		mOpenCounter--;
		if (mOpenCounter == 0 && mDatabase != null) {
			mDatabase.close();
		}
	}
}
