/*
 * Creates the local SQLite file with the tables the Db classes read and write. Android calls
 * onCreate only when the file does not exist yet. The helper passed to
 * DatabaseManager.initializeInstance opens the connection that all those classes share.
 */
package jeez.pms.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：建所有Db类用到的表
 * 
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jeezpms.db";
	/**
	 * Kept at 1 with an empty onUpgrade. Raising it on an installed app would call onUpgrade and
	 * leave the existing tables unchanged, so any schema change needs upgrade code below.
	 */
	private static final int VERSION = 1;

	/**
	 * SelfInfo and Sync have no key, so SelfInfoDb and SyncDb delete the old rows before
	 * inserting. The INTEGER PRIMARY KEY on InspectionBill, InspectionItem and InspectionContent
	 * is what lets InspectionDb.add skip rows it already holds. Photo.Kid holds a Maintain Kid
	 * with no foreign key, so the two tables are changed separately.
	 */
	private static final String[] TABLES = {
			// MaterialID and Price are bound as text; the numeric affinity stores them as numbers,
			// so Max(MaterialID) compares numerically.
			"create table Material(_id INTEGER PRIMARY KEY AUTOINCREMENT, MaterialID INTEGER, Number TEXT, Name TEXT, Model TEXT, PArea TEXT, Price REAL, IsBatch INTEGER, MeasureUnitID INTEGER, MeasureUnitName TEXT, BarCode TEXT)",
			"create table UIRight(ID INTEGER, Name TEXT, Number TEXT, Description TEXT, UserID TEXT)",
			"create table Employee(_id INTEGER PRIMARY KEY AUTOINCREMENT, EmployeeID INTEGER, Name TEXT, Number TEXT, DeptID INTEGER, DeptName TEXT, OrgID INTEGER)",
			"create table Dept(_id INTEGER PRIMARY KEY AUTOINCREMENT, DeptID INTEGER, Name TEXT, Number TEXT, ParentID INTEGER, OrgID INTEGER)",
			"create table SelfInfo(UserID INTEGER, EmployeeID INTEGER, DepartmentID INTEGER, Name TEXT, DeptName TEXT, GangWei TEXT, Email TEXT, Phone TEXT, Mobile TEXT, Culturedegree TEXT, Birthday TEXT, Birthaddress TEXT, Address TEXT, IsDlDept INTEGER DEFAULT 0)",
			"create table WareHouse(_id INTEGER PRIMARY KEY AUTOINCREMENT, Value INTEGER, Text TEXT, Tag TEXT, UserID INTEGER)",
			"create table ItemType(_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Name TEXT, Kind INTEGER)",
			"create table Sync(UserID TEXT, RefreshID TEXT, EntityID INTEGER, InsertTime INTEGER, UpdateTime INTEGER, DeleteTime INTEGER)",
			"create table InspectionItem(ID INTEGER PRIMARY KEY, BillID INTEGER, PointID INTEGER, PointName TEXT, PointShowNo INTEGER, EQID INTEGER, PointTY INTEGER, IsChecked INTEGER DEFAULT 0, PointLongitude REAL DEFAULT 0, PointLatitude REAL DEFAULT 0)",
			"create table InspectionBill(BillID INTEGER PRIMARY KEY, UserID INTEGER, Number TEXT, Name TEXT, ShowNo INTEGER, EQID INTEGER, PointTY INTEGER)",
			"create table InspectionContent(ID INTEGER PRIMARY KEY, BillID INTEGER, PointID INTEGER, Name TEXT)",
			"create table Maintain(Kid INTEGER PRIMARY KEY AUTOINCREMENT, Flag INTEGER, ScanCode TEXT, Number TEXT, DeviceName TEXT, BillNo TEXT, TypeID INTEGER, TypeName TEXT, Date TEXT, FailureContent TEXT, Description TEXT, Reason TEXT, Result TEXT, Address TEXT, IsSubmit INTEGER)",
			"create table Photo(ID INTEGER PRIMARY KEY AUTOINCREMENT, Kid INTEGER, FileName TEXT)",
			"create table TiaoXiu(_id INTEGER PRIMARY KEY AUTOINCREMENT, TiaoxiuID INTEGER, BillID INTEGER, MsgID INTEGER, EmployeeID INTEGER, EmployeeName TEXT, SQDate TEXT, StartTime TEXT, EndTime TEXT, Hours REAL, WhyTiaoXiu TEXT, UserList TEXT)" };

	public DbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction. If one statement fails, none of the
		// tables is kept, and creation runs again on the next open.
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有版本1
	}
}
