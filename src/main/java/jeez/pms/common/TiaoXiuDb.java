/*
 * Writes leave-in-lieu bills to the TiaoXiu table, one row per insertTiaoXiu call, over a
 * connection opened in the constructor.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import jeez.pms.bean.TiaoXiu;

/**
 * 调休单本地表操作类
 * 
 */
public class TiaoXiuDb {

	private SQLiteDatabase mdb;
	private final String TBNAME = "TiaoXiu";

	public TiaoXiuDb(Context context) {
		this.mdb = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 保存调休单
	 * 
	 * @param bean
	 */
	public void insertTiaoXiu(TiaoXiu bean) {
		ContentValues values = new ContentValues();
		values.put("TiaoxiuID", bean.getTiaoxiuID());
		values.put("BillID", bean.getBillID());
		values.put("MsgID", bean.getMsgID());
		values.put("EmployeeID", bean.getEmployeeID());
		values.put("EmployeeName", bean.getEmployeeName());
		values.put("SQDate", bean.getSQDate());
		values.put("StartTime", bean.getStartTime());
		values.put("EndTime", bean.getEndTime());
		values.put("Hours", bean.getHours());
		values.put("WhyTiaoXiu", bean.getWhyTiaoXiu());
		values.put("UserList", bean.getUserList());
		// Nothing checks for an existing TiaoxiuID, so saving the same bill twice gives two rows.
		// The row id, or -1 on failure, from insert is not returned.
		mdb.insert(TBNAME, null, values);
	}

}
