/*
 * Serializable recommended college entry: a nested College (name and logo), Subject and Batch
 * labels, and minimum, maximum and average scores as strings. Java serialization needs every
 * nested object to be Serializable for the whole entry to be written, so any new nested type must
 * implement it too.
 */
package wish.education.com.university.bean;

import java.io.Serializable;

/**
 * @title 推荐院校
 */
public class RecommendBean implements Serializable {

    private College college;
    private Subject subject;
    private Batch batch;
    /**
     * The scores are text, so parse them before comparing: in string order "99" sorts after "500".
     */
    private String minScore;
    private String maxScore;
    private String avgScore;

    public College getCollege() {
        return college;
    }

    public Subject getSubject() {
        return subject;
    }

    public Batch getBatch() {
        return batch;
    }

    public String getMinScore() {
        return minScore;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public String getAvgScore() {
        return avgScore;
    }

    /**
     * 院校
     */
    public static class College implements Serializable {

        private String name;
        private String logo;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }

    /**
     * 科类
     */
    public static class Subject implements Serializable {

        private String label;

        public String getLabel() {
            return label;
        }
    }

    /**
     * 批次
     */
    public static class Batch implements Serializable {

        private String label;

        public String getLabel() {
            return label;
        }
    }
}
