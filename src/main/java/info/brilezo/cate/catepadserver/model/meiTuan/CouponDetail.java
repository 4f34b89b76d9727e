/*
 * Holds one coupon's name and list amount as text. Both fields start as empty strings, so the
 * getters return a non-null value until null is passed to a setter.
 */
package info.brilezo.cate.catepadserver.model.meiTuan;

// 优惠券信息
public class CouponDetail {
    String couponName = "";     //优惠券名称
    String couponListAmount = "";     //优惠券单价

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponListAmount() {
        return couponListAmount;
    }

    public void setCouponListAmount(String couponListAmount) {
        this.couponListAmount = couponListAmount;
    }
}
