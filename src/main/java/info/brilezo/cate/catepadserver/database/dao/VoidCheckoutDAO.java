/*
 * Stores a whole checkout snapshot as one eat_checkout_data row. Money fields are kept as decimal
 * strings, nested records and lists as fastjson text, and a few ids and strings as plain columns.
 * createContentValues flattens a VoidCheckoutData into these columns, and getDataFromCursor
 * rebuilds it. After the rebuild, getDataFromCursor fills each order's detail lines by querying
 * the application's OrderDetailDAO, so reading one row also queries a second table once per order
 * it holds. findDataByTradeId looks a snapshot up by its tradeId column.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.CreditRecordData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.util.ArrayList;
import java.util.List;

public class VoidCheckoutDAO extends CateDAO<VoidCheckoutData> {
    public static final String TABLE_NAME = "eat_checkout_data";

    public VoidCheckoutDAO(MainApplication application) {
        super(TABLE_NAME, application, -1, -1);

    }

    @Override
    protected VoidCheckoutData getDataFromCursor(Cursor cursor) {
        VoidCheckoutData data = new VoidCheckoutData();
        CursorData cd = new CursorData(cursor);
        data.setCouponType(cd.getCursorInt("couponType"));
        data.setTradeId(cd.getCursorLong("tradeId"));
        // Each money column holds text, and FrameUtilBigDecimal.getBigDecimal turns it back into a
        // BigDecimal, the reverse of the toString writes in createContentValues.
        data.setCurDiscount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("curDiscount")));
        data.setAllAmount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("allAmount")));
        data.setDiscountPrivilege(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("discountPrivilege")));
        data.setCouponPrivilege(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("couponPrivilege")));
        data.setMaLingPrivilege(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("maLingPrivilege")));
        data.setShouldAmount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("shouldAmount")));
        data.setAllPayAmount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("allPayAmount")));
        data.setChangeAmount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("changeAmount")));
        data.setPaidAmount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("paidAmount")));
        data.setRefundAmount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("refundAmount")));
        data.setPrivilegeRefundFee(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("privilegeRefundFee")));
        // Single nested objects are rebuilt with fastjson's parseObject and an explicit target
        // class. The text written by JSON.toJSONString in createContentValues must therefore use
        // field names that these classes accept.
        data.setDictReasonData(JSON.parseObject(cd.getCursorString("dictReasonData"), DictReasonData.class));
        data.setPayModelData(JSON.parseObject(cd.getCursorString("payModelData"), PayModelData.class));
        data.setStaffAccountData(JSON.parseObject(cd.getCursorString("staffAccountData"), StaffAccountData.class));
        data.setOrderTradeData(JSON.parseObject(cd.getCursorString("orderTradeData"), OrderTradeData.class));
        data.setIsReceipt(cd.getCursorInt("isReceipt"));
        data.setDeleteTradeId(cd.getCursorLong("deleteTradeId"));

        // parseArray returns a plain List and may return null, for example for a null column.
        // Copying into a fresh ArrayList behind a null check means a row with no orders reads back
        // as an empty list, never null, so the loop over getOrderInfoDatas below is always safe to
        // run.
        ArrayList<OrderInfoData> infos = new ArrayList<>();
        List<OrderInfoData> temp = JSON.parseArray(cd.getCursorString("orderInfoDatas"), OrderInfoData.class);
        if (temp != null)
            infos.addAll(temp);
        data.setOrderInfoDatas(infos);
        ArrayList<OrderTradeDetailData> tradeDetailDatas = new ArrayList<>();
        List<OrderTradeDetailData> tempOrderTradeData = JSON.parseArray(cd.getCursorString("tradeDetailDatas"), OrderTradeDetailData.class);
        if (tempOrderTradeData != null)
            tradeDetailDatas.addAll(tempOrderTradeData);
        data.setTradeDetailDatas(tradeDetailDatas);
        data.setWxControlUserName(cd.getCursorString("wxControlUserName"));
        data.setMemberId(cd.getCursorLong("memberId"));
        data.setIp(cd.getCursorString("ip"));
        data.setRemainAmount(cd.getCursorString("remainAmount"));
        data.setMemberInfoData(JSON.parseObject(cd.getCursorString("memberInfoData"), MemberInfoData.class));
        data.setCreditUserData(JSON.parseObject(cd.getCursorString("creditUserData"), CreditUserData.class));
        data.setCreditRecordData(JSON.parseObject(cd.getCursorString("creditRecordData"), CreditRecordData.class));
        // getEnd runs before the detail lookups. The order ids used by the loop come from the
        // parsed orderInfoDatas JSON, not from anything getEnd sets.
        getEnd(data, cd);
        // For each order, the detail lines are fetched from OrderDetailDAO by the order's _id and
        // replace whatever the parsed JSON put there. For example, a snapshot holding two orders
        // costs two extra queries each time it is read.
        for (OrderInfoData info : data.getOrderInfoDatas()) {
            info.setOrderDetailDatas(application.getOrderDetailDAO().getRealOrderDetailByOrderId(info.get_id()));

        }
        return data;
    }

    @Override
    protected ContentValues createContentValues(VoidCheckoutData data) {
        ContentValues cv = new ContentValues();
        cv.put("couponType", data.getCouponType());
        cv.put("tradeId", data.getTradeId());
        // Every BigDecimal field is written with toString, so none of these getters may return
        // null when a snapshot is saved.
        cv.put("curDiscount", data.getCurDiscount().toString());
        cv.put("allAmount", data.getAllAmount().toString());
        cv.put("discountPrivilege", data.getDiscountPrivilege().toString());
        cv.put("couponPrivilege", data.getCouponPrivilege().toString());
        cv.put("maLingPrivilege", data.getMaLingPrivilege().toString());
        cv.put("shouldAmount", data.getShouldAmount().toString());
        cv.put("allPayAmount", data.getAllPayAmount().toString());
        cv.put("changeAmount", data.getChangeAmount().toString());
        cv.put("paidAmount", data.getPaidAmount().toString());
        cv.put("refundAmount", data.getRefundAmount().toString());
        cv.put("privilegeRefundFee", data.getPrivilegeRefundFee().toString());
        // Nested objects and the two lists are saved as JSON text, which getDataFromCursor parses
        // back into the same classes.
        cv.put("dictReasonData", JSON.toJSONString(data.getDictReasonData()));
        cv.put("payModelData", JSON.toJSONString(data.getPayModelData()));
        cv.put("staffAccountData", JSON.toJSONString(data.getStaffAccountData()));
        cv.put("orderTradeData", JSON.toJSONString(data.getOrderTradeData()));
        cv.put("isReceipt", data.getIsReceipt());
        cv.put("deleteTradeId", data.getDeleteTradeId());
        cv.put("orderInfoDatas", JSON.toJSONString(data.getOrderInfoDatas()));
        cv.put("tradeDetailDatas", JSON.toJSONString(data.getTradeDetailDatas()));
        cv.put("wxControlUserName", data.getWxControlUserName());
        cv.put("memberId", data.getMemberId());
        cv.put("ip", data.getIp());
        cv.put("remainAmount", data.getRemainAmount());
        cv.put("memberInfoData", JSON.toJSONString(data.getMemberInfoData()));
        cv.put("creditUserData", JSON.toJSONString(data.getCreditUserData()));
        cv.put("creditRecordData", JSON.toJSONString(data.getCreditRecordData()));
        createEnd(data, cv);
        return cv;
    }

    /**
     * Returns null when no row has this tradeId. If several rows match, the loop rebuilds each
     * one, including its detail-line queries, and keeps the last one read.
     */
    public VoidCheckoutData findDataByTradeId(String tradeId) {
        VoidCheckoutData checkoutData = null;
        Cursor cursor = reader.query(TABLE_NAME, null, "tradeId = ?", new String[]{tradeId}, null, null, null);
        while (cursor.moveToNext()) {
            checkoutData = getDataFromCursor(cursor);
        }
        cursor.close();
        return checkoutData;
    }

}
