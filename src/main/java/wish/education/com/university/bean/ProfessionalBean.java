/*
 * Read-only pairing of one Major label with a matchRatio text, which FormatUtils.decimal2Percent
 * can turn into a percent for display.
 */
package wish.education.com.university.bean;

import java.io.Serializable;

/**
 * @title 职业对应专业
 */
public class ProfessionalBean {

    private Major major;
    /*匹配度，如"0.35"*/
    private String matchRatio;

    public Major getMajor() {
        return major;
    }

    public String getMatchRatio() {
        return matchRatio;
    }

    /**
     * 专业
     */
    public static class Major implements Serializable {

        private String label;

        public String getLabel() {
            return label;
        }
    }
}
