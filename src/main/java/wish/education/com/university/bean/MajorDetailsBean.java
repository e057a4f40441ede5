/*
 * Holds the introduction text of one major, read-only.
 */
package wish.education.com.university.bean;

/**
 * @title 专业介绍
 */
public class MajorDetailsBean {

    private String major_introduce;

    public String getMajor_introduce() {
        return major_introduce;
    }
}
