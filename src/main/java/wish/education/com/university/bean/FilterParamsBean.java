/*
 * Mutable set of three string filters for a college search: province, school type and tuozhan,
 * each with a getter and a setter. A filter that was never set stays null.
 */
package wish.education.com.university.bean;

/**
 * @title 院校筛选条件
 */
public class FilterParamsBean {

    private String loc_province;
    private String school_type;
    private String tuozhan;

    public String getLoc_province() {
        return loc_province;
    }

    public void setLoc_province(String loc_province) {
        this.loc_province = loc_province;
    }

    public String getSchool_type() {
        return school_type;
    }

    public void setSchool_type(String school_type) {
        this.school_type = school_type;
    }

    public String getTuozhan() {
        return tuozhan;
    }

    public void setTuozhan(String tuozhan) {
        this.tuozhan = tuozhan;
    }
}
