/*
 * Pairs a file path with its text; both start empty, so a record never set reads "" for each
 * rather than null.
 */
package info.brilezo.cate.catepadserver.model.table;

public class CacheSoundsData extends CateTableData {

    private String path = "";
    private String text = "";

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
