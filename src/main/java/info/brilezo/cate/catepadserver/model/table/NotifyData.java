/*
 * Holds one notification entry: an int display type, a long id, text content and an int status,
 * all defaulting to 0 or "", with getters and setters only.
 */
package info.brilezo.cate.catepadserver.model.table;

public class NotifyData extends CateTableData {

    private int displayType;
    private long makeId;
    private String content = "";
    /**
     * status is not validated; any int passes through setStatus unchanged.
     */
    private int status;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public long getMakeId() {
        return makeId;
    }

    public void setMakeId(long makeId) {
        this.makeId = makeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
