/*
 * Maps point-log entries between MemberPointLogData objects and rows of the member_point_log
 * table, and looks one up by trade. getDataFromCursor and createContentValues use the same ten
 * column keys, then delegate to the base class's getEnd or createEnd. findDataByTradeId queries
 * the inherited reader and converts the row it gets with getDataFromCursor.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.MemberPointLogData;

public class MemberPointLogDAO extends CateDAO<MemberPointLogData> {
    public static final String TABLE_NAME = "member_point_log";
    public MemberPointLogDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, 2030, -1);
    }

    @Override
    protected MemberPointLogData getDataFromCursor(Cursor cursor) {
        MemberPointLogData data = new MemberPointLogData();
        CursorData cursorData = new CursorData(cursor);
        data.setMemberId(cursorData.getCursorLong("memberId"));
        data.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        data.setTradeId(cursorData.getCursorLong("tradeId"));
        // point is an integer column here, while member_wallet_record stores its point as a
        // string.
        data.setPoint(cursorData.getCursorInt("point"));
        data.setType(cursorData.getCursorInt("type"));
        data.setMemberPointRuleId(cursorData.getCursorLong("memberPointRuleId"));
        data.setRecordType(cursorData.getCursorInt("recordType"));
        data.setFromType(cursorData.getCursorInt("fromType"));
        data.setUserId(cursorData.getCursorLong("userId"));
        data.setUsername(cursorData.getCursorString("username"));
        getEnd(data,cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(MemberPointLogData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("memberId",data.getMemberId());
        contentValues.put("subbranchId",data.getSubbranchId());
        contentValues.put("tradeId",data.getTradeId());
        contentValues.put("point",data.getPoint());
        contentValues.put("type",data.getType());
        contentValues.put("memberPointRuleId",data.getMemberPointRuleId());
        contentValues.put("recordType",data.getRecordType());
        contentValues.put("fromType",data.getFromType());
        contentValues.put("userId",data.getUserId());
        contentValues.put("username",data.getUsername());
        createEnd(data,contentValues);
        return contentValues;
    }

    /**
     * 按交易ID取得一条未删除的log
     */
    public MemberPointLogData findDataByTradeId(long tradeId){
        MemberPointLogData data = null;
        // The filter binds tradeId as a text argument and excludes soft-deleted rows. No ordering
        // is given, so if several live logs share a tradeId, the row returned is whichever SQLite
        // yields first.
        Cursor cursor = reader.query(TABLE_NAME,null,"tradeId = ? and " + "isDelete = 0",new String[]{String.valueOf(tradeId)},null,null,null);
        // moveToNext is called once, so at most one row is read; with no match the method returns
        // null.
        if(cursor.moveToNext()){
            data = getDataFromCursor(cursor);
        }
        cursor.close();
        return data;
    }
}
