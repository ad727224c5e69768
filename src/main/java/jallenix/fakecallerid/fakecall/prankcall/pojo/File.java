package jallenix.fakecallerid.fakecall.prankcall.pojo;

/**
 * Gson model for the list elements that SharedPrefHelper.setArray/getArray store. No field of it is read.
 */
public class File {
}
