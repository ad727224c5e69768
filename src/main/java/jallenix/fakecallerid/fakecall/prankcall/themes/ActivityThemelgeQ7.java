package jallenix.fakecallerid.fakecall.prankcall.themes;

/**
 * Uses the LG G6 call screen as it is.
 */
public class ActivityThemelgeQ7 extends ActivityThemelgeG6 {
}
