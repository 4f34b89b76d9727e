/*
 * Carries a table id and a member id as one payload; both are primitive longs, so an unset field
 * reads as 0 rather than null.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

public class ActionCreateWxTradeSyncData {

    private long tableId;
    private long memberId;

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
}
