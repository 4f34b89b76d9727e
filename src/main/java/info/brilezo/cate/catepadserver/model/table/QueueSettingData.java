/*
 * Table row of queue settings for one subbranch. It holds a location as longitude and latitude
 * strings, a remark, and an int distance limit.
 */
package info.brilezo.cate.catepadserver.model.table;

public class QueueSettingData extends CateTableData {

    private long subbranchId;
    /**
     * Coordinates are kept as strings defaulting to "". Code that does math on them must parse
     * them and handle the empty case.
     */
    private String longitude = "";
    private String latitude = "";
    private String remark = "";
    /**
     * Plain int defaulting to 0, with no range check in its setter.
     */
    private int limitDistance;

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLimitDistance() {
        return limitDistance;
    }

    public void setLimitDistance(int limitDistance) {
        this.limitDistance = limitDistance;
    }
}
