/*
 * The constructor sets all three public fields. Getters exist for id and name, but image has none,
 * so code that needs it must read the field.
 */
package jallenix.fakecallerid.fakecall.prankcall.model;

/**
 * A phone brand in the call screen chooser: its id, name and picture.
 */
public class ChangeThemeModel {
    public int id;
    public String name;
    public int image;

    public ChangeThemeModel(int id, String name, int image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
