/*
 * Serializable pair of a major's name and its classfication label, read-only in this class.
 */
package wish.education.com.university.bean;

import java.io.Serializable;

/**
 * @title 院校开设专业
 */
public class MajorBean implements Serializable {

    private String major_name;
    private String classfication;

    public String getMajor_name() {
        return major_name;
    }

    public String getClassfication() {
        return classfication;
    }
}
