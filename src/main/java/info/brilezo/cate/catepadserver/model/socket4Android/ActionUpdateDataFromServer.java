/*
 * Carries a list of action identifiers to fetch again, on top of what it inherits from
 * CateTableData. actionList stays null until set.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.CateTableData;

import java.util.List;

// 云端要求重新拉取的数据：actionList为要重新请求的行为号
public class ActionUpdateDataFromServer extends CateTableData {

    private List<String> actionList;

    public List<String> getActionList() {
        return actionList;
    }

    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }
}
