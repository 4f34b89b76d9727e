/*
 * Holds three long timeout tip thresholds for the kitchen, all starting at zero. Unlike the rows
 * beside it, it does not extend CateTableData, so it carries none of that class's delete, upload
 * or time fields.
 */
package info.brilezo.cate.catepadserver.model.table;

public class KitchenTimeOutData {
    long timeOutTip1;
    long timeOutTip2;
    long timeOutTip3;

    public long getTimeOutTip1() {
        return timeOutTip1;
    }

    public void setTimeOutTip1(long timeOutTip1) {
        this.timeOutTip1 = timeOutTip1;
    }

    public long getTimeOutTip2() {
        return timeOutTip2;
    }

    public void setTimeOutTip2(long timeOutTip2) {
        this.timeOutTip2 = timeOutTip2;
    }

    public long getTimeOutTip3() {
        return timeOutTip3;
    }

    public void setTimeOutTip3(long timeOutTip3) {
        this.timeOutTip3 = timeOutTip3;
    }
}
