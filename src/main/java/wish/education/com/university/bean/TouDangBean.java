/*
 * Read-only admission line row: year, batch and score, all kept as strings.
 */
package wish.education.com.university.bean;

/**
 * @title 投档线
 */
public class TouDangBean {

    private String year;
    private String batch;
    private String score;

    public String getYear() {
        return year;
    }

    public String getBatch() {
        return batch;
    }

    public String getScore() {
        return score;
    }
}
