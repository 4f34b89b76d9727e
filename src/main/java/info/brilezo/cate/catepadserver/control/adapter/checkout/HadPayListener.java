/*
 * Callback through which a caller reads amounts per payment kind, plus a raw map of third-party
 * payments.
 */
package info.brilezo.cate.catepadserver.control.adapter.checkout;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * HadPay的接口回调
 */
public interface HadPayListener {
    BigDecimal getCash();
    BigDecimal getCredit();

    BigDecimal getWx();
    BigDecimal getAli();
    BigDecimal getUnion();
    HashMap getThirdPay();
    BigDecimal getMemberPay();
}
