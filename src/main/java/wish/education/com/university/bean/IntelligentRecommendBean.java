/*
 * Serializable recommendation result grouped into three RecommendBean lists (chongci, wentuo and
 * baodi), each with a matching count string. The int type holds one group code, as its comment
 * lists, and is set on its own; this class does not tie it to the lists. Because RecommendBean and
 * its nested types are Serializable too, the whole result can go into a Bundle.
 */
package wish.education.com.university.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @title 智能推荐结果（冲刺/稳妥/保底）
 */
public class IntelligentRecommendBean implements Serializable {

    /*1 冲刺 2 稳妥 3 保底*/
    private int type;
    private List<RecommendBean> chongci;
    private List<RecommendBean> wentuo;
    private List<RecommendBean> baodi;
    /**
     * The counts are stored strings, not computed from the list sizes, so they can differ from
     * getChongci().size() and the others.
     */
    private String chongcinumber;
    private String wentonumber;
    private String baodinumber;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<RecommendBean> getChongci() {
        return chongci;
    }

    public void setChongci(List<RecommendBean> chongci) {
        this.chongci = chongci;
    }

    public List<RecommendBean> getWentuo() {
        return wentuo;
    }

    public void setWentuo(List<RecommendBean> wentuo) {
        this.wentuo = wentuo;
    }

    public List<RecommendBean> getBaodi() {
        return baodi;
    }

    public void setBaodi(List<RecommendBean> baodi) {
        this.baodi = baodi;
    }

    public String getChongcinumber() {
        return chongcinumber;
    }

    public void setChongcinumber(String chongcinumber) {
        this.chongcinumber = chongcinumber;
    }

    public String getWentonumber() {
        return wentonumber;
    }

    public void setWentonumber(String wentonumber) {
        this.wentonumber = wentonumber;
    }

    public String getBaodinumber() {
        return baodinumber;
    }

    public void setBaodinumber(String baodinumber) {
        this.baodinumber = baodinumber;
    }
}
