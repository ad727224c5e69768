/*
 * Opens the bundled prankcall.db asset as a SQLite database at schema version 1.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper {
    public DatabaseOpenHelper(Context context) {
        super(context, "prankcall.db", null, 1);

    }
}
