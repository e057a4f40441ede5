/*
 * Read-only holder for one college row in a list, with its score, its three flags and its logo.
 */
package wish.education.com.university.bean;

/**
 * @title 院校列表项（含最低分）
 */
public class CollegeScoreBean {

    private String name;
    private String province;
    private String school_type;
    /**
     * Stored as a String, so sorting or comparing by score needs parsing first.
     */
    private String score;
    /*"true"/"false"*/
    private String is_211;
    private String is_985;
    private String is_shuangyiliu;
    private String logo;

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getSchool_type() {
        return school_type;
    }

    public String getScore() {
        return score;
    }

    public String getIs_211() {
        return is_211;
    }

    public String getIs_985() {
        return is_985;
    }

    public String getIs_shuangyiliu() {
        return is_shuangyiliu;
    }

    public String getLogo() {
        return logo;
    }
}
