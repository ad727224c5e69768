package jallenix.fakecallerid.fakecall.prankcall.themes;

/**
 * Uses the LG G6 call screen as it is.
 */
public class ActivityThemelgeQ9 extends ActivityThemelgeG6 {
}
