/*
 * Holds a single label string for a college category.
 */
package wish.education.com.university.bean;

/**
 * @title 院校大类标签
 */
public class CategoryBean {

    private String label;

    public String getLabel() {
        return label;
    }
}
