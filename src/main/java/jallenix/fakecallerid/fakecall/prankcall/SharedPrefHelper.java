/*
 * Wraps one private SharedPreferences file with typed get and set pairs for strings, ints,
 * booleans and JSON-encoded lists. Each call opens the file again through the stored Context, so
 * the helper keeps no cached values of its own. Lists are turned into a single Gson JSON string
 * under one key, and getArray reads that string back through a type token for ArrayList<File>.
 * Keys that were never stored read as the empty string, 0 or false, and getArray then gives null.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import jallenix.fakecallerid.fakecall.prankcall.helper.ArrayFileToken;
import jallenix.fakecallerid.fakecall.prankcall.helper.ArrayFileTypeToken;
import jallenix.fakecallerid.fakecall.prankcall.pojo.File;
import jallenix.fakecallerid.fakecall.prankcall.pojo.Result;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Every value lives in the private prefs file prank_pref. apply() writes to disk in the
 * background, but reads in this process see the new value at once.
 */
public class SharedPrefHelper {
    /**
     * Every getter and setter opens the file by this name, so changing it leaves values written
     * under the old name unreadable.
     */
    public static final String PREFS_NAME = "prank_pref";

    /**
     * Kept for the helper's whole life and used on every call to open the prefs file.
     */
    public final Context context;

    public SharedPrefHelper(Context context) {

        this.context = context;

    }


    public void setString(String tag, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(tag, value);
        editor.apply();

    }

    public String getString(String tag) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A tag that was never stored yields the empty string, not null.
        return pref.getString(tag, "");
    }

    /**
     * Same as getString.
     */
    public String getValue(String tag) {
        return getString(tag);
    }

    public void setintValue(String tag, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(tag, value);
        editor.apply();
    }

    /**
     * Returns 0 when tag was never stored.
     */
    public int getintValue(String tag) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getInt(tag, 0);
    }

    /**
     * Stores the list as one JSON string under key, as setArray does.
     */
    public void setListMovies(String key, ArrayList<Result> list) {
        // No type token is passed, so Gson serializes from the list's runtime class and writes
        // each Result by its fields.
        Gson gson = new Gson();

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, gson.toJson(list));
        editor.apply();
    }


    public void setArray(String key, ArrayList<File> array) {
        Gson gson = new Gson();
        // This is ArrayFileToken, while getArray reads with ArrayFileTypeToken. Both capture
        // ArrayList<File>, so the JSON written here parses back there.
        Type type = new ArrayFileToken().getType();

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, gson.toJson(array, type));
        editor.apply();
    }

    public ArrayList<File> getArray(String key) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key gives the empty string, which Gson.fromJson turns into null, so callers of
        // getArray must check for null.
        String json = pref.getString(key, "");
        Type type = new ArrayFileTypeToken().getType();
        return gson.fromJson(json, type);
    }


    public void setCondi(String tag, Boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // putBoolean takes a primitive, so a null Boolean value is unboxed and throws
        // NullPointerException.
        editor.putBoolean(tag, value);
        editor.apply();

    }

    public Boolean getCondi(String tag) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default is false, so a stored false cannot be told apart from a key that was never
        // set.
        return pref.getBoolean(tag, false);
    }




}
