/*
 * Holds a province's id and display name, both read-only strings.
 */
package wish.education.com.university.bean;

/**
 * @title 省份
 */
public class CityBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
