/*
 * The constructor sets id, name and picture and leaves selectedTheme at Java's default false, so
 * no entry starts selected; only setSelectedTheme changes that flag.
 */
package jallenix.fakecallerid.fakecall.prankcall.model;

/**
 * A phone model's call screen: the id AlarmReceiver maps to its screen, the model name, a
 * drawable picture and whether it is the chosen one.
 */
public class SelectedMobileThemeModel {
    /**
     * Must be unique across all brands, since this value is what gets stored when the row is
     * chosen.
     */
    public int id;
    public String mobName;
    public int mobImage;
    public boolean selectedTheme;

    public SelectedMobileThemeModel(int id, String mobName, int mobImage) {
        this.id = id;
        this.mobName = mobName;
        this.mobImage = mobImage;
    }

    public int getId() {
        return id;
    }

    public String getMobName() {
        return mobName;
    }

    public int getMobImage() {
        return mobImage;
    }

    public boolean isSelectedTheme() {
        return selectedTheme;
    }

    public void setSelectedTheme(boolean selectedTheme) {
        this.selectedTheme = selectedTheme;
    }
}
