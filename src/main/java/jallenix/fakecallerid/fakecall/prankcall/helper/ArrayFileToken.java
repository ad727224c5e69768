/*
 * Gson type token that captures ArrayList<File>, so setArray keeps the element type despite
 * erasure.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

import com.google.gson.reflect.TypeToken;

import jallenix.fakecallerid.fakecall.prankcall.pojo.File;

import java.util.ArrayList;

public final class ArrayFileToken extends TypeToken<ArrayList<File>> {
}
