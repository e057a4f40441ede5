/*
 * Holds the content string of one news article's detail.
 */
package wish.education.com.university.bean;

/**
 * @title 热点资讯详情
 */
public class HotNewsWebBean {

    private String content;

    public String getContent() {
        return content;
    }
}
