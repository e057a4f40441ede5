/*
 * Serializable id and name of one news category, so a category can be stored whole in a Bundle.
 */
package wish.education.com.university.bean;

import java.io.Serializable;

/**
 * @title 热点资讯分类
 */
public class HotNewsCategoryBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
