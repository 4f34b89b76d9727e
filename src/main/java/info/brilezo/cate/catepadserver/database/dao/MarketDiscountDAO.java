/*
 * Maps eat_market_discount rows, the discount rules tied to member levels, to MarketDiscountData
 * and back. Plain ids and flags are copied directly. List-valued fields are stored as JSON text
 * through fastjson. Money and rate fields are stored as decimal strings and read back through
 * FrameUtilBigDecimal. findDataByLevelId returns the live rules of one level.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.LimitUseTime;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;

import java.util.ArrayList;

/**
 * 会员等级优惠规则dao
 */
public class MarketDiscountDAO extends CateDAO<MarketDiscountData> {
    public static final String TABLE_NAME = "eat_market_discount";

    public MarketDiscountDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication);
    }

    @Override
    protected MarketDiscountData getDataFromCursor(Cursor cur) {

        MarketDiscountData data = new MarketDiscountData();
        CursorData cd = new CursorData(cur);

        data.setSubbranchId(cd.getCursorLong("subbranchId"));
        data.setMemberLevelId(cd.getCursorLong("memberLevelId"));
        data.setIsHolidayUse(cd.getCursorInt("isHolidayUse"));
        data.setModuleKey(cd.getCursorString("moduleKey"));
        // limitPayList stays a raw string, unlike the product and category limits, which are
        // parsed into lists.
        data.setLimitPayList(cd.getCursorString("limitPayList"));
        // A JSON array such as [3,7] becomes a list of the Long values 3 and 7.
        data.setLimitProduct(JSON.parseArray(cd.getCursorString("limitProduct"), Long.class));
        data.setLimitCategory(JSON.parseArray(cd.getCursorString("limitCategory"), Long.class));
        // Decimal columns are text, e.g. "0.85" becomes the BigDecimal 0.85.
        data.setDiscount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("discount")));
        data.setMostExchangeAmount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("mostExchangeAmount")));
        data.setLimitLeastCost(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("limitLeastCost")));
        // limitUseTime is parsed into LimitUseTime objects rather than plain values.
        data.setLimitUseTime(JSON.parseArray(cd.getCursorString("limitUseTime"), LimitUseTime.class));
        getEnd(data, cd);

        return data;
    }

    @Override
    protected ContentValues createContentValues(MarketDiscountData data) {
        ContentValues cv = new ContentValues();
        cv.put("subbranchId", data.getSubbranchId());
        cv.put("memberLevelId", data.getMemberLevelId());
        cv.put("isHolidayUse", data.getIsHolidayUse());
        cv.put("moduleKey", data.getModuleKey());
        cv.put("limitPayList", data.getLimitPayList());
        // Lists are written back as JSON text, the inverse of the parseArray calls, so [3,7] is
        // stored as "[3,7]".
        cv.put("limitProduct", JSON.toJSONString(data.getLimitProduct()));
        cv.put("limitCategory", JSON.toJSONString(data.getLimitCategory()));
        // discount, mostExchangeAmount and limitLeastCost must be non-null, because toString is
        // called on each to store it as text.
        cv.put("discount", data.getDiscount().toString());
        cv.put("mostExchangeAmount", data.getMostExchangeAmount().toString());
        cv.put("limitLeastCost", data.getLimitLeastCost().toString());
        cv.put("limitUseTime", JSON.toJSONString(data.getLimitUseTime()));

        createEnd(data, cv);
        return cv;
    }

    /**
     * 通过特定的级别ID查询对应的优惠规则
     */
    public ArrayList<MarketDiscountData> findDataByLevelId(long memberLevelId){
        ArrayList<MarketDiscountData> marketDiscountDatas = new ArrayList<MarketDiscountData>();
        // Returns only rows with isDelete = 0 for the given level id, in whatever order the
        // database yields them; no match gives an empty list.
        Cursor cur = reader.query(
                TABLE_NAME,
                null,
                "memberLevelId = ? and isDelete = 0",
                new String[]{String.valueOf(memberLevelId)},
                null,
                null,
                null);
        while (cur.moveToNext()){
            MarketDiscountData data = getDataFromCursor(cur);
            marketDiscountDatas.add(data);
        }
        cur.close();
        return marketDiscountDatas;
    }
}
