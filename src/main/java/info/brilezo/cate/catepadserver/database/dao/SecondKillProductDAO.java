/*
 * Maps rows of the eat_market_second_kill_product table to SecondKillProductData objects and back,
 * and lists the usable products of one activity. getDataFromCursor and createContentValues use the
 * same fourteen column names, so a column added or renamed must change in both. Each hands the
 * object on to the inherited getEnd or createEnd after its own columns. findDatasByActivityId
 * reuses getDataFromCursor for every row it reads.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.SecondKillProductData;

import java.util.ArrayList;

/*=====================
 * 限时秒杀商品表的数据访问对象
 *=====================*/
public class SecondKillProductDAO extends CateDAO<SecondKillProductData> {
    //表名
    public static final String TABLE_NAME = "eat_market_second_kill_product";

    public SecondKillProductDAO(MainApplication application) {
        // The table name and application go to the CateDAO constructor together with the two
        // numbers, unchanged.
        super(TABLE_NAME, application, 2023, -1);
    }

    @Override
    protected SecondKillProductData getDataFromCursor(Cursor cursor) {
        SecondKillProductData data = new SecondKillProductData();
        // CursorData reads each column by name from the current row, so the cursor must already be
        // positioned, as the moveToNext loop in findDatasByActivityId does.
        CursorData cursorData = new CursorData(cursor);

        data.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        data.setActivityId(cursorData.getCursorLong("activityId"));
        data.setProductId(cursorData.getCursorLong("productId"));
        data.setBuyLimit(cursorData.getCursorLong("buyLimit"));
        data.setMarketStock(cursorData.getCursorLong("marketStock"));
        data.setStock(cursorData.getCursorLong("stock"));
        data.setGetNum(cursorData.getCursorLong("getNum"));
        data.setIsUse(cursorData.getCursorLong("isUse"));
        // sort is read as an int while the other numeric columns are longs; times and prices are
        // kept as strings.
        data.setSort(cursorData.getCursorInt("sort"));
        data.setStartTime(cursorData.getCursorString("startTime"));
        data.setEndTime(cursorData.getCursorString("endTime"));
        data.setOriginPrice(cursorData.getCursorString("originPrice"));
        data.setKillPrice(cursorData.getCursorString("killPrice"));
        data.setVerifiedNum(cursorData.getCursorLong("verifiedNum"));

        // getEnd runs last, on the same object and wrapper, after the table-specific fields are
        // set.
        getEnd(data, cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(SecondKillProductData data) {
        ContentValues cv = new ContentValues();

        cv.put("subbranchId", data.getSubbranchId());
        cv.put("activityId", data.getActivityId());
        cv.put("productId", data.getProductId());
        cv.put("buyLimit", data.getBuyLimit());
        cv.put("marketStock", data.getMarketStock());
        cv.put("stock", data.getStock());
        cv.put("getNum", data.getGetNum());
        cv.put("isUse", data.getIsUse());
        cv.put("sort", data.getSort());
        cv.put("startTime", data.getStartTime());
        cv.put("endTime", data.getEndTime());
        cv.put("originPrice", data.getOriginPrice());
        cv.put("killPrice", data.getKillPrice());
        cv.put("verifiedNum", data.getVerifiedNum());

        createEnd(data, cv);
        return cv;
    }

    /*=========================
    * 根据活动id查询限时秒杀商品数据
    *=========================*/
    public ArrayList<SecondKillProductData> findDatasByActivityId(long activtyId) {
        ArrayList<SecondKillProductData> list = new ArrayList<>();
        // Returns only rows that are not soft-deleted, that belong to the activity and whose isUse
        // equals CateTableData.TRUE, ordered by sort ascending; both values are bound as string
        // arguments.
        Cursor c = reader.query(TABLE_NAME, null, "isDelete = 0 and activityId = ? and isUse = ?", new String[]{String.valueOf(activtyId), String.valueOf(CateTableData.TRUE)}, null, null, "sort");
        while (c.moveToNext()) {
            list.add(getDataFromCursor(c));
        }
        c.close();
        // When nothing matches, the list is returned empty rather than null.
        return list;
    }
}
