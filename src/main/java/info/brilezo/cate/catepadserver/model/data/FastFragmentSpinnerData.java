/*
 * Holds a display name together with a userId and an orderFrom value, all strings that default to
 * empty.
 */
package info.brilezo.cate.catepadserver.model.data;

public class FastFragmentSpinnerData {

    private String name = "";
    private String userId = "";
    private String orderFrom = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    /**
     * Returns only name, so anything that renders the object through toString, such as a default
     * list adapter, shows the name while userId and orderFrom stay hidden.
     */
    @Override
    public String toString() {
        return name;
    }
}
