/*
 * Accumulates queue statistics for one date: a caller creates it, optionally with the date, then
 * passes each queue order to statistic. That call increments the total, a count for orders with
 * status 2, and at most one per-source counter.
 */
package info.brilezo.cate.catepadserver.model.data;

import info.brilezo.cate.catepadserver.model.table.QueueOrderData;

public class QueueStatisticData {

    private String date = "";
    private int count = 0;

    private int eatCount = 0;

    private int wxQueueCount = 0;

    private int padQueueCount = 0;

    private int phoneQueueCount = 0;

    public QueueStatisticData(){

    }

    public QueueStatisticData(String date){
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getEatCount() {
        return eatCount;
    }

    public void setEatCount(int eatCount) {
        this.eatCount = eatCount;
    }

    public int getWxQueueCount() {
        return wxQueueCount;
    }

    public void setWxQueueCount(int wxQueueCount) {
        this.wxQueueCount = wxQueueCount;
    }

    public int getPadQueueCount() {
        return padQueueCount;
    }

    public void setPadQueueCount(int padQueueCount) {
        this.padQueueCount = padQueueCount;
    }

    public int getPhoneQueueCount() {
        return phoneQueueCount;
    }

    public void setPhoneQueueCount(int phoneQueueCount) {
        this.phoneQueueCount = phoneQueueCount;
    }

    /**
     * Each call adds exactly one to count. eatCount grows only when status is 2. The source switch
     * adds to at most one of the three source counters, so an order with any other fromType shows
     * up only in count. Example: orders (status 2, fromType 3) and (status 1, fromType 5) leave
     * count 2, eatCount 1, wxQueueCount 1, and the pad and phone counts at 0.
     */
    public void statistic(QueueOrderData queueOrderData){
        count++;

        if(queueOrderData.getStatus() == 2){
            eatCount++;
        }

        // 按排队来源统计：1 点餐平板，2 电话，3 微信
        switch (queueOrderData.getFromType()){
            case 1:{
                padQueueCount++;
            }break;

            case 2:{
                phoneQueueCount++;
            }break;

            case 3:{
                wxQueueCount++;
            }break;

            default:break;

        }
    }

}
