package jallenix.fakecallerid.fakecall.prankcall.themes;

/**
 * Uses the LG G6 call screen as it is.
 */
public class ActivityThemelgeStylo3Plus extends ActivityThemelgeG6 {
}
