/*
 * Records one clearing of a dining table: which table and floor, who cleared it and who authorized
 * it, why, how many people there were, the product amount and when. It is a plain bean with
 * setters and getters only. The string fields start empty and the amount starts at a shared zero
 * constant, so reads before any set do not give null.
 */
package info.brilezo.cate.catepadserver.model.table;

import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;

import java.math.BigDecimal;

public class SubbranchTableClearRecordData extends CateTableData {

    private String tableName = "";
    private long floorId;
    private long tableId;
    private String subNickname = "";
    private String clearReason = "";
    private String authorizedPerson = "";
    private int peopleCount = 0;
    /**
     * Starts at the shared zero from BrilezoUtilsBigDecimal; setProductAmount replaces the
     * reference and does no arithmetic.
     */
    private BigDecimal productAmount = BrilezoUtilsBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * Time is kept as formatted text, not a date type, and holds this preset value until set;
     * nothing here parses it.
     */
    private String clearTime = "2010-01-01 08:00:00";

    /**
     * Leaves all fields at their initializers.
     */
    public SubbranchTableClearRecordData() {

    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSubNickname() {
        return subNickname;
    }

    public void setSubNickname(String subNickname) {
        this.subNickname = subNickname;
    }

    public String getClearReason() {
        return clearReason;
    }

    public void setClearReason(String clearReason) {
        this.clearReason = clearReason;
    }

    public String getAuthorizedPerson() {
        return authorizedPerson;
    }

    public void setAuthorizedPerson(String authorizedPerson) {
        this.authorizedPerson = authorizedPerson;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public BigDecimal getProductAmount() {
        return productAmount;
    }

    /**
     * Accepts any reference, including null, with no scale or sign check.
     */
    public void setProductAmount(BigDecimal productAmount) {
        this.productAmount = productAmount;
    }

    public String getClearTime() {
        return clearTime;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

}
