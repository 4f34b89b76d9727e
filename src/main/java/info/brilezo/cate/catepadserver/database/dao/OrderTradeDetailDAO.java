/*
 * Stores and queries the per-payment detail rows of trades in order_trade_detail, each row
 * carrying a tradeId, payType, cashType, moduleKey and amount. Most finders are thin wrappers that
 * fix a pay type and delegate either to the base findDataListByKey, with parallel key and value
 * arrays, or to the private query that excludes a moduleKey. The rawQuery methods at the end pick
 * details through a subquery on order_trade, filtered by cashier, trade status and creation time.
 * Every query except findDataByTradeIdContainDelete skips rows flagged deleted: the detail rows
 * themselves, or, in the rawQuery methods, the trade rows.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderTradeDetailDAO extends CateDAO<OrderTradeDetailData> {

    public static final String TABLE_NAME = "order_trade_detail";

    public OrderTradeDetailDAO(MainApplication application) {
        // Passes the table name and the application along with two fixed integers, 2006 and 2214,
        // whose use is defined in CateDAO.
        super(TABLE_NAME, application, 2006, 2214);
    }

    @Override
    protected OrderTradeDetailData getDataFromCursor(Cursor cursor) {
        OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
        CursorData cursorData = new CursorData(cursor);
        orderTradeDetailData.setMemberId(cursorData.getCursorLong("memberId"));
        orderTradeDetailData.setUserId(cursorData.getCursorLong("userId"));
        orderTradeDetailData.setTradeId(cursorData.getCursorLong("tradeId"));
        orderTradeDetailData.setBillType(cursorData.getCursorInt("billType"));
        orderTradeDetailData.setCashType(cursorData.getCursorInt("cashType"));
        orderTradeDetailData.setPayType(cursorData.getCursorString("payType"));
        orderTradeDetailData.setStatus(cursorData.getCursorInt("status"));
        orderTradeDetailData.setModuleKey(cursorData.getCursorString("moduleKey"));
        orderTradeDetailData.setAmount(cursorData.getCursorString("amount"));
        orderTradeDetailData.setRemark(cursorData.getCursorString("remark"));
        getEnd(orderTradeDetailData, cursorData);
        return orderTradeDetailData;
    }

    @Override
    protected ContentValues createContentValues(OrderTradeDetailData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("memberId", data.getMemberId());
        contentValues.put("userId", data.getUserId());
        contentValues.put("tradeId", data.getTradeId());
        contentValues.put("billType", data.getBillType());
        contentValues.put("cashType", data.getCashType());
        contentValues.put("payType", data.getPayType());
        contentValues.put("status", data.getStatus());
        contentValues.put("moduleKey", data.getModuleKey());
        contentValues.put("amount", data.getAmount());
        contentValues.put("remark", data.getRemark());
        createEnd(data, contentValues);
        return contentValues;
    }

    /**
     * Writes a single column of one row, matched by _id, and always stores the value as a string
     * whatever the column's type. The count of changed rows from writer.update is discarded, so a
     * caller cannot tell whether any row matched the id.
     */
    public void updatePartField(String name, String string, long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(name, string);
        writer.update(TABLE_NAME, contentValues, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Keys and values are paired by index: tradeId takes the first value and isDelete the FALSE
     * flag. Adding a key needs a value at the same position.
     */
    public ArrayList<OrderTradeDetailData> findDataByTradeId(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataListByKey(new String[]{"tradeId", "isDelete"},
                new String[]{String.valueOf(tradeId), String.valueOf(CateTableData.FALSE)});
        return orderTradeDatails;
    }

    /**
     * Same lookup as findDataByTradeId without the isDelete key, so details flagged deleted are
     * returned too.
     */
    public ArrayList<OrderTradeDetailData> findDataByTradeIdContainDelete(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataListByKey(new String[]{"tradeId"},
                new String[]{String.valueOf(tradeId)});
        return orderTradeDatails;
    }

    /**
     * Matches payType exactly and puts no condition on moduleKey, so member rows are included,
     * unlike findOrderDataByTradeIdCash, which drops them.
     */
    public ArrayList<OrderTradeDetailData> findDataByTradeIdCash(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataListByKey(new String[]{"tradeId", "payType", "isDelete"},
                new String[]{String.valueOf(tradeId), "cash", String.valueOf(CateTableData.FALSE)});
        return orderTradeDatails;
    }

    public ArrayList<OrderTradeDetailData> findDataByTradeIdUnion(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataListByKey(new String[]{"tradeId", "payType", "isDelete"},
                new String[]{String.valueOf(tradeId), "union", String.valueOf(CateTableData.FALSE)});
        return orderTradeDatails;
    }

    /**
     * Order payments only: cash details whose moduleKey is not member, through the shared
     * exclusion query.
     */
    public ArrayList<OrderTradeDetailData> findOrderDataByTradeIdCash(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataByTradeIdAndPayTypeButModuleKey(tradeId, "cash", "member");
        return orderTradeDatails;
    }

    public ArrayList<OrderTradeDetailData> findOrderDataByTradeIdUnion(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataByTradeIdAndPayTypeButModuleKey(tradeId, "union", "member");
        return orderTradeDatails;
    }

    public ArrayList<OrderTradeDetailData> findOrderDataByTradeIdWx(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataByTradeIdAndPayTypeButModuleKey(tradeId, "wx", "member");
        return orderTradeDatails;
    }

    public ArrayList<OrderTradeDetailData> findOrderDataByTradeIdMemberWallet(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataByTradeIdAndPayTypeButModuleKey(tradeId, "member_wallet", "member");
        return orderTradeDatails;
    }

    public ArrayList<OrderTradeDetailData> findOrderDataByTradeIdMemberPoint(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataByTradeIdAndPayTypeButModuleKey(tradeId, "member_point", "member");
        return orderTradeDatails;
    }

    public ArrayList<OrderTradeDetailData> findOrderDataByTradeIdCredit(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataByTradeIdAndPayTypeButModuleKey(tradeId, "credit", "member");
        return orderTradeDatails;
    }

    /**
     * Recharge lookups are the opposite of the findOrderData ones: moduleKey must equal member
     * rather than differ from it.
     */
    public ArrayList<OrderTradeDetailData> findRechargeDataByTradeIdCash(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataListByKey(new String[]{"tradeId", "payType", "moduleKey", "isDelete"},
                new String[]{String.valueOf(tradeId), "cash", "member", String.valueOf(CateTableData.FALSE)});
        return orderTradeDatails;
    }

    public ArrayList<OrderTradeDetailData> findRechargeDataByTradeIdUnion(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataListByKey(new String[]{"tradeId", "payType", "moduleKey", "isDelete"},
                new String[]{String.valueOf(tradeId), "union", "member", String.valueOf(CateTableData.FALSE)});
        return orderTradeDatails;
    }

    public ArrayList<OrderTradeDetailData> findRechargeDataByTradeIdWx(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataListByKey(new String[]{"tradeId", "payType", "moduleKey", "isDelete"},
                new String[]{String.valueOf(tradeId), "wx", "member", String.valueOf(CateTableData.FALSE)});
        return orderTradeDatails;
    }

    /**
     * Uses the same keys and values as findDataByTradeIdCash, so it returns the same list; no
     * credit condition is part of the filter.
     */
    public ArrayList<OrderTradeDetailData> findCreditDataByTradeIdCash(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataListByKey(new String[]{"tradeId", "payType", "isDelete"},
                new String[]{String.valueOf(tradeId), "cash", String.valueOf(CateTableData.FALSE)});
        return orderTradeDatails;
    }

    public ArrayList<OrderTradeDetailData> findCreditDataByTradeIdUnion(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataListByKey(new String[]{"tradeId", "payType", "isDelete"},
                new String[]{String.valueOf(tradeId), "union", String.valueOf(CateTableData.FALSE)});
        return orderTradeDatails;
    }

    public ArrayList<OrderTradeDetailData> findCreditDataByTradeIdWx(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataListByKey(new String[]{"tradeId", "payType", "isDelete"},
                new String[]{String.valueOf(tradeId), "wx", String.valueOf(CateTableData.FALSE)});
        return orderTradeDatails;
    }

    /**
     * Returns details whose payType is none of cash, union, wx or credit. The arguments run with
     * tradeId first, the four excluded types next and the delete flag last. A NULL payType makes
     * NOT IN unknown, so such rows are not returned either.
     */
    public ArrayList<OrderTradeDetailData> findDataByTradeIdThird(long tradeId) {
        // 每种排除的支付方式各占一个占位符
        Cursor cursor = reader.query(tableName, null, "tradeId=? and payType not in (?,?,?,?) and isDelete=?",
                new String[]{String.valueOf(tradeId), "cash", "union", "wx", "credit",
                        String.valueOf(CateTableData.FALSE)}, null, null, "id");
        return getDataListFromCursor(cursor);
    }

    /**
     * Indexes the non-deleted details by payType, an underscore and cashType; for example payType
     * cash with cashType 2 goes under cash_2. Two details with the same pair share a key, so only
     * the one put last is kept, and a null payType gives a key that begins with null.
     */
    public HashMap<String, OrderTradeDetailData> findDataMapByTradeId(long tradeId) {
        ArrayList<OrderTradeDetailData> orderTradeDatails = findDataByTradeId(tradeId);
        HashMap<String, OrderTradeDetailData> orderTradeDatailMap = new HashMap<>();
        for (OrderTradeDetailData orderTradeDetailData : orderTradeDatails) {
            orderTradeDatailMap.put(orderTradeDetailData.getPayType()
                                    + "_" + orderTradeDetailData.getCashType(),
                    orderTradeDetailData);
        }
        return orderTradeDatailMap;
    }

    /**
     * 根据单据ID和支付方式查询明细，排除指定模块
     */
    private ArrayList<OrderTradeDetailData> findDataByTradeIdAndPayTypeButModuleKey(long tradeId, String payType, String moduleKey) {
        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<OrderTradeDetailData>();
        Cursor cursor = reader.query(TABLE_NAME, null, "tradeId = ? and payType = ? and moduleKey <> ? and isDelete=?",
                new String[]{String.valueOf(tradeId), payType, moduleKey, String.valueOf(CateTableData.FALSE)}, null, null, "_id");
        while (cursor.moveToNext()) {
            orderTradeDetailDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDetailDatas;
    }

    /**
     * Same module exclusion without a payType condition; no ordering is given, so the row order is
     * whatever SQLite returns.
     */
    public ArrayList<OrderTradeDetailData> findDataByTradeIdButModuleKey(long tradeId, String moduleKey) {
        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<OrderTradeDetailData>();
        Cursor cursor = reader.query(TABLE_NAME, null, "tradeId = ? and moduleKey <> ? and isDelete=?",
                new String[]{String.valueOf(tradeId), moduleKey, String.valueOf(CateTableData.FALSE)}, null, null, null);
        while (cursor.moveToNext()) {
            orderTradeDetailDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDetailDatas;
    }


    /**
     * 查询某收银员自某时间起状态为1的单据明细
     */
    public ArrayList<OrderTradeDetailData> findDatasByTradeDatas(long userId, String startTime) {

        ArrayList<OrderTradeDetailData> orderTradeDetails = new ArrayList<>();
        Cursor cursor = reader.rawQuery("SELECT * FROM order_trade_detail WHERE tradeId IN(SELECT _id FROM order_trade WHERE userId=? AND isDelete=? AND tradeStatus=? AND createTime >= ?)", new String[]{String.valueOf(userId), String.valueOf(CateTableData.FALSE),String.valueOf(1),startTime});
        while (cursor.moveToNext()) {
            orderTradeDetails.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDetails;
    }

    /**
     * 查询某收银员在时间段内状态为1或3、支付方式列表不为wx的单据明细
     */
    public ArrayList<OrderTradeDetailData> clientFindDatasByTradeDatas(long userId, String queryStartTime, String queryEndTime) {
        ArrayList<OrderTradeDetailData> orderTradeDetails = new ArrayList<>();
        Cursor cursor = reader.rawQuery("SELECT * FROM order_trade_detail WHERE tradeId IN(SELECT _id FROM order_trade WHERE payTypeList not like ? and userId=? and isDelete=? and (tradeStatus = ? or tradeStatus = ? ) and createTime >= ? and createTime <= ?)", new String[]{"wx",
                String.valueOf(userId), String.valueOf(CateTableData.FALSE), String.valueOf(1), String.valueOf(3), queryStartTime, queryEndTime});
        while (cursor.moveToNext()) {
            orderTradeDetails.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDetails;
    }

    /**
     * 查询某收银员在时间段内状态为1或3的单据明细
     */
    public ArrayList<OrderTradeDetailData> findDatasByUserId(long userId, String creatTime, String millTime) {
        ArrayList<OrderTradeDetailData> orderTradeDetails =  new ArrayList<>();
        Cursor cursor = reader.rawQuery("SELECT * FROM order_trade_detail WHERE tradeId IN ( SELECT _id FROM order_trade WHERE userId = ? and isDelete = 0 and (tradeStatus = ? or tradeStatus = ? ) and createTime >= ? and createTime <= ? )",
                new String[]{String.valueOf(userId), String.valueOf(1),
                        String.valueOf(3), creatTime, millTime});
        while (cursor.moveToNext()) {
            orderTradeDetails.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDetails;
    }
}
