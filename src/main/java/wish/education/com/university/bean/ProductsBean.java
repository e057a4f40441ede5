/*
 * Serializable membership product holding sn, name, description, price and the goumai flag. Only
 * sn and price can be set here. price stays a string, and goumai holds "1" or "0" text rather than
 * a boolean, so compare it with equals.
 */
package wish.education.com.university.bean;

import java.io.Serializable;

/**
 * @title 会员产品
 */
public class ProductsBean implements Serializable {

    private String sn;
    private String name;
    private String description;
    private String price;
    /*"1" 已购买 "0" 未购买*/
    private String goumai;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoumai() {
        return goumai;
    }
}
