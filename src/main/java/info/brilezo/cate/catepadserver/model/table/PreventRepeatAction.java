/*
 * Stores an action record keyed by a uuid string, with a JSON payload kept as raw text and an int
 * action type.
 */
package info.brilezo.cate.catepadserver.model.table;

public class PreventRepeatAction extends CateTableData {

    private String uuid = "";
    /**
     * json is never parsed here and starts as "".
     */
    private String json = "";
    private int actionType;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
