/*
 * Read-only news entry that keeps id, title, content and logo as strings; nothing here checks that
 * any of them is present.
 */
package wish.education.com.university.bean;

/**
 * @title 资讯/报考技巧
 */
public class NewsBean {

    private String id;
    private String title;
    private String content;
    private String logo;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLogo() {
        return logo;
    }
}
