/*
 * Holds one text content string on top of the CateTableData fields; it starts empty, not null.
 */
package info.brilezo.cate.catepadserver.model.table;

public class AphorismsData extends CateTableData {

    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
