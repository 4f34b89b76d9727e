/*
 * Records one draw result for a member in an activity, with the draw product id, the product id
 * and name, a win flag and a status.
 */
package info.brilezo.cate.catepadserver.model.table;

public class MarketLuckyDrawRecordData extends CateTableData {

    private long activityId;
    private long memberId;
    /**
     * drawProductId and productId are kept apart, matching MarketLuckyDrawProductData, where a row
     * has its own id and a separate productId.
     */
    private long drawProductId;
    private long productId;
    private String productName = "";
    /**
     * An int flag rather than a boolean, so any int value is accepted; it reads 0 until set.
     */
    private int isWin;
    private int status;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getDrawProductId() {
        return drawProductId;
    }

    public void setDrawProductId(long drawProductId) {
        this.drawProductId = drawProductId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getIsWin() {
        return isWin;
    }

    public void setIsWin(int isWin) {
        this.isWin = isWin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
