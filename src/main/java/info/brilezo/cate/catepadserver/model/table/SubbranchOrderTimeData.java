/*
 * Plain data holder that extends CateTableData and names a time window for one module key. Its
 * repeat, begin, end and appointed times are all kept as text, plus an integer date type. String
 * fields start as empty strings, so getters return "" rather than null until a setter runs.
 */
package info.brilezo.cate.catepadserver.model.table;

public class SubbranchOrderTimeData extends CateTableData {

    private String name = "";
    private String moduleKey = "";
    private String repeatTime = "";
    private String beginTime = "";
    private String endTime = "";
    /**
     * Defaults to 0 when never set; nothing in this class limits or checks the value.
     */
    private int dateType;
    private String appointTime = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(String repeatTime) {
        // Stores whatever it is given, including null, which would replace the "" default.
        this.repeatTime = repeatTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }
}
