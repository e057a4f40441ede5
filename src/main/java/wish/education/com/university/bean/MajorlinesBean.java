/*
 * Read-only score-line row for one major: highest and average counts and the batch, all strings,
 * so numeric comparison needs parsing first.
 */
package wish.education.com.university.bean;

/**
 * @title 专业分数线
 */
public class MajorlinesBean {

    private String major;
    private String highest_count;
    private String avg_count;
    private String batch;

    public String getMajor() {
        return major;
    }

    public String getHighest_count() {
        return highest_count;
    }

    public String getAvg_count() {
        return avg_count;
    }

    public String getBatch() {
        return batch;
    }
}
