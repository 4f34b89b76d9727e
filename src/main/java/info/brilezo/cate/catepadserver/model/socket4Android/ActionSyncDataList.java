/*
 * Wraps one list whose elements are CateTableData or a subtype. setDataList returns this for
 * chaining.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.CateTableData;

import java.util.List;

public class ActionSyncDataList {

    /**
     * The wildcard lets a list of any CateTableData subtype be stored here. Through getDataList,
     * callers can read elements only as CateTableData and cannot add anything except null.
     */
    private List<? extends CateTableData> dataList;

    public List<? extends CateTableData> getDataList() {
        return dataList;
    }

    public ActionSyncDataList setDataList(List<? extends CateTableData> dataList) {
        this.dataList = dataList;
        return this;
    }
}
