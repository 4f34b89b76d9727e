/*
 * Stores one price rule for a subbranch as a table row. It names the products, tables and member
 * levels it applies to as lists of ids, plus price, coupon and discount amounts. The amounts use
 * BigDecimal starting at zero, so arithmetic on an unset rule yields zero rather than a
 * NullPointerException. The id lists and the time limits have no default and stay null until set.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.math.BigDecimal;
import java.util.List;

public class ProductPriceData extends CateTableData {

    private long subbranchId;
    private int priceType;
    /**
     * productId, tableId and memberLevelId are lists despite their singular names. Each is null
     * until its setter runs.
     */
    private List<Long> productId;
    private List<Long> tableId;
    private List<Long> memberLevelId;
    /**
     * BigDecimal.ZERO is an immutable shared constant, so using it as a default for several fields
     * and instances carries no aliasing risk.
     */
    private BigDecimal price = BigDecimal.ZERO;
    private BigDecimal coupon = BigDecimal.ZERO;
    private BigDecimal discount = BigDecimal.ZERO;
    /**
     * List of LimitUseTime entries, null by default. Its elements come from the caller, since the
     * setter stores the list it receives.
     */
    private List<LimitUseTime> limitUseTime;

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public List<Long> getProductId() {
        return productId;
    }

    public void setProductId(List<Long> productId) {
        this.productId = productId;
    }

    public List<Long> getTableId() {
        return tableId;
    }

    public void setTableId(List<Long> tableId) {
        this.tableId = tableId;
    }

    public List<Long> getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(List<Long> memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getCoupon() {
        return coupon;
    }

    public void setCoupon(BigDecimal coupon) {
        this.coupon = coupon;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public List<LimitUseTime> getLimitUseTime() {
        return limitUseTime;
    }

    public void setLimitUseTime(List<LimitUseTime> limitUseTime) {
        this.limitUseTime = limitUseTime;
    }
}
