/*
 * One choice in a filter drop-down: its text and a selected flag, both settable; select starts as
 * false.
 */
package wish.education.com.university.bean;

/**
 * @title 筛选下拉列表项
 */
public class PopViewBean {

    private String data;
    private boolean select;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
