package unnamed;

import android.util.Log;

/**
 * Debug logging helpers.
 */
public final class LogUtils {

    /** Logs the label followed by the value under the given tag. */
    public static void logWithValue(String label, int value, String tag) {
        Log.d(tag, label + value);
    }
}
