package jallenix.fakecallerid.fakecall.prankcall.themes;

/**
 * Uses the Samsung S7 call screen as it is.
 */
public class ActivityThemeSSs6 extends ActivityThemeSSs7 {
}
