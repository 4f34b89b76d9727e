/*
 * Holds paging state: the current page number and the total record count.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

public class Page {

    /**
     * Starts at 1, so pages count from one, while recordTotal starts at 0.
     */
    private int pageCurrent = 1;
    private int recordTotal;

    public int getPageCurrent() {
        return pageCurrent;
    }

    public void setPageCurrent(int pageCurrent) {
        this.pageCurrent = pageCurrent;
    }

    public int getRecordTotal() {
        return recordTotal;
    }

    public void setRecordTotal(int recordTotal) {
        this.recordTotal = recordTotal;
    }
}
