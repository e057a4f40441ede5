/*
 * Holds one private telephone field, with no getter or setter.
 */
package wish.education.com.university.bean;

/**
 * @title 用户信息
 */
public class UserBean {

    private String telephone;
}
