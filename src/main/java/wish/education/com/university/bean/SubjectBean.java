/*
 * Read-only id and label of one subject track, such as science or arts.
 */
package wish.education.com.university.bean;

/**
 * @title 科类（理科/文科）
 */
public class SubjectBean {

    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
