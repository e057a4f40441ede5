/*
 * Read-only holder for one news list entry: id, title, creation time, tag list and cover.
 */
package wish.education.com.university.bean;

import java.util.List;

/**
 * @title 热点资讯列表项
 */
public class HotNewsItemBean {

    private String id;
    private String title;
    /*毫秒时间戳*/
    private String created_at;
    private List<String> tags;
    private String cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the raw text; parse it with Long.parseLong before building a Date from it.
     */
    public String getCreated_at() {
        return created_at;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getCover() {
        return cover;
    }
}
