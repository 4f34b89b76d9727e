/*
 * Holds one cached print job as a table row that extends CateTableData. It carries string fields
 * that start as empty strings, not null, so getters return "" until a setter runs. It also has two
 * int flags. The compareTo ordering lets a sorted list or queue of these records be read from the
 * highest id downward.
 */
package info.brilezo.cate.catepadserver.model.table;

public class PrintCacheData extends CateTableData implements Comparable<PrintCacheData> {

    private String actionName = "";
    private String typeName = "";
    private String key = "";
    private String ip = "";
    private String content = "";
    private String tableName = "";
    private String printerName = "";
    /**
     * Kept as int rather than boolean, so isPrinted and isOnlyOnce return whatever int the caller
     * stored, 0 by default.
     */
    private int printed;
    private int onlyOnce;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public int isPrinted() {
        return printed;
    }

    public void setPrinted(int printed) {
        this.printed = printed;
    }

    public int isOnlyOnce() {
        return onlyOnce;
    }

    public void setOnlyOnce(int onlyOnce) {
        this.onlyOnce = onlyOnce;
    }

    // 最新的缓存排在前面
    @Override
    public int compareTo(PrintCacheData another) {
        // The arguments are swapped to reverse natural order. With ids 5 and 9, the record with id
        // 5 compares as greater, so id 9 sorts first. Long.compare gives the sign without the
        // overflow that subtracting two longs can cause.
        return Long.compare(another.get_id(), get_id());
    }
}
