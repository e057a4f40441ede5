/*
 * Serializable holder for one college's detail record, so the whole object can be written into a
 * Bundle or Intent. Only the first four fields (name, province, type, create_year) have setters.
 * The fields from obey to yuanxi have getters only.
 */
package wish.education.com.university.bean;

import java.io.Serializable;

/**
 * @title 高校详情
 */
public class CollegeBean implements Serializable {

    private String school_name;
    private String loc_province;
    private String school_type;
    /**
     * Kept as text like every other field here; nothing checks that it is a number.
     */
    private String create_year;
    private String obey;
    private String icon_url;
    private String jianjie;
    private String jiuye;
    private String shizi;
    private String xuefei;
    private String luquguize;
    private String yuanxi;

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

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

    public String getCreate_year() {
        return create_year;
    }

    public void setCreate_year(String create_year) {
        this.create_year = create_year;
    }

    public String getObey() {
        return obey;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getJianjie() {
        return jianjie;
    }

    public String getJiuye() {
        return jiuye;
    }

    public String getShizi() {
        return shizi;
    }

    public String getXuefei() {
        return xuefei;
    }

    public String getLuquguize() {
        return luquguize;
    }

    public String getYuanxi() {
        return yuanxi;
    }
}
