/*
 * Holds one reason text with two int codes, displayType and reasonType, which read 0 until set;
 * the text starts empty.
 */
package info.brilezo.cate.catepadserver.model.table;

public class DictReasonData extends CateTableData {

    private String reason = "";
    /**
     * No range check is made: any int passed to either setter is stored as given.
     */
    private int displayType;
    private int reasonType;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getReasonType() {
        return reasonType;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }
}
