/*
 * Resolves a Uri in up to three steps, each tried only when the one before gave no path: the
 * scheme check, a one-row resolver query, then a byte copy into a new temp file.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file or content Uri into a file system path; the call screens play the stored
 * path as "file://" + path. A file Uri gives its path. A content Uri gives the media store's
 * _data column, or, when the provider has none, the path of a copy of its content in the app's
 * cache. Returns null when the content cannot be read.
 */
public class RealFilePath {

    public static String getPath(Context context, Uri uri) {
        // The check ignores case, so FILE and file both return uri.getPath() without touching the
        // content resolver.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the _data column is requested; with no selection or sort order, the first row
            // the provider returns is used.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex("_data");
                // getColumnIndex gives -1 when the provider ignored the projection, and a null
                // value also falls through to the copy step.
                if (column != -1 && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            }
        } catch (Exception e) {
            // Providers without a _data column may refuse the projection.
        } finally {
            // Closing in finally releases the cursor on the early return and after a caught
            // exception alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query threw, returned null or no rows, lacked the column, or held a
        // null value.
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Every call creates a new uniquely named file in the cache directory (a null suffix
            // gives ".tmp"), so repeated picks add files.
            File file = File.createTempFile("picked", null, context.getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                // The stream is read in chunks of at most 8192 bytes until read returns -1; a
                // 20,000-byte stream could arrive as 8192, 8192 and 3616.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The finally block closes both streams whether the copy completes or a read or
                // write throws.
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Any IOException from opening, creating the temp file or copying turns into null, the
            // same result as unreadable content.
            e.printStackTrace();
            return null;
        }
    }
}
