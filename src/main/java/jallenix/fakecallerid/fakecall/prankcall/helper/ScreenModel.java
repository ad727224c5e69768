/*
 * Plain record for a selectable screen option: an int image value, a name and a boolean selected
 * flag. Its fields are public, and the accessors only read or write them.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

public class ScreenModel {
    public int img;
    public String name;
    public boolean selected;
    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
