/*
 * Plain record for one fakecalldb row as filled by DatabaseAccess (id, name, code1, total). The
 * database queries never set selected or link, so these stay 0 and null unless a caller sets them.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

public class LanguageModel {
    public  int id;
    public  String name;
    public  String code1;
    public  int total;
    public  int selected;
    public String link;

    public int getId() {
        return id;
    }

    public String getCode1() {
        return code1;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getSelected() {
        return selected;
    }

    public int getTotal() {
        return total;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
