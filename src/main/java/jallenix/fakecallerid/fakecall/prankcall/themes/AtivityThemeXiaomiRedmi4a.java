package jallenix.fakecallerid.fakecall.prankcall.themes;

/**
 * Uses the Xiaomi Redmi 6A call screen as it is.
 */
public class AtivityThemeXiaomiRedmi4a extends ActivityThemeXiaomiRedmi6a {
}
