/*
 * Holds one product name, which starts as an empty string rather than null.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

public class CouponProduct {

    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
