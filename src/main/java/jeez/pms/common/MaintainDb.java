/*
 * Saves and edits offline repair bills in the Maintain table, keyed by the auto-increment Kid that
 * add returns. updateByKid and deleteById take that Kid. close releases this instance's share of
 * the connection opened in the constructor, and should run once per instance.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import jeez.pms.bean.MainTain;

/**
 * 离线设备报修单表操作类
 * 
 */
public class MaintainDb {

	private SQLiteDatabase mdb;
	private final String TBNAME = "Maintain";

	public MaintainDb(Context context) {
		this.mdb = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 保存离线单据
	 * 
	 * @param bean
	 * @param flag
	 * @return 新记录的Kid，失败时为-1
	 */
	public long add(MainTain bean, int flag) {
		ContentValues values = new ContentValues();
		values.put("Flag", flag);
		// With no archives, ScanCode, Number and DeviceName stay null; likewise TypeID and
		// TypeName when there is no type.
		if (bean.getArchives() != null) {
			values.put("ScanCode", bean.getArchives().getScanCode());
			values.put("Number", bean.getArchives().getNumber());
			values.put("DeviceName", bean.getArchives().getName());
		}
		values.put("BillNo", bean.getBillNo());
		if (bean.getType() != null) {
			values.put("TypeID", bean.getType().getID());
			values.put("TypeName", bean.getType().getName());
		}
		values.put("Date", bean.getDate());
		values.put("FailureContent", bean.getFailurecontent());
		values.put("Description", bean.getDescription());
		values.put("Reason", bean.getReason());
		values.put("IsSubmit", bean.getIsSubmit() ? 1 : 0);
		// Result and Address are not set here, so they stay null until updateByKid writes them.
		return mdb.insert(TBNAME, null, values);
	}

	/**
	 * 修改离线单据
	 * 
	 * @return 是否修改成功
	 */
	public boolean updateByKid(int kid, String faultCase, String explain, String scanCode,
			String reason, String result, String address, boolean isSubmit) {
		ContentValues values = new ContentValues();
		values.put("FailureContent", faultCase);
		values.put("Description", explain);
		values.put("ScanCode", scanCode);
		values.put("Reason", reason);
		values.put("Result", result);
		values.put("Address", address);
		values.put("IsSubmit", isSubmit ? 1 : 0);
		// update returns the number of changed rows, so an unknown Kid gives false.
		return mdb.update(TBNAME, values, "Kid = ?", new String[] { kid + "" }) > 0;
	}

	/**
	 * 删除离线单据
	 * 
	 * @param kid
	 * @return 是否删除成功
	 */
	public boolean deleteById(int kid) {
		return mdb.delete(TBNAME, "Kid = ?", new String[] { kid + "" }) > 0;
	}

	/**
	 * Decrements the shared open count. If the count reaches zero, the connection closes for every
	 * holder; a close on a thread that never opened is ignored.
	 */
	public void close() {
		DatabaseManager.getInstance().closeDatabase();
	}

}
