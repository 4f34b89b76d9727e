/*
 * Converts member records between MemberInfoData objects and rows of the member_info table.
 * getDataFromCursor reads each column through a CursorData wrapper and createContentValues writes
 * the same set of keys back, and both finish with the base class's getEnd or createEnd. The class
 * declares no queries of its own.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

public class MemberInfoDAO extends CateDAO<MemberInfoData> {
    public static final String TABLE_NAME = "member_info";
    public MemberInfoDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, -1, -1);
    }

    @Override
    protected MemberInfoData getDataFromCursor(Cursor cursor) {
        MemberInfoData data = new MemberInfoData();
        CursorData cursorData = new CursorData(cursor);
        data.setMemberManagerId(cursorData.getCursorLong("memberManagerId"));
        data.setMemberLevelId(cursorData.getCursorLong("memberLevelId"));
        data.setWxUserId(cursorData.getCursorLong("wxUserId"));
        data.setNumber(cursorData.getCursorString("number"));
        data.setMemberStatus(cursorData.getCursorInt("memberStatus"));
        data.setCardNumber(cursorData.getCursorString("cardNumber"));
        data.setChipNumber(cursorData.getCursorString("chipNumber"));
        // Amounts and points are read and stored as strings, so no number parsing or rounding
        // happens here.
        data.setRemainAmount(cursorData.getCursorString("remainAmount"));
        data.setSpentAmount(cursorData.getCursorString("spentAmount"));
        data.setSpentPoint(cursorData.getCursorString("spentPoint"));
        data.setRemainPoint(cursorData.getCursorString("remainPoint"));
        data.setAccount(cursorData.getCursorString("account"));
        // pwd and memberPayPwd are read back exactly as the column holds them.
        data.setPwd(cursorData.getCursorString("pwd"));
        data.setMemberPayPwd(cursorData.getCursorString("memberPayPwd"));
        data.setName(cursorData.getCursorString("name"));
        data.setPhone(cursorData.getCursorString("phone"));
        data.setEmail(cursorData.getCursorString("email"));
        data.setSex(cursorData.getCursorInt("sex"));
        data.setHeadImg(cursorData.getCursorString("headImg"));
        data.setBirthday(cursorData.getCursorString("birthday"));
        data.setSignature(cursorData.getCursorString("signature"));
        data.setOldCardNumber(cursorData.getCursorString("oldCardNumber"));
        data.setCardStatus(cursorData.getCursorInt("cardStatus"));
        getEnd(data,cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(MemberInfoData data) {
        // Every column read in getDataFromCursor has a matching put here. A field added to
        // MemberInfoData needs both a getter call here and a setter call there, or it is lost on a
        // save-and-load round trip.
        ContentValues contentValues = new ContentValues();
        contentValues.put("memberManagerId",data.getMemberManagerId());
        contentValues.put("memberLevelId",data.getMemberLevelId());
        contentValues.put("wxUserId",data.getWxUserId());
        contentValues.put("number",data.getNumber());
        contentValues.put("memberStatus",data.getMemberStatus());
        contentValues.put("cardNumber",data.getCardNumber());
        contentValues.put("chipNumber",data.getChipNumber());
        // spentAmount is written before remainAmount, the reverse of the read order. ContentValues
        // is keyed by name, so the order has no effect, but each key must match the column read in
        // getDataFromCursor.
        contentValues.put("spentAmount",data.getSpentAmount());
        contentValues.put("remainAmount",data.getRemainAmount());
        contentValues.put("spentPoint",data.getSpentPoint());
        contentValues.put("remainPoint",data.getRemainPoint());
        contentValues.put("account",data.getAccount());
        // Values are put exactly as the getters return them; this method does no hashing or
        // formatting.
        contentValues.put("pwd",data.getPwd());
        contentValues.put("memberPayPwd",data.getMemberPayPwd());
        contentValues.put("name",data.getName());
        contentValues.put("phone",data.getPhone());
        contentValues.put("email",data.getEmail());
        contentValues.put("sex",data.getSex());
        contentValues.put("headImg",data.getHeadImg());
        contentValues.put("birthday",data.getBirthday());
        contentValues.put("signature",data.getSignature());
        contentValues.put("oldCardNumber",data.getOldCardNumber());
        contentValues.put("cardStatus",data.getCardStatus());
        createEnd(data,contentValues);
        return contentValues;
    }
}
