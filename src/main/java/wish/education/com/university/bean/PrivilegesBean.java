/*
 * Read-only record of one purchased privilege: a code, and its begin and expiry times kept as
 * strings.
 */
package wish.education.com.university.bean;

/**
 * @title 用户权限（已购产品）
 */
public class PrivilegesBean {

    private String code;
    /*yyyyMMdd...*/
    private String beginAt;
    private String expiredAt;

    public String getCode() {
        return code;
    }

    public String getBeginAt() {
        return beginAt;
    }

    public String getExpiredAt() {
        return expiredAt;
    }
}
