package jallenix.fakecallerid.fakecall.prankcall.pojo;

/**
 * Gson model for a RestApi response that nothing requests.
 */
public class ImageStatus {
}
