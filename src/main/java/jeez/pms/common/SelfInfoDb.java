/*
 * Keeps the logged-in user's profile as a single SelfInfo row over the shared connection. save
 * replaces the row. getPersonalData reads it. modify and ModifyIsDlDept change fields in place, so
 * both need save to have run first or they update nothing.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;

import jeez.pms.bean.PersonalData;

/**
 * 个人资料表操作类（只存当前登录用户的一行）
 * 
 */
public class SelfInfoDb {

	private SQLiteDatabase mdb;
	private final String TBNAME = "SelfInfo";

	public SelfInfoDb() {
		this.mdb = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 登录后保存个人资料，替换原有的行
	 * 
	 * @param data
	 */
	public void save(PersonalData data) {
		// The delete and insert share one transaction. If the insert throws, the rollback keeps
		// the previous profile, and the error is only printed.
		try {
			mdb.beginTransaction();
			mdb.delete(TBNAME, null, null);
			ContentValues values = new ContentValues();
			values.put("UserID", data.getUserID());
			values.put("EmployeeID", data.getEmployeeID());
			values.put("DepartmentID", data.getDepartmentID());
			values.put("Name", data.getName());
			values.put("DeptName", data.getDeptName());
			values.put("GangWei", data.getGangWei());
			values.put("Email", data.getEmail());
			values.put("Phone", data.getPhone());
			values.put("Mobile", data.getMobile());
			values.put("Culturedegree", data.getCulturedegree());
			values.put("Birthday", data.getBirthday());
			values.put("Birthaddress", data.getBirthaddress());
			values.put("Address", data.getAddress());
			// IsDlDept is not put, so every save resets it to the column default 0. Any flag set
			// by ModifyIsDlDept must be set again after a later save.
			mdb.insert(TBNAME, null, values);
			mdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mdb.endTransaction();
		}
	}

	/**
	 * 取个人资料，没有记录时返回空的对象（不返回null）
	 * 
	 * @return
	 */
	public PersonalData getPersonalData() {
		PersonalData data = new PersonalData();
		String sql = MessageFormat
				.format("SELECT UserID,EmployeeID,DepartmentID,Name,DeptName,GangWei,Email,Phone,Mobile,Culturedegree,Birthday,Birthaddress,Address FROM {0}",
						TBNAME);
		Cursor c = mdb.rawQuery(sql, null);
		// Only the first row is read. With no row, every field keeps the value of a new
		// PersonalData.
		if (c.moveToNext()) {
			data.setUserID(c.getInt(0));
			data.setEmployeeID(c.getInt(1));
			data.setDepartmentID(c.getInt(2));
			data.setName(c.getString(3));
			data.setDeptName(c.getString(4));
			data.setGangWei(c.getString(5));
			data.setEmail(c.getString(6));
			data.setPhone(c.getString(7));
			data.setMobile(c.getString(8));
			data.setCulturedegree(c.getString(9));
			data.setBirthday(c.getString(10));
			data.setBirthaddress(c.getString(11));
			data.setAddress(c.getString(12));
		}
		c.close();
		return data;
	}

	/**
	 * 修改个人资料
	 */
	public void modify(String phone, String employeeID, String mobile, String email,
			String birthday, String birthaddress, String address) {
		ContentValues values = new ContentValues();
		values.put("Phone", phone);
		values.put("Mobile", mobile);
		values.put("Email", email);
		values.put("Birthday", birthday);
		values.put("Birthaddress", birthaddress);
		values.put("Address", address);
		// The string ID is compared with an INTEGER column. SQLite converts numeric text such as
		// "12" to 12 before comparing, so it matches. Name, department and post fields are never
		// changed here.
		mdb.update(TBNAME, values, "EmployeeID = ?", new String[] { employeeID });
	}

	/**
	 * 设置用户是否需要下载部门
	 * 
	 * @param isDlDept
	 * @param userID
	 */
	public void ModifyIsDlDept(boolean isDlDept, String userID) {
		ContentValues values = new ContentValues();
		values.put("IsDlDept", isDlDept ? 1 : 0);
		// Matches by UserID the same way modify matches by EmployeeID. The flag is stored as 1 or
		// 0.
		mdb.update(TBNAME, values, "UserID = ?", new String[] { userID });
	}

}
