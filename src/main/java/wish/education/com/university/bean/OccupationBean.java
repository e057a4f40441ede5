/*
 * Serializable occupation record. Its category is nested as a Category that is Serializable too,
 * so the whole object can go into a Bundle. The ratios and the salary are strings; a ratio can be
 * shown as a percent with FormatUtils.decimal2Percent.
 */
package wish.education.com.university.bean;

import java.io.Serializable;

/**
 * @title 职业
 */
public class OccupationBean implements Serializable {

    private String id;
    private String name;
    private Category category;
    private String content;
    /*比例，如"0.35"*/
    private String womanRatio;
    private String bachelorRatio;
    /**
     * Kept as the given text; this class checks neither a unit nor a number.
     */
    private String salary;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getWomanRatio() {
        return womanRatio;
    }

    public String getBachelorRatio() {
        return bachelorRatio;
    }

    public String getSalary() {
        return salary;
    }

    /**
     * 职业类别
     */
    public static class Category implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }
}
