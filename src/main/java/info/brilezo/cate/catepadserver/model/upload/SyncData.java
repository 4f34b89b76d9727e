/*
 * Holds one batch of table rows to synchronise, with the id of the currently confirmed record.
 * Both fields are plain get/set with no checks, so the list stays null until it is set.
 */
package info.brilezo.cate.catepadserver.model.upload;

import info.brilezo.cate.catepadserver.model.table.CateTableData;

import java.util.List;

/**
 * 此类描述的是：用于同步
 */
public class SyncData<E extends CateTableData>
{
    // 当前确认的记录
    private int recordId;
    // 同步记录
    private List<E> syncList;

    public int getRecordId()
    {
        return recordId;
    }

    public void setRecordId(int recordId)
    {
        this.recordId = recordId;
    }

    public List<E> getSyncList()
    {
        return syncList;
    }

    public void setSyncList(List<E> syncList)
    {
        this.syncList = syncList;
    }
}
