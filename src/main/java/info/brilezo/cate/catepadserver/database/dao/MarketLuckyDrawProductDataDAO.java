/*
 * Maps market_lucky_draw_product rows to MarketLuckyDrawProductData and back, with no queries
 * beyond those CateDAO provides. Each row pairs an activityId with a productId and carries its
 * probability, stock, getNum and dailyStock values.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawProductData;

/**
 * 幸运抽奖活动产品表
 */
public class MarketLuckyDrawProductDataDAO extends CateDAO<MarketLuckyDrawProductData> {

    public static final String TABLE_NAME = "market_lucky_draw_product";

    public MarketLuckyDrawProductDataDAO(MainApplication mainApplication) {
        // Passes -1 for both numeric settings of the base constructor.
        super(TABLE_NAME, mainApplication, -1, -1);
    }

    @Override
    protected MarketLuckyDrawProductData getDataFromCursor(Cursor cur) {
        MarketLuckyDrawProductData data = new MarketLuckyDrawProductData();

        CursorData cursorData = new CursorData(cur);

        data.setActivityId(cursorData.getCursorLong("activityId"));
        data.setProductId(cursorData.getCursorLong("productId"));
        // probability is kept as a string and not parsed here, while the three counts are read as
        // integers.
        data.setProbability(cursorData.getCursorString("probability"));
        data.setStock(cursorData.getCursorInt("stock"));
        data.setGetNum(cursorData.getCursorInt("getNum"));
        data.setDailyStock(cursorData.getCursorInt("dailyStock"));

        getEnd(data,cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(MarketLuckyDrawProductData data) {
        ContentValues cv = new ContentValues();

        // The same six column names are written as are read, so a saved row reads back into the
        // same fields; createEnd runs after them.
        cv.put("activityId", data.getActivityId());
        cv.put("productId", data.getProductId());
        cv.put("probability", data.getProbability());
        cv.put("stock", data.getStock());
        cv.put("getNum", data.getGetNum());
        cv.put("dailyStock", data.getDailyStock());

        createEnd(data,cv);
        return cv;
    }

}
