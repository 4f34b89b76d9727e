/*
 * Maps point rules between MemberPointRuleData objects and the member_point_rule table.
 * conversionRate is stored as text and turned back into a BigDecimal on read with
 * FrameUtilBigDecimal.getBigDecimal. The other columns are copied straight through, and both
 * directions finish with the base class's getEnd or createEnd.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.MemberPointRuleData;

public class MemberPointRuleDAO extends CateDAO<MemberPointRuleData> {
    public static final String TABLE_NAME = "member_point_rule";
    public MemberPointRuleDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, -1, -1);
    }

    @Override
    protected MemberPointRuleData getDataFromCursor(Cursor cursor) {
        MemberPointRuleData data = new MemberPointRuleData();
        CursorData cursorData = new CursorData(cursor);
        data.setMemberLevelId(cursorData.getCursorLong("memberLevelId"));
        data.setMemberManagerId(cursorData.getCursorLong("memberManagerId"));
        data.setPointType(cursorData.getCursorInt("pointType"));
        data.setConversionRate(FrameUtilBigDecimal.getBigDecimal(cursorData.getCursorString("conversionRate")));
        getEnd(data,cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(MemberPointRuleData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("memberLevelId",data.getMemberLevelId());
        contentValues.put("memberManagerId",data.getMemberManagerId());
        contentValues.put("pointType",data.getPointType());
        // The rate is saved as its BigDecimal text, so it is not rounded through a floating-point
        // type. getConversionRate must not be null here, or toString throws a
        // NullPointerException.
        contentValues.put("conversionRate",data.getConversionRate().toString());
        createEnd(data,contentValues);
        return contentValues;
    }
}
