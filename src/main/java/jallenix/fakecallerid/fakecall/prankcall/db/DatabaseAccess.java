/*
 * Reads the country table fakecalldb from the asset-backed database and turns its rows into
 * LanguageModel objects or plain names. Callers take the shared object from getInstance and must
 * call open() before any query, because every query uses the database field. They call close()
 * when done. Each query walks a Cursor from the first row to past the last, maps fake_id,
 * countryName, countryCode and countrySize to id, name, code1 and total, and closes the cursor
 * before returning. Lookups by name or id give 0 or an unset model when no row matches.
 */
package jallenix.fakecallerid.fakecall.prankcall.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import jallenix.fakecallerid.fakecall.prankcall.helper.LanguageModel;

import java.util.ArrayList;

public class DatabaseAccess {



    /**
     * for database operations;
     */

    public final DatabaseOpenHelper helper;



    /**
     * Created lazily by getInstance; the helper keeps the first caller's Context for the
     * singleton's life.
     */
    public static DatabaseAccess instance;

    /**
     * Null until open() runs; each query dereferences it, so a query before open() throws
     * NullPointerException.
     */
    public SQLiteDatabase database;


    public DatabaseAccess(Context context) {
        this.helper = new DatabaseOpenHelper(context);
    }


    public static DatabaseAccess getInstance(Context context) {
        // Only the first call builds the object, and later Contexts are ignored.
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        this.database = helper.getWritableDatabase();
    }

    public void close() {
        // The guard lets close() run even if open() never did. The field is not cleared, so
        // further queries need a new open().
        if (database != null) {
            this.database.close();
        }
    }

    @SuppressLint("Range")
    public ArrayList<LanguageModel> getAllData() {
        ArrayList<LanguageModel> arrayList = new ArrayList<>();

        // Columns are looked up by name, so their order in the shipped table does not matter.
        Cursor cursor = database.rawQuery("SELECT * FROM fakecalldb", null);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LanguageModel q = new LanguageModel();
            q.setId(cursor.getInt(cursor.getColumnIndex("fake_id")));
            q.setName(cursor.getString(cursor.getColumnIndex("countryName")));
            q.setCode1(cursor.getString(cursor.getColumnIndex("countryCode")));
            q.setTotal(cursor.getInt(cursor.getColumnIndex("countrySize")));
            arrayList.add(q);

            Log.d("TAG", "Q data 1" + q.getName());
            cursor.moveToNext();
        }
        cursor.close();

        return arrayList;
    }


    @SuppressLint("Range")
    public ArrayList<String> getNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM fakecalldb", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String nm = new String();


            // Only countryName is read, in the order the table scan returns rows.
            nm = (cursor.getString(cursor.getColumnIndex("countryName")));

            arrayList.add(nm);

            Log.d("TAG", "Q data 1" + nm);
            cursor.moveToNext();
        }
        cursor.close();

        return arrayList;
    }

    @SuppressLint("Range")
    public int getid(String name) {
        ArrayList<String> arrayList = new ArrayList<>();

        int position = 0;

        Log.d("item", "id fetch of" + name);
        // The name is bound as a parameter; String.valueOf turns a null name into the text "null",
        // which then matches only a row with that literal name.
        Cursor cursor = database.rawQuery("SELECT * FROM fakecalldb where countryName=?", new String[]{String.valueOf(name)});
        cursor.moveToFirst();


        // Only the first matching row's id is used. position stays 0 when nothing matches, so 0
        // means not found unless some row really has fake_id 0.
        if (cursor.getCount() > 0) {
            position = cursor.getInt(cursor.getColumnIndex("fake_id"));
            Log.d("item", "id fetch of" + name + "position " + position);
        }

        cursor.close();

        return position;
    }

    @SuppressLint("Range")
    public ArrayList<LanguageModel> searchLink(String link) {
        ArrayList<LanguageModel> arrayList = new ArrayList<>();
        // This is a substring match: link "an" matches both "Japan" and "France". SQLite LIKE
        // ignores ASCII case, and any % or _ inside link also acts as a wildcard.
        Cursor cursor = database.rawQuery("SELECT * FROM  fakecalldb where countryName LIKE ?", new String[]{"%" + link + "%"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LanguageModel q = new LanguageModel();
            q.setId(cursor.getInt(cursor.getColumnIndex("fake_id")));
            q.setName(cursor.getString(cursor.getColumnIndex("countryName")));
            q.setCode1(cursor.getString(cursor.getColumnIndex("countryCode")));
            q.setTotal(cursor.getInt(cursor.getColumnIndex("countrySize")));
            arrayList.add(q);

            Log.d("TAG", "Search Q data 1" + q.getName());
            cursor.moveToNext();
        }
        cursor.close();

        return arrayList;
    }

    /**
     * Returns the row whose fake_id equals id. When none exists, it returns a new LanguageModel
     * on which no setter was called.
     */
    @SuppressLint("Range")
    public LanguageModel searchshort(int id) {
        LanguageModel q = new LanguageModel();
        // The id is an int, so joining it into the SQL needs no quoting.
        Cursor cursor = database.rawQuery("SELECT * FROM  fakecalldb where fake_id=" + id, null);
        cursor.moveToFirst();
        // At most the first row is read into q; when no row matches, q is returned without any
        // setter having run.
        if (cursor.getCount() > 0) {
            q.setId(cursor.getInt(cursor.getColumnIndex("fake_id")));
            q.setName(cursor.getString(cursor.getColumnIndex("countryName")));
            q.setCode1(cursor.getString(cursor.getColumnIndex("countryCode")));
            q.setTotal(cursor.getInt(cursor.getColumnIndex("countrySize")));

            Log.d("TAG", "Search Q data 1" + q.getName());
            cursor.moveToNext();
        }
        cursor.close();

        return q;
    }

}
