/*
 * Table row describing one queue table type for a subbranch. It holds the type, a code prefix and
 * a remark, all strings defaulting to "", with subbranchId linking it to its subbranch.
 */
package info.brilezo.cate.catepadserver.model.table;

public class QueueTableData extends CateTableData {

    private long subbranchId;
    private String tableType = "";
    private String codePrefix = "";
    private String remark = "";

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getCodePrefix() {
        return codePrefix;
    }

    public void setCodePrefix(String codePrefix) {
        this.codePrefix = codePrefix;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
