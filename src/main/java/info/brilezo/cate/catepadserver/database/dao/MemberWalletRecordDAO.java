/*
 * Maps wallet records between MemberWalletRecordData objects and rows of member_wallet_record.
 * getDataFromCursor reads seventeen table-specific columns through a CursorData wrapper, and
 * createContentValues writes the same seventeen keys. Each then hands off to the base class's
 * getEnd or createEnd. The class adds no queries.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.MemberWalletRecordData;

public class MemberWalletRecordDAO extends CateDAO<MemberWalletRecordData> {
    public static final String TABLE_NAME = "member_wallet_record";

    public MemberWalletRecordDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, -1, -1);
    }

    @Override
    protected MemberWalletRecordData getDataFromCursor(Cursor cursor) {
        MemberWalletRecordData data = new MemberWalletRecordData();
        CursorData cursorData = new CursorData(cursor);
        // Ids are read as longs, the two type codes as ints, and every money, point and text field
        // as a string.
        data.setMemberId(cursorData.getCursorLong("memberId"));
        data.setMemberLevelId(cursorData.getCursorLong("memberLevelId"));
        data.setMemberManagerId(cursorData.getCursorLong("memberManagerId"));
        data.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        data.setUserId(cursorData.getCursorLong("userId"));
        data.setMemberRechargeSettingId(cursorData.getCursorLong("memberRechargeSettingId"));
        data.setTradeId(cursorData.getCursorLong("tradeId"));
        data.setRecordType(cursorData.getCursorInt("recordType"));
        data.setFromType(cursorData.getCursorInt("fromType"));
        // subbranchName and username are stored next to subbranchId and userId, so each record
        // keeps these names as they were when it was written.
        data.setSubbranchName(cursorData.getCursorString("subbranchName"));
        data.setUsername(cursorData.getCursorString("username"));
        data.setPayCash(cursorData.getCursorString("payCash"));
        data.setBaseCash(cursorData.getCursorString("baseCash"));
        data.setGiftCash(cursorData.getCursorString("giftCash"));
        data.setDiscount(cursorData.getCursorString("discount"));
        // payCash, baseCash, giftCash, discount and point are left as strings, so formatting and
        // rounding stay with whoever set them.
        data.setPoint(cursorData.getCursorString("point"));
        data.setRemark(cursorData.getCursorString("remark"));
        getEnd(data,cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(MemberWalletRecordData data) {
        // Keys put here must match those read in getDataFromCursor. The put order differs
        // (subbranchName and username come before recordType), but ContentValues looks values up
        // by key, so the order does not matter.
        ContentValues contentValues = new ContentValues();
        contentValues.put("memberId",data.getMemberId());
        contentValues.put("memberLevelId",data.getMemberLevelId());
        contentValues.put("memberManagerId",data.getMemberManagerId());
        contentValues.put("subbranchId",data.getSubbranchId());
        contentValues.put("userId",data.getUserId());
        contentValues.put("memberRechargeSettingId",data.getMemberRechargeSettingId());
        contentValues.put("tradeId",data.getTradeId());
        contentValues.put("subbranchName",data.getSubbranchName());
        contentValues.put("username",data.getUsername());
        contentValues.put("recordType",data.getRecordType());
        contentValues.put("fromType",data.getFromType());
        contentValues.put("payCash",data.getPayCash());
        contentValues.put("baseCash",data.getBaseCash());
        contentValues.put("giftCash",data.getGiftCash());
        contentValues.put("discount",data.getDiscount());
        contentValues.put("point",data.getPoint());
        contentValues.put("remark",data.getRemark());
        createEnd(data,contentValues);
        return contentValues;
    }
}
