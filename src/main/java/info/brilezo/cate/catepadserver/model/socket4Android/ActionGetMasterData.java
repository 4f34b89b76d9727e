/*
 * Holds a version code, a type and a subbranch id as strings, plus an int limitVersionCode, each
 * with a plain getter and a void setter.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

public class ActionGetMasterData {

    /**
     * The three strings start non-null, so their getters return a value even when the setters are
     * never called.
     */
    private String masterVersionCode="";
    private String masterType="";

    private String subbranchId ="";

    public int getLimitVersionCode() {
        return limitVersionCode;
    }

    public void setLimitVersionCode(int limitVersionCode) {
        this.limitVersionCode = limitVersionCode;
    }

    /**
     * Declared after its accessors, which has no effect in Java; the value is 0 until set.
     */
    private int limitVersionCode;

    public String getMasterType() {
        return masterType;
    }

    public void setMasterType(String masterType) {
        this.masterType = masterType;
    }

    public String getMasterVersionCode() {
        return masterVersionCode;
    }

    public void setMasterVersionCode(String masterVersionCode) {
        this.masterVersionCode = masterVersionCode;
    }

    public String getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(String subbranchId) {
        this.subbranchId = subbranchId;
    }
}
