/*
 * Table row pairing a type name with an action name. Both start as empty strings so getters never
 * return null unless a setter passes null.
 */
package info.brilezo.cate.catepadserver.model.table;

public class PrintSwitchData extends CateTableData {

    private String typeName = "";
    private String actionName = "";

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
