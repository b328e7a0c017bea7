/*
 * Stores inspection routes offline in three tables linked by BillID: bills per user, points per
 * bill, and content lines per bill and point. add saves a downloaded EquipmentBills set. getBills,
 * getInspectionItem and getContents read it back level by level. insertLocation, updateChecked and
 * updateShowNoByBillID record progress on rows already saved. All methods use the connection
 * opened in the constructor.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.EquipmentBills;
import jeez.pms.bean.InspectionContent;
import jeez.pms.bean.PointItemViewModel;

/**
 * 巡检线路表操作类
 * 
 */
public class InspectionDb {

	private SQLiteDatabase mdb;
	private final String TBITEM = "InspectionItem";
	private final String TBBILL = "InspectionBill";
	private final String TBCONTENT = "InspectionContent";

	public InspectionDb() {
		this.mdb = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 取巡检单的巡检点，按显示顺序
	 * 
	 * @param billID
	 * @return
	 */
	public List<PointItemViewModel> getInspectionItem(int billID) {
		List<PointItemViewModel> list = new ArrayList<PointItemViewModel>();
		// Ties in PointShowNo are broken by ID, so the order is stable. For example, points (ID 9,
		// no 1), (ID 7, no 2) and (ID 3, no 2) come back as 9, 3, 7.
		String sql = MessageFormat
				.format("SELECT ID,BillID,PointID,PointName,PointShowNo,EQID,PointTY,IsChecked,PointLongitude,PointLatitude FROM {0} where BillID = ? order by PointShowNo asc, ID asc",
						TBITEM);
		Cursor c = mdb.rawQuery(sql, new String[] { billID + "" });
		while (c.moveToNext()) {
			PointItemViewModel p = new PointItemViewModel();
			p.setID(c.getInt(0));
			p.setBillID(c.getInt(1));
			p.setPointID(c.getInt(2));
			p.setPointName(c.getString(3));
			p.setPointShowNo(c.getInt(4));
			p.setEQID(c.getInt(5));
			p.setPointTY(c.getInt(6));
			p.setIsChecked(c.getInt(7));
			p.setPointLongitude(c.getDouble(8));
			p.setPointLatitude(c.getDouble(9));
			list.add(p);
		}
		c.close();
		return list;
	}

	/**
	 * 保存巡检点的定位坐标
	 * 
	 * @param billID
	 * @param pointID
	 * @param longitude
	 * @param latitude
	 */
	public void insertLocation(int billID, int pointID, double longitude, double latitude) {
		ContentValues values = new ContentValues();
		values.put("PointLongitude", longitude);
		values.put("PointLatitude", latitude);
		// Matches on BillID and PointID rather than the row ID, so every item row with that pair
		// gets the coordinates. If no row matches, nothing is written and no error is raised.
		mdb.update(TBITEM, values, "BillID = ? and PointID = ?", new String[] { billID + "",
				pointID + "" });
	}

	/**
	 * 巡检单的当前显示序号移到指定的巡检点
	 * 
	 * @param billID
	 * @param pointShowNo
	 * @param eqID
	 * @param pointTY
	 */
	public void updateShowNoByBillID(int billID, int pointShowNo, int eqID, int pointTY) {
		ContentValues values = new ContentValues();
		values.put("ShowNo", pointShowNo);
		values.put("EQID", eqID);
		values.put("PointTY", pointTY);
		// Only the bill row changes. add never sets ShowNo, EQID or PointTY on a bill, so they
		// stay null until this runs.
		mdb.update(TBBILL, values, "BillID = ?", new String[] { billID + "" });
	}


	/**
	 * 保存下载的巡检单、巡检点和巡检内容；本地已有的保持不变（已巡检和定位的记录不被覆盖）
	 * 
	 * @param bills
	 * @param userID
	 */
	public void add(EquipmentBills bills, int userID) {
		// There is no catch here. Any exception rolls the transaction back in finally, so none of
		// the three tables keeps partial data, and the exception reaches the caller.
		try {
			mdb.beginTransaction();
			if (bills.getList() != null) {
				for (EquipmentBill b : bills.getList()) {
					ContentValues values = new ContentValues();
					values.put("BillID", b.getBillID());
					values.put("UserID", userID);
					values.put("Number", b.getNumber());
					values.put("Name", b.getName());
					// The insert is ignored when BillID already exists, so an existing bill keeps
					// its stored UserID, Number and Name.
					mdb.insertWithOnConflict(TBBILL, null, values, SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
			if (bills.getPoints() != null) {
				for (PointItemViewModel p : bills.getPoints()) {
					ContentValues values = new ContentValues();
					values.put("ID", p.getID());
					values.put("BillID", p.getBillID());
					values.put("PointID", p.getPointID());
					values.put("PointName", p.getPointName());
					values.put("PointShowNo", p.getPointShowNo());
					values.put("EQID", p.getEQID());
					values.put("PointTY", p.getPointTY());
					values.put("PointLongitude", p.getPointLongitude());
					values.put("PointLatitude", p.getPointLatitude());
					// IsChecked is not put, so a new point starts at the column default 0. An
					// existing ID is skipped, so its IsChecked and coordinates survive a repeated
					// download.
					mdb.insertWithOnConflict(TBITEM, null, values, SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
			if (bills.getContents() != null) {
				for (InspectionContent c : bills.getContents()) {
					ContentValues values = new ContentValues();
					values.put("ID", c.getID());
					values.put("BillID", c.getBillID());
					values.put("PointID", c.getPointID());
					values.put("Name", c.getName());
					mdb.insertWithOnConflict(TBCONTENT, null, values, SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
			mdb.setTransactionSuccessful();
		} finally {
			mdb.endTransaction();
		}
	}

	/**
	 * 用户的巡检单
	 * 
	 * @param userID
	 * @return
	 */
	public List<EquipmentBill> getBills(int userID) {
		List<EquipmentBill> list = new ArrayList<EquipmentBill>();
		// Only bills saved with this UserID are returned, in ascending BillID order.
		Cursor c = mdb.rawQuery("SELECT BillID,Number,Name FROM " + TBBILL + " where UserID = ? order by BillID asc",
				new String[] { userID + "" });
		while (c.moveToNext()) {
			EquipmentBill b = new EquipmentBill();
			b.setBillID(c.getInt(0));
			b.setNumber(c.getString(1));
			b.setName(c.getString(2));
			list.add(b);
		}
		c.close();
		return list;
	}

	/**
	 * 巡检点的巡检内容
	 * 
	 * @param billID
	 * @param pointID
	 * @return
	 */
	public List<InspectionContent> getContents(int billID, int pointID) {
		List<InspectionContent> list = new ArrayList<InspectionContent>();
		Cursor c = mdb.rawQuery("SELECT ID,Name FROM " + TBCONTENT + " where BillID = ? and PointID = ? order by ID asc",
				new String[] { billID + "", pointID + "" });
		while (c.moveToNext()) {
			InspectionContent content = new InspectionContent();
			content.setID(c.getInt(0));
			// BillID and PointID are copied from the arguments; the query filters on both, so they
			// equal the stored values.
			content.setBillID(billID);
			content.setPointID(pointID);
			content.setName(c.getString(1));
			list.add(content);
		}
		c.close();
		return list;
	}

	/**
	 * 巡检项标为已巡检
	 * 
	 * @param itemID
	 */
	public void updateChecked(int itemID) {
		ContentValues values = new ContentValues();
		values.put("IsChecked", 1);
		// Keyed on the item row ID, not PointID. An unknown ID updates nothing.
		mdb.update(TBITEM, values, "ID = ?", new String[] { itemID + "" });
	}

}
