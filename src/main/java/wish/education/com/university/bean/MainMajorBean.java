/*
 * Read-only row of the major salary list: the major name, its category and the salary as text.
 */
package wish.education.com.university.bean;

/**
 * @title 首页专业薪酬榜
 */
public class MainMajorBean {

    private String major;
    private String category;
    private String salary;

    public String getMajor() {
        return major;
    }

    public String getCategory() {
        return category;
    }

    public String getSalary() {
        return salary;
    }
}
