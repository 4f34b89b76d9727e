/*
 * Groups a coupon's effective details into three text lists: discounts, products and coupon
 * privileges. Each starts as an empty ArrayList, so the getters do not return null unless a setter
 * passes null in.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券的有效信息
 */

public class CouponCardInfo {

    private List<String> cardDiscount = new ArrayList<>();
    private List<String> cardProduct = new ArrayList<>();
    private List<String> cardCouponPrivilege = new ArrayList<>();

    public List<String> getCardCouponPrivilege() {
        return cardCouponPrivilege;
    }

    /**
     * Replaces the list reference outright; passing null here makes the matching getter return
     * null.
     */
    public void setCardCouponPrivilege(List<String> cardCouponPrivilege) {
        this.cardCouponPrivilege = cardCouponPrivilege;
    }

    public List<String> getCardDiscount() {
        return cardDiscount;
    }

    public void setCardDiscount(List<String> cardDiscount) {
        this.cardDiscount = cardDiscount;
    }

    public List<String> getCardProduct() {
        return cardProduct;
    }

    public void setCardProduct(List<String> cardProduct) {
        this.cardProduct = cardProduct;
    }
}
