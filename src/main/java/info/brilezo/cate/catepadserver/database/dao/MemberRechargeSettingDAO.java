/*
 * Maps recharge settings between MemberRechargeSettingData objects and rows of
 * member_recharge_setting, with one column per field. getDataFromCursor reads through a CursorData
 * wrapper and createContentValues writes the same nine keys, and both end with the base class's
 * getEnd or createEnd. Column names must therefore stay identical in the two methods. No queries
 * are declared here.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.MemberRechargeSettingData;

public class MemberRechargeSettingDAO extends CateDAO<MemberRechargeSettingData> {
    public static final String TABLE_NAME = "member_recharge_setting";

    public MemberRechargeSettingDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, -1, -1);
    }

    @Override
    protected MemberRechargeSettingData getDataFromCursor(Cursor cursor) {
        MemberRechargeSettingData data = new MemberRechargeSettingData();
        CursorData cursorData = new CursorData(cursor);
        data.setMemberLevelId(cursorData.getCursorLong("memberLevelId"));
        data.setMemberManagerId(cursorData.getCursorLong("memberManagerId"));
        // baseCash, giftCash and discount are kept as strings; nothing here parses or checks them.
        data.setBaseCash(cursorData.getCursorString("baseCash"));
        data.setSettingName(cursorData.getCursorString("settingName"));
        data.setGiftCash(cursorData.getCursorString("giftCash"));
        data.setDiscount(cursorData.getCursorString("discount"));
        data.setRemark(cursorData.getCursorString("remark"));
        // beginTime and endTime are stored as plain text in whatever format the caller sets, and
        // this class does no validation or comparison on them.
        data.setBeginTime(cursorData.getCursorString("beginTime"));
        data.setEndTime(cursorData.getCursorString("endTime"));
        getEnd(data,cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(MemberRechargeSettingData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("memberLevelId",data.getMemberLevelId());
        contentValues.put("memberManagerId",data.getMemberManagerId());
        // settingName is put before baseCash, unlike the read order; the key, not the order,
        // decides the column.
        contentValues.put("settingName",data.getSettingName());
        contentValues.put("baseCash",data.getBaseCash());
        contentValues.put("giftCash",data.getGiftCash());
        contentValues.put("discount",data.getDiscount());
        contentValues.put("remark",data.getRemark());
        contentValues.put("beginTime",data.getBeginTime());
        contentValues.put("endTime",data.getEndTime());
        createEnd(data,contentValues);
        return contentValues;
    }
}
