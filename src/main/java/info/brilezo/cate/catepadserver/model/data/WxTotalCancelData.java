/*
 * Accumulates cancellations for one userId. plusCancelCount adds one per call, and
 * plusCancelAmount adds the parsed amount to a BigDecimal total, which stays unformatted, unlike
 * the string totals in WxAccount.
 */
package info.brilezo.cate.catepadserver.model.data;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;

import java.math.BigDecimal;

public class WxTotalCancelData {

    /**
     * userId is a boxed Long and stays null until setUserId is called.
     */
    private Long userId;

    private int cancelCount = 0;

    private BigDecimal cancelAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    public int getCancelCount() {
        return cancelCount;
    }

    public void setCancelCount(int cancelCount) {
        this.cancelCount = cancelCount;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void plusCancelCount() {
        this.cancelCount++;
    }

    public void plusCancelAmount(String amount) {
        this.cancelAmount = this.cancelAmount.add(FrameUtilBigDecimal.getBigDecimal(amount));
    }

    public BigDecimal getCancelAmount() {
        return cancelAmount;
    }

    public void setCancelAmount(BigDecimal cancelAmount) {
        this.cancelAmount = cancelAmount;
    }

}
