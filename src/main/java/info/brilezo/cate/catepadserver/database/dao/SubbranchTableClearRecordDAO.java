/*
 * Maps rows of the "subbranch_table_clear_record" table to SubbranchTableClearRecordData objects
 * and back through the CateDAO hooks. The product amount is a BigDecimal in the object but is
 * stored as its string form and rebuilt with FrameUtilBigDecimal on read, and every other field
 * maps one column to one field.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableClearRecordData;

public class SubbranchTableClearRecordDAO extends CateDAO<SubbranchTableClearRecordData> {

    public final static String TABLE_NAME = "subbranch_table_clear_record";

    public SubbranchTableClearRecordDAO(MainApplication app) {
        super(TABLE_NAME, app, 2028, -1);
    }

    @Override
    protected SubbranchTableClearRecordData getDataFromCursor(Cursor cursor) {
        SubbranchTableClearRecordData data = new SubbranchTableClearRecordData();
        CursorData cd = new CursorData(cursor);
        data.setFloorId(cd.getCursorLong("floorId"));
        data.setTableId(cd.getCursorLong("tableId"));
        data.setTableName(cd.getCursorString("tableName"));
        data.setSubNickname(cd.getCursorString("subNickname"));
        data.setClearReason(cd.getCursorString("clearReason"));
        data.setAuthorizedPerson(cd.getCursorString("authorizedPerson"));
        data.setPeopleCount(cd.getCursorInt("peopleCount"));
        // The amount column holds text and is turned back into a BigDecimal by
        // FrameUtilBigDecimal.getBigDecimal.
        data.setProductAmount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("productAmount")));
        data.setClearTime(cd.getCursorString("clearTime"));
        // Lets the base finish the record from the same cursor once the record-specific fields are
        // set.
        this.getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(SubbranchTableClearRecordData data) {
        ContentValues cv = new ContentValues();
        cv.put("floorId", data.getFloorId());
        cv.put("tableId", data.getTableId());
        cv.put("tableName", data.getTableName());
        cv.put("subNickname", data.getSubNickname());
        cv.put("clearReason", data.getClearReason());
        cv.put("authorizedPerson", data.getAuthorizedPerson());
        cv.put("peopleCount", data.getPeopleCount());
        // getProductAmount must be non-null here, since toString is called on it directly;
        // BigDecimal's toString keeps the scale, so 12.50 is stored as "12.50".
        cv.put("productAmount", data.getProductAmount().toString());
        cv.put("clearTime", data.getClearTime());
        // The base adds its entries to the same ContentValues before it is returned.
        this.createEnd(data, cv);
        return cv;
    }
}
