package unnamed;

import android.widget.TextView;

import jallenix.fakecallerid.fakecall.prankcall.SharedPrefHelper;

/**
 * Appends the stored value of key, lower-cased, to the builder (which already holds
 * "number | ") and shows the result. The call sites use several names for this one operation;
 * each other name calls the first.
 */
public final class PrefTextBinder {

    public static void bind(SharedPrefHelper prefs, String key, StringBuilder sb, TextView view) {
        view.setText(sb.append(prefs.getString(key).toLowerCase()).toString());
    }

    public static void appendAndShow(SharedPrefHelper prefs, String key, StringBuilder sb, TextView view) {
        bind(prefs, key, sb, view);
    }

    public static void appendPrefAndSet(SharedPrefHelper prefs, String key, StringBuilder sb, TextView view) {
        bind(prefs, key, sb, view);
    }

    public static void appendPrefAndSetText(SharedPrefHelper prefs, String key, StringBuilder sb, TextView view) {
        bind(prefs, key, sb, view);
    }

    public static void appendPrefText(SharedPrefHelper prefs, String key, StringBuilder sb, TextView view) {
        bind(prefs, key, sb, view);
    }

    public static void bindText(SharedPrefHelper prefs, String key, StringBuilder sb, TextView view) {
        bind(prefs, key, sb, view);
    }

    public static void setPrefText(SharedPrefHelper prefs, String key, StringBuilder sb, TextView view) {
        bind(prefs, key, sb, view);
    }
}
