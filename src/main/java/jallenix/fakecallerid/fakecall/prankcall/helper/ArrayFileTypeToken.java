/*
 * Gson type token for ArrayList<File>; getArray uses it so elements come back as File objects
 * rather than generic maps.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

import com.google.gson.reflect.TypeToken;

import jallenix.fakecallerid.fakecall.prankcall.pojo.File;

import java.util.ArrayList;

public final class ArrayFileTypeToken extends TypeToken<ArrayList<File>> {
}
