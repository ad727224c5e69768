/*
 * Reads rows of the fakecalldb table from a bundled SQLite database and returns them as
 * LanguageModel objects, as a list of names or as a single id. Callers get the shared object from
 * getInstance, must call open before any query so that database is set, and call close when done.
 * Every query runs on that one connection and closes its own cursor. Columns map fake_id to id,
 * countryName to name, countryCode to code1 and countrySize to total.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseAccess {

  public SQLiteOpenHelper openHelper;
  public SQLiteDatabase database;
  /**
   * Created on the first getInstance call; the Context passed on later calls is ignored.
   */
  public static DatabaseAccess instance;

  /**
   * Creates the access object with its own open helper.
   *
   * @param context the Context
   */
  public DatabaseAccess(Context context) {
    this.openHelper = new DatabaseOpenHelper(context);
  }

  /**
   * Return a singleton instance of DatabaseAccess.
   *
   * @param context the Context
   * @return the instance of DabaseAccess
   */
  public static DatabaseAccess getInstance(Context context) {
    if (instance == null) {
      instance = new DatabaseAccess(context);
    }
    return instance;
  }

  /**
   * Open the database connection.
   */
  public void open() {
    // Must run before any query method, because database stays null until then.
    this.database = openHelper.getWritableDatabase();
  }

  /**
   * Close the database connection.
   */
  public void close() {
    if (database != null) {
      this.database.close();
    }
  }

  /**
   * Returns every row in cursor order. An empty table gives an empty list, because moveToFirst
   * fails and isAfterLast is then already true.
   */
  public ArrayList<LanguageModel> getAllData()
  {
    ArrayList<LanguageModel>list=new ArrayList<>();

    Cursor cursor = database.rawQuery("SELECT * FROM fakecalldb", null);
    cursor.moveToFirst();

    while (!cursor.isAfterLast()) {
      LanguageModel model=new LanguageModel();
      model.setId(cursor.getInt(cursor.getColumnIndex("fake_id")));
      model.setName(cursor.getString(cursor.getColumnIndex("countryName")));
      model.setCode1(cursor.getString(cursor.getColumnIndex("countryCode")));
      model.setTotal(cursor.getInt(cursor.getColumnIndex("countrySize")));

      Log.d("TAG","Q data 1"+model.getName());
      list.add(model);
      cursor.moveToNext();
    }
    cursor.close();
    return list;
  }
  /**
   * Same scan as getAllData but keeps only the countryName values, in row order, duplicates
   * included.
   */
  public ArrayList<String> getNames()
  {
    ArrayList<String>list=new ArrayList<>();

    Cursor cursor = database.rawQuery("SELECT * FROM fakecalldb", null);
    cursor.moveToFirst();

    while (!cursor.isAfterLast()) {
      String name=new String();

      name=(cursor.getString(cursor.getColumnIndex("countryName")));


      Log.d("TAG","Q data 1"+name);
      list.add(name);
      cursor.moveToNext();
    }
    cursor.close();
    return list;
  }
  /**
   * Looks up the fake_id of the first row whose countryName equals name exactly, with name bound
   * as a query argument. It returns 0 when no row matches.
   */
  public int getid(String name)
  {
    ArrayList<String>list=new ArrayList<>();
    Log.d("item","id fetch of"+name);
    Cursor cursor = database.rawQuery("SELECT * FROM fakecalldb where countryName=?", new String[]{String.valueOf(name)});
    cursor.moveToFirst();
int id=0;
  if(cursor.getCount()>0)
  {
    id=(cursor.getInt(cursor.getColumnIndex("fake_id")));
    Log.d("item","id fetch of"+name+"position "+id);
  }
    cursor.close();
    return id;
  }
  /**
   * Substring match: the query is wrapped in % on both sides, so "ind" matches any name containing
   * it and an empty query matches every row. Any % or _ typed by the user also acts as a LIKE
   * wildcard.
   */
  public ArrayList<LanguageModel> searchLink(String query)
  {
    ArrayList<LanguageModel>list=new ArrayList<>();

    Cursor cursor = database.rawQuery("SELECT * FROM  fakecalldb where countryName LIKE ?", new String[]{"%"+query+"%"});
    cursor.moveToFirst();

    while (!cursor.isAfterLast()) {
      LanguageModel model=new LanguageModel();
      model.setId(cursor.getInt(cursor.getColumnIndex("fake_id")));
      model.setName(cursor.getString(cursor.getColumnIndex("countryName")));
      model.setCode1(cursor.getString(cursor.getColumnIndex("countryCode")));
      model.setTotal(cursor.getInt(cursor.getColumnIndex("countrySize")));

      Log.d("TAG","Search Q data 1"+model.getName());
      list.add(model);
      cursor.moveToNext();
    }
    cursor.close();
    return list;
  }
  /**
   * Returns the row whose fake_id equals id. When no row matches, it returns a LanguageModel with
   * default fields (id 0, null strings), never null.
   */
  public LanguageModel searchshort(int id)
  {
    LanguageModel model=new LanguageModel();

    Cursor cursor = database.rawQuery("SELECT * FROM  fakecalldb where fake_id="+id, null);
    cursor.moveToFirst();

    if (cursor.getCount()>0) {
      model.setId(cursor.getInt(cursor.getColumnIndex("fake_id")));
      model.setName(cursor.getString(cursor.getColumnIndex("countryName")));
      model.setCode1(cursor.getString(cursor.getColumnIndex("countryCode")));
      model.setTotal(cursor.getInt(cursor.getColumnIndex("countrySize")));

      Log.d("TAG","Search Q data 1"+model.getName());
      cursor.moveToNext();
    }
    cursor.close();
    return model;
  }
}
