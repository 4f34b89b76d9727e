/*
 * Holds one sound entry keyed by action and type strings, with a file path and its text; all four
 * start empty rather than null.
 */
package info.brilezo.cate.catepadserver.model.table;

public class GeneralSoundsData extends CateTableData {

    private String action = "";
    /**
     * A string here, unlike the int type codes in the other table classes, so it is matched as
     * text.
     */
    private String type = "";
    private String path = "";
    private String text = "";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
