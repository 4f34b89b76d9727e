/*
 * Maps report_duty rows to ReportDutyData objects and back for the CateDAO base. getDataFromCursor
 * and createContentValues cover the same sixteen columns, then call getEnd or createEnd for the
 * columns the base class handles. Amount fields such as orderAmount, totalCash and pettyCash are
 * read and written as strings, while counts, ids and userType go through the int and long
 * accessors.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.ReportDutyData;

public class ReportDutyDAO extends CateDAO<ReportDutyData> {
    public final static String TABLE_NAME = "report_duty";

    public ReportDutyDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication);
    }

    /**
     * Each setter takes the value from the column of the same name through CursorData. The
     * accessor matches the field type: getCursorInt for userType and orderCount, getCursorLong for
     * the ids, and getCursorString for the times and amounts.
     */
    @Override
    protected ReportDutyData getDataFromCursor(Cursor cursor) {
        ReportDutyData reportDutyData = new ReportDutyData();
        CursorData cursorData = new CursorData(cursor);
        reportDutyData.setUserType(cursorData.getCursorInt("userType"));
        reportDutyData.setUserId(cursorData.getCursorLong("userId"));
        reportDutyData.setDutyId(cursorData.getCursorLong("dutyId"));
        reportDutyData.setFloorId(cursorData.getCursorLong("floorId"));
        reportDutyData.setRealOnTime(cursorData.getCursorString("realOnTime"));
        reportDutyData.setRealOffTime(cursorData.getCursorString("realOffTime"));
        reportDutyData.setOrderCount(cursorData.getCursorInt("orderCount"));
        reportDutyData.setOrderAmount(cursorData.getCursorString("orderAmount"));
        reportDutyData.setRealCashAmount(cursorData.getCursorString("realCashAmount"));
        reportDutyData.setRoyalty(cursorData.getCursorString("royalty"));
        reportDutyData.setTotalCash(cursorData.getCursorString("totalCash"));
        reportDutyData.setPettyCash(cursorData.getCursorString("pettyCash"));
        reportDutyData.setErrorAmount(cursorData.getCursorString("errorAmount"));
        reportDutyData.setReduceAmount(cursorData.getCursorString("reduceAmount"));
        reportDutyData.setReduceReasonId(cursorData.getCursorLong("reduceReasonId"));
        reportDutyData.setReduceReason(cursorData.getCursorString("reduceReason"));
        getEnd(reportDutyData, cursorData);
        return reportDutyData;
    }

    /**
     * ContentValues is keyed by column name, so the order of these put calls, which differs from
     * getDataFromCursor, has no effect on the row written. What matters is that every column read
     * back is also put here, and a column added to one method must be added to the other.
     */
    @Override
    protected ContentValues createContentValues(ReportDutyData reportDutyData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("reduceReason", reportDutyData.getReduceReason());
        contentValues.put("reduceReasonId", reportDutyData.getReduceReasonId());
        contentValues.put("reduceAmount", reportDutyData.getReduceAmount());
        contentValues.put("errorAmount", reportDutyData.getErrorAmount());
        contentValues.put("pettyCash", reportDutyData.getPettyCash());
        contentValues.put("totalCash", reportDutyData.getTotalCash());
        contentValues.put("royalty", reportDutyData.getRoyalty());
        contentValues.put("realCashAmount", reportDutyData.getRealCashAmount());
        contentValues.put("orderAmount", reportDutyData.getOrderAmount());
        contentValues.put("orderCount", reportDutyData.getOrderCount());
        contentValues.put("dutyId", reportDutyData.getDutyId());
        contentValues.put("userId", reportDutyData.getUserId());
        contentValues.put("userType", reportDutyData.getUserType());
        contentValues.put("floorId", reportDutyData.getFloorId());
        contentValues.put("realOnTime", reportDutyData.getRealOnTime());
        contentValues.put("realOffTime", reportDutyData.getRealOffTime());
        createEnd(reportDutyData, contentValues);
        return contentValues;
    }

}
