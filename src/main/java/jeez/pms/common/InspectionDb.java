package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.PointItemViewModel;

/**
 * 巡检线路表操作类
 * 
 */
public class InspectionDb {

	private SQLiteDatabase mdb;
	private final String TBITEM = "InspectionItem";
	private final String TBBILL = "InspectionBill";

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
		mdb.update(TBBILL, values, "BillID = ?", new String[] { billID + "" });
	}

}
