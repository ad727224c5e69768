/*
 * Plain data holder pairing a display name with an int selection value. Its fields are public, and
 * the accessors only read or write them.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

public class CatModel {
    public String name;
    public int selected;

    public String getName() {
        return name;
    }

    public int getSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
