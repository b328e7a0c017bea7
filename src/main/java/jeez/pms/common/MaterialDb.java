/*
 * Stores and reads Material rows in a local SQLite table named Material, through the database
 * handle taken once in the constructor. insert writes a batch inside one transaction, and query
 * and filter rebuild Material objects column by column in the same order. getMaxId reads the
 * largest MaterialID and deleteAll empties the table. Null text fields are stored as empty
 * strings, and IsBatch is stored as 1 or 0.
 */
package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.material.Material;

/**
 * 数据库操作类
 * 
 */
public class MaterialDb {

	private SQLiteDatabase mdb;
	private final String TBNAME = "Material";
	private final int TOP_NUMBER = 100;  // 取前n条

	public MaterialDb() {
		// Each instance keeps the handle from the shared database manager, and none of the methods
		// here close it.
		this.mdb = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 批量添加物料记录
	 * 
	 * @param beans
	 */
	public void insert(List<Material> beans) {
		try {
			// If any bind or insert throws, setTransactionSuccessful is skipped and endTransaction
			// rolls back every row of this batch.
			mdb.beginTransaction();
			String sql = MessageFormat
					.format("insert into {0}(MaterialID,Number,Name,Model,PArea,Price,IsBatch,MeasureUnitID,MeasureUnitName,BarCode) values(?,?,?,?,?,?,?,?,?,?)",
							TBNAME);
			// The compiled statement is reused; each row rebinds all ten slots before
			// executeInsert, and it is closed after the last row.
			SQLiteStatement stat = mdb.compileStatement(sql);

			for (Material b : beans) {
				// MaterialID and Price are bound as text made by concatenation; for example, a
				// price of 12.5 binds as "12.5".
				stat.bindString(1, b.getMaterialID() + "");
				stat.bindString(2, b.getNumber() == null ? "" : b.getNumber());
				stat.bindString(3, b.getName() == null ? "" : b.getName());
				stat.bindString(4, b.getModel() == null ? "" : b.getModel());
				stat.bindString(5, b.getPArea() == null ? "" : b.getPArea());
				stat.bindString(6, b.getPrice() + "");
				stat.bindLong(7, b.getIsBatch() ? 1 : 0);
				stat.bindLong(8, b.getMeasureUnitID());
				stat.bindString(9, b.getMeasureUnitName() == null ? "" : b.getMeasureUnitName());
				stat.bindString(10, b.getBarCode() == null ? "" : b.getBarCode());
				stat.executeInsert();
			}
			stat.close();

			mdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mdb.endTransaction();
		}

	}
	

	/**
	 * 查询所有记录
	 * 
	 * @return
	 */
	public List<Material> query() {
		List<Material> list = new ArrayList<Material>();

		String sql = MessageFormat
				.format("SELECT MaterialID, Number,Name, Model, PArea,Price,IsBatch,MeasureUnitID,MeasureUnitName,BarCode FROM {0} order by _id asc",
						TBNAME);
		Log.i("wj", sql);
		Cursor c = mdb.rawQuery(sql, null);
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				// Column indexes follow the SELECT list, from 0 for MaterialID to 9 for BarCode,
				// so changing that list means changing these indexes.
				Material bianm = new Material();
				bianm.setMaterialID(c.getInt(0));
				bianm.setNumber(c.getString(1));
				bianm.setName(c.getString(2));
				bianm.setModel(c.getString(3));
				bianm.setPArea(c.getString(4));
				bianm.setPrice(c.getFloat(5));
				// Any stored value other than 1 reads back as false.
				bianm.setIsBatch(c.getInt(6) == 1 ? true : false);
				bianm.setMeasureUnitID(c.getInt(7));
				bianm.setMeasureUnitName(c.getString(8));
				bianm.setBarCode(c.getString(9));

				list.add(bianm);
			}
		}
		c.close();
		return list;
	}

	/**
	 * 查询包含字符串关键字的记录
	 * 
	 * @return
	 */
	public List<Material> filter(String keyWord) {
		List<Material> list = new ArrayList<Material>();

		String sql = MessageFormat
				.format("SELECT MaterialID, Number,Name, Model, PArea,Price ,IsBatch,MeasureUnitID,MeasureUnitName,BarCode FROM {0} where Number like ? or Name like ? or Model like ? or PArea like ? or BarCode like ?",
						TBNAME);
		Log.i("wj", sql);
		// 关键字以参数绑定，避免拼接进SQL
		String like = "%" + keyWord + "%";
		Cursor c = mdb.rawQuery(sql, new String[] { like, like, like, like, like });
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				Material bianm = new Material();
				bianm.setMaterialID(c.getInt(0));
				bianm.setNumber(c.getString(1));
				bianm.setName(c.getString(2));
				bianm.setModel(c.getString(3));
				bianm.setPArea(c.getString(4));
				bianm.setPrice(c.getFloat(5));
				bianm.setIsBatch(c.getInt(6) == 1 ? true : false);
				bianm.setMeasureUnitID(c.getInt(7));
				bianm.setMeasureUnitName(c.getString(8));
				bianm.setBarCode(c.getString(9));

				list.add(bianm);
			}
		}
		c.close();
		return list;
	}

	/**
	 * 获取编码表的最大Ｉｄ值
	 * 
	 * @return
	 */
	public int getMaxId() {
		// MAX over an empty table still returns one row holding NULL, so the cursor's reading of
		// that NULL decides the result; maxId stays 0 only when no row comes back.
		Cursor c = mdb.rawQuery("select Max(MaterialID) from " + TBNAME, null);
		int maxId = 0;
		if (c.getCount() > 0 && c.moveToNext()) {
			maxId = c.getInt(0);
		}
		c.close();
		return maxId;
	}

	/**
	 * 删除所有
	 */
	public void deleteAll() {
		// A null where-clause removes every row, and this call runs outside any transaction.
		mdb.delete(TBNAME, null, null);
	}

}
