/*
 * Maps member levels between MemberLevelData objects and the member_level table, and offers
 * lookups by name and by id. getDataFromCursor and createContentValues mirror each other column by
 * column. getAllLevelName queries the table directly. The other lookups build on inherited helpers
 * (getAllDataMapKeyId, findDataByKey, findDataById) and turn their results into names, ids or
 * defaults when nothing is found.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberLevelDAO extends CateDAO<MemberLevelData> {
    public static final String TABLE_NAME = "member_level";

    public MemberLevelDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, -1, -1);
    }

    @Override
    protected MemberLevelData getDataFromCursor(Cursor cursor) {
        MemberLevelData data = new MemberLevelData();
        CursorData cursorData = new CursorData(cursor);
        data.setMemberManagerId(cursorData.getCursorLong("memberManagerId"));
        data.setLevelName(cursorData.getCursorString("levelName"));
        data.setSort(cursorData.getCursorInt("sort"));
        data.setCouponType(cursorData.getCursorInt("couponType"));
        data.setPriceKey(cursorData.getCursorString("priceKey"));
        data.setLowPoint(cursorData.getCursorString("lowPoint"));
        data.setDiscount(cursorData.getCursorString("discount"));
        getEnd(data,cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(MemberLevelData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("memberManagerId",data.getMemberManagerId());
        contentValues.put("levelName",data.getLevelName());
        contentValues.put("sort",data.getSort());
        contentValues.put("couponType",data.getCouponType());
        contentValues.put("priceKey",data.getPriceKey());
        contentValues.put("lowPoint",data.getLowPoint());
        contentValues.put("discount",data.getDiscount());
        createEnd(data,contentValues);
        return contentValues;
    }

    /**
     * 查找会员等级名称
     */
    public ArrayList<String> getAllLevelName(){
        // Only the levelName column is fetched, for rows whose isDelete equals
        // CateTableData.FALSE. Rows are ordered by _id, so names come back in id order; an empty
        // table yields an empty list.
        Cursor cursor = reader.query(TABLE_NAME,new String[]{"levelName"},"isDelete"
        + "=?",new String[]{String.valueOf(CateTableData.FALSE)},null,null,"_id");
        ArrayList<String> stringList = new ArrayList<>();
        while (cursor.moveToNext()){
            stringList.add(cursor.getString(0));
        }
        cursor.close();
        return stringList;
    }

    /**
     * 查找所有等级ID等级名称
     */
    public HashMap<Long,String> getAllLevelNameMap(){
        HashMap<Long,String> daHashMap = new HashMap<>();
        // The map keeps the keys of getAllDataMapKeyId and replaces each level object with its
        // name, so its entries match whatever set that helper returns.
        HashMap<Long,MemberLevelData> daHashMap1 = getAllDataMapKeyId();
        for(Map.Entry<Long,MemberLevelData> entry : daHashMap1.entrySet()){
            daHashMap.put(entry.getKey(),entry.getValue().getLevelName());
        }
        return daHashMap;
    }

    /**
     * 按等级名称查找等级ID
     */
    public long findIdByLevelName(String levelName){
        MemberLevelData memberLevelData = findDataByKey("levelName",levelName);
        // A result of 0 stands for no level with that name.
        return memberLevelData != null ? memberLevelData.get_id() : 0;
    }

    /**
     * 按名称查询数据
     */
    public MemberLevelData findDataByKey_(String levelName){
        // Does the same lookup as findIdByLevelName but returns the whole row, or whatever
        // findDataByKey returns when no level matches.
        return findDataByKey("levelName",levelName);
    }

    /**
     * 按等级ID查等级名称
     */
    public String findLevelNameById(long memberLevelId){
        MemberLevelData memberLevelData = findDataById(memberLevelId);
        // An unknown id yields an empty string instead of null.
        return memberLevelData != null ? memberLevelData.getLevelName() : "";
    }
}
