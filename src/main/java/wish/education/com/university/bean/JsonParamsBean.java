/*
 * Write-only parameter holder: it has setters but no getters, and its comments group the fields
 * into device, score, login and order fields. Passed to OkHttpClientManager.postAsyn, it becomes
 * the Gson JSON body. Gson by default leaves out fields that are still null, so one object can
 * carry just the group a request fills in.
 */
package wish.education.com.university.bean;

/**
 * @title 请求参数（以JSON提交）
 */
public class JsonParamsBean {

    /*设备信息*/
    private String model;
    private String os;
    private String sn;
    /*成绩*/
    private String provinceId;
    private String subjectId;
    private String score;
    /*登录*/
    private String telephone;
    private String code;
    private String operation;
    /*支付：订单id*/
    private String id;

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setId(String id) {
        this.id = id;
    }
}
