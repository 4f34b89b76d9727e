/*
 * Links one product to a draw activity by id, with its probability, stock, getNum count and daily
 * stock.
 */
package info.brilezo.cate.catepadserver.model.table;

public class MarketLuckyDrawProductData extends CateTableData {

    private long activityId;
    private long productId;
    /**
     * Held as a string that starts empty, so it has to be parsed before use as a number; new
     * BigDecimal("") throws NumberFormatException.
     */
    private String probability = "";
    private int stock;
    private int getNum;
    /**
     * dailyStock and stock are separate fields; changing one does not change the other.
     */
    private int dailyStock;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getGetNum() {
        return getNum;
    }

    public void setGetNum(int getNum) {
        this.getNum = getNum;
    }

    public int getDailyStock() {
        return dailyStock;
    }

    public void setDailyStock(int dailyStock) {
        this.dailyStock = dailyStock;
    }
}
