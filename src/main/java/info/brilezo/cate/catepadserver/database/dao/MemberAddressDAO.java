/*
 * Converts member addresses between MemberAddressData objects and rows of the member_address
 * table, with one column per field: memberInfoId, province, city, district and address.
 * getDataFromCursor reads them through a CursorData wrapper and createContentValues writes them
 * under the same keys. Each then passes to the base class's getEnd or createEnd, so the two
 * methods must keep identical column names. The class declares no queries of its own.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.MemberAddressData;

public class MemberAddressDAO extends CateDAO<MemberAddressData> {
    public static final String TABLE_NAME = "member_address";

    public MemberAddressDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, -1, -1);
    }

    @Override
    protected MemberAddressData getDataFromCursor(Cursor cursor) {
        MemberAddressData data = new MemberAddressData();
        CursorData cursorData = new CursorData(cursor);
        data.setMemberInfoId(cursorData.getCursorLong("memberInfoId"));
        data.setProvince(cursorData.getCursorString("province"));
        data.setCity(cursorData.getCursorString("city"));
        data.setDistrict(cursorData.getCursorString("district"));
        data.setAddress(cursorData.getCursorString("address"));
        getEnd(data,cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(MemberAddressData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("memberInfoId",data.getMemberInfoId());
        contentValues.put("province",data.getProvince());
        contentValues.put("city",data.getCity());
        contentValues.put("district",data.getDistrict());
        contentValues.put("address",data.getAddress());
        createEnd(data,contentValues);
        return contentValues;
    }
}
