package jallenix.fakecallerid.fakecall.prankcall.pojo;

/**
 * Gson model for one entry of a result's "known_for" list. No field of it is read.
 */
public class KnownFor {
}
