/*
 * Describes one printer device as a table row extending CateTableData. Its ip, name and position
 * start as empty strings and its int settings default to 0. The printed and printing counters are
 * marked so that fastjson leaves them out when it writes this object as JSON. They can therefore
 * be kept in memory while the serialized device record stays unchanged.
 */
package info.brilezo.cate.catepadserver.model.table;

import com.alibaba.fastjson.annotation.JSONField;

public class PrintDeviceData extends CateTableData {

    /**
     * cutType, pageType, printType and inType are plain ints with no range check in the setters.
     * Their meaning is set by whatever code reads them.
     */
    private int cutType;
    private String ip = "";
    private String name = "";
    private int pageType;
    private String position = "";
    private int printType;
    private int inType;
    private int status;    // 状态：0正常 1脱机 2缺纸
    /**
     * serialize = false means fastjson omits this field from JSON output. The getter and setter
     * still work normally on the in-memory object.
     */
    @JSONField(serialize = false)
    private int printed;
    /**
     * Excluded from fastjson output in the same way as printed, so its value is only seen in
     * memory.
     */
    @JSONField(serialize = false)
    private int printing;

    public int getCutType() {
        return cutType;
    }

    public void setCutType(int cutType) {
        this.cutType = cutType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public int getInType() {
        return inType;
    }

    public void setInType(int inType) {
        this.inType = inType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrinted() {
        return printed;
    }

    public void setPrinted(int printed) {
        this.printed = printed;
    }

    public int getPrinting() {
        return printing;
    }

    public void setPrinting(int printing) {
        this.printing = printing;
    }
}
