/*
 * Holds one duty record row as a mutable bean: a server id passed to the inherited set_id, plus
 * the user, floor, duty and owner ids, an owner type code, and the actual on and off times kept as
 * text.
 */
package info.brilezo.cate.catepadserver.model.table;

public class UserDutyRecordData extends CateTableData {

    // 0：回同一班次  1：当前班次
    private int ownerType = 1;
    /**
     * Both times are plain strings in "yyyy-MM-dd HH:mm:ss" form and default to the same value
     * until set; nothing here parses or checks them.
     */
    private String realOffTime = "2010-01-01 08:00:00";
    private String realOnTime = "2010-01-01 08:00:00";
    private long userId;
    private long floorId;
    private long dutyId;
    private long ownerId;

    /**
     * Leaves the field defaults in place: ownerType 1, all four ids 0, and both default times.
     */
    public UserDutyRecordData() {

    }

    /**
     * The int id arguments widen to the long fields, so ids above Integer.MAX_VALUE can only be
     * set through the setters.
     */
    public UserDutyRecordData(int serverId, String realOffTime, int userId, int floorId, int dutyId, int ownerId, int ownerType, String realOnTime) {
        super();
        set_id(serverId);
        this.realOffTime = realOffTime;
        this.userId = userId;
        this.floorId = floorId;
        this.dutyId = dutyId;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
        this.realOnTime = realOnTime;
    }

    public long getDutyId() {
        return dutyId;
    }

    public void setDutyId(long dutyId) {
        this.dutyId = dutyId;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getOwnerType() {
        return ownerType;
    }

    /**
     * Any int is accepted; nothing here limits it to the two codes noted on the field.
     */
    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public String getRealOffTime() {
        return realOffTime;
    }

    public void setRealOffTime(String realOffTime) {
        this.realOffTime = realOffTime;
    }

    public String getRealOnTime() {
        return realOnTime;
    }

    public void setRealOnTime(String realOnTime) {
        this.realOnTime = realOnTime;
    }
}
