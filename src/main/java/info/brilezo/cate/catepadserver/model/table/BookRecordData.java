/*
 * Holds one booking record: the branch, member, table and order it belongs to, party size, type
 * and status codes, money amounts, contact details and the booking time. Money is kept as
 * BigDecimal and every amount starts at BigDecimal.ZERO, so sums and comparisons work on a fresh
 * record without null checks. Strings start empty, and the ids and status codes read 0 when unset.
 * The linked order object is held for use in code but left out of the JSON that fastjson writes.
 */
package info.brilezo.cate.catepadserver.model.table;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

public class BookRecordData extends CateTableData {

    private long subbranchId;
    private long memberId;
    private long tableId;
    private long orderId;
    private int peopleNum;
    /**
     * Type and the three status values are plain int codes with no range check here; any int is
     * stored as given.
     */
    private int bookType;
    private int bookStatus;
    private int payStatus;
    private int refundStatus;
    /**
     * Each amount starts at zero, not null, so adding them needs no guard; for example deposit
     * 50.00 plus prePayAmount 30.00 gives 80.00.
     */
    private BigDecimal deposit = BigDecimal.ZERO;
    private BigDecimal prePayAmount = BigDecimal.ZERO;
    private BigDecimal bookAmount = BigDecimal.ZERO;
    private BigDecimal payAmount = BigDecimal.ZERO;
    private BigDecimal refundAmount = BigDecimal.ZERO;
    private BigDecimal deductibleAmount = BigDecimal.ZERO;
    private String contacts = "";
    private String cellphone = "";
    private String tableTypeName = "";
    private String tableName = "";
    private String remark = "";
    /**
     * Kept as a string, so its format depends on whatever writes it and any comparison on it is
     * textual.
     */
    private String bookTime = "";
    /**
     * fastjson skips this field when serializing, so JSON written from a booking carries no order
     * object.
     */
    @JSONField(serialize = false)
    private OrderInfoData orderInfoData;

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

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    /**
     * Stores the given value as is; passing null replaces the zero default, and a later add on
     * deposit would then throw NullPointerException.
     */
    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    public BigDecimal getPrePayAmount() {
        return prePayAmount;
    }

    public void setPrePayAmount(BigDecimal prePayAmount) {
        this.prePayAmount = prePayAmount;
    }

    public BigDecimal getBookAmount() {
        return bookAmount;
    }

    public void setBookAmount(BigDecimal bookAmount) {
        this.bookAmount = bookAmount;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public BigDecimal getDeductibleAmount() {
        return deductibleAmount;
    }

    public void setDeductibleAmount(BigDecimal deductibleAmount) {
        this.deductibleAmount = deductibleAmount;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getTableTypeName() {
        return tableTypeName;
    }

    public void setTableTypeName(String tableTypeName) {
        this.tableTypeName = tableTypeName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    /**
     * Only the object link changes here; orderId is a separate field and is not updated from the
     * object.
     */
    public void setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }
}
