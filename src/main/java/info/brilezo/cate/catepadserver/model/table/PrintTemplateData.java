/*
 * Table row that stores a template's type name and its style as an XML string. Both default to
 * empty strings.
 */
package info.brilezo.cate.catepadserver.model.table;

public class PrintTemplateData extends CateTableData {

    private String typeName = "";
    private String styleXML = "";

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getStyleXML() {
        return styleXML;
    }

    public void setStyleXML(String styleXML) {
        this.styleXML = styleXML;
    }
}
