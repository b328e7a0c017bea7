/*
 * Stores UI right items in a local SQLite table named UIRight. Each row written is tagged with the
 * user ID given to the constructor. The constructor opens the database through DatabaseManager.
 * Insert writes a whole list in one transaction, query reads back IDs only, and close releases the
 * handle.
 */
package jeez.pms.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.common.DatabaseManager;

public class UIRightDb {
  private SQLiteDatabase mDatabase;
  private final String TB_NAME = "UIRight";

  private String mUserID;

  public UIRightDb(String userID) {
    this.mDatabase = DatabaseManager.getInstance().openDatabase();
    this.mUserID = userID;
  }

  /**
   * An exception inside the loop skips setTransactionSuccessful, so endTransaction rolls back
   * every row of the list. SQLiteDatabase.insert reports a failed row by returning -1 rather than
   * throwing, so such a row does not roll back the others.
   */
  public void insert(List<UIRightItem> list) {
    try {
      this.mDatabase.beginTransaction();
      for (UIRightItem item : list) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ID", item.getID());
        initialValues.put("Name", item.getName());
        initialValues.put("Number", item.getNumber());
        initialValues.put("Description", item.getDescription());
        initialValues.put("UserID", this.mUserID);
        this.mDatabase.insert(TB_NAME, null, initialValues);
      }
      this.mDatabase.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      this.mDatabase.endTransaction();
    }
  }

  public List<UIRightItem> query() {
    Cursor cursor = null;
    List<UIRightItem> list = new ArrayList<>();
    try {
      // Selects only ID with no filter, so rows of every user are returned, and each item has only
      // its ID set.
      cursor = this.mDatabase.query(TB_NAME, new String[] { "ID" }, null, null, null, null, null);

      // An empty table yields an empty list. An exception while querying or iterating returns the
      // items read so far.
      if (cursor.getCount() > 0)
        while (cursor.moveToNext()) {
          UIRightItem item = new UIRightItem();
          item.setID(cursor.getInt(0));
          list.add(item);
        }
    }
    catch (Exception e) {
    } finally {
      if (cursor != null)
        cursor.close();
    }

    return list;
  }

  public boolean deleteAll() {
    // Deletes every row regardless of UserID; returns true only if at least one row was removed,
    // so an empty table gives false.
    return this.mDatabase.delete(TB_NAME, null, null) > 0;
  }

  public void close() {
    // Closes only a handle that is still open, so calling it twice does nothing the second time.
    if (this.mDatabase != null && this.mDatabase.isOpen())
      this.mDatabase.close();
  }
}
