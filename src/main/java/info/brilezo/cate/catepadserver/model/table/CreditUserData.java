/*
 * Row for a customer who buys on credit at a subbranch, keeping the credited and repaid totals as
 * text starting at "0.00". Each plus and minus method parses the stored text and the argument
 * through BrilezoUtilsBigDecimal and combines them with BigDecimal add or subtract. It then writes
 * the formatted result back, so the totals change in place. The two totals are updated
 * independently; the class stores no balance of its own.
 */
package info.brilezo.cate.catepadserver.model.table;

import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;

public class CreditUserData extends CateTableData {

    private long subbranchId;
    private long memberId;
    private String username = "";
    private String cellphone = "";                          // 手机号
    private String creditPayAmount = "0.00";                // 赊账金额
    private String creditBackAmount = "0.00";               // 还款金额
    private String remark = "";                             // 备注

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getCreditPayAmount() {
        return creditPayAmount;
    }

    public void setCreditPayAmount(String creditPayAmount) {
        this.creditPayAmount = creditPayAmount;
    }

    public String getCreditBackAmount() {
        return creditBackAmount;
    }

    public void setCreditBackAmount(String creditBackAmount) {
        this.creditBackAmount = creditBackAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void plusCreditPayAmount(String amount) {
        // Example: creditPayAmount "10.50" plus "4.25" becomes 14.75 and is stored back as the
        // formatter's text. How empty or malformed text parses is decided by getBigDecimal.
        this.creditPayAmount = BrilezoUtilsBigDecimal.bigDecimal2String_2(BrilezoUtilsBigDecimal.getBigDecimal(amount).add(BrilezoUtilsBigDecimal.getBigDecimal(this.creditPayAmount)));
    }

    public void plusCreditBackAmount(String amount) {
        // Adds to the repaid total only and leaves creditPayAmount untouched.
        this.creditBackAmount = BrilezoUtilsBigDecimal.bigDecimal2String_2(BrilezoUtilsBigDecimal.getBigDecimal(amount).add(BrilezoUtilsBigDecimal.getBigDecimal(this.creditBackAmount)));
    }

    public void minusCreditPayAmount(String amount) {
        // The result can go below zero: "10.00" minus "15.00" gives -5.00 before formatting.
        this.creditPayAmount = BrilezoUtilsBigDecimal.bigDecimal2String_2(BrilezoUtilsBigDecimal.getBigDecimal(this.creditPayAmount).subtract(BrilezoUtilsBigDecimal.getBigDecimal(amount)));
    }

    public void minusCreditBackAmount(String amount) {
        // Mirror of minusCreditPayAmount for the repaid total; no check ties it to
        // creditPayAmount.
        this.creditBackAmount = BrilezoUtilsBigDecimal.bigDecimal2String_2(BrilezoUtilsBigDecimal.getBigDecimal(this.creditBackAmount).subtract(BrilezoUtilsBigDecimal.getBigDecimal(amount)));
    }
}
