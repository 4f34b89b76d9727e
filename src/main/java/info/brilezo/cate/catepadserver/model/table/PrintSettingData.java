/*
 * Links a print type to a device and a template, and stores how many copies to print. As a table
 * row it extends CateTableData. deviceId and templateId are plain long ids with 0 as the unset
 * value. The two list fields are held as single strings whose format is left to the code that
 * fills them.
 */
package info.brilezo.cate.catepadserver.model.table;

public class PrintSettingData extends CateTableData {

    private String typeName = "";
    /**
     * deviceId and templateId are stored as raw longs. Nothing here checks that the ids they name
     * exist.
     */
    private long deviceId;
    private long templateId;
    private int printTimes;
    /**
     * printMakeList and floorIdList are strings, not collections, and default to "" instead of
     * null.
     */
    private String printMakeList = "";
    private int isNeedMake;
    private String floorIdList = "";

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public int getPrintTimes() {
        return printTimes;
    }

    public void setPrintTimes(int printTimes) {
        this.printTimes = printTimes;
    }

    public String getPrintMakeList() {
        return printMakeList;
    }

    public void setPrintMakeList(String printMakeList) {
        this.printMakeList = printMakeList;
    }

    public int getIsNeedMake() {
        return isNeedMake;
    }

    public void setIsNeedMake(int isNeedMake) {
        this.isNeedMake = isNeedMake;
    }

    public String getFloorIdList() {
        return floorIdList;
    }

    public void setFloorIdList(String floorIdList) {
        this.floorIdList = floorIdList;
    }
}
