/*
 * Copies the three string columns of eat_subbranch_cash_register_setting, viceScreenLogo,
 * viceScreenColor and viceScreenBg, between rows and EatSubbranchCashRegisterSetting objects. It
 * adds no queries beyond those CateDAO provides.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.EatSubbranchCashRegisterSetting;

/**
 * 收银配置信息
 */
public class EatSubbranchCashRegisterDAO extends CateDAO<EatSubbranchCashRegisterSetting> {
    public static final String TABLE_NAME = "eat_subbranch_cash_register_setting";

    public EatSubbranchCashRegisterDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication);
    }

    @Override
    protected EatSubbranchCashRegisterSetting getDataFromCursor(Cursor cur) {
        EatSubbranchCashRegisterSetting data = new EatSubbranchCashRegisterSetting();
        // Values are read by column name, so the order of these calls does not matter, as long as
        // getEnd runs after them.
        CursorData cd = new CursorData(cur);
        data.setViceScreenLogo(cd.getCursorString("viceScreenLogo"));
        data.setViceScreenColor(cd.getCursorString("viceScreenColor"));
        data.setViceScreenBg(cd.getCursorString("viceScreenBg"));
        getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(EatSubbranchCashRegisterSetting data) {
        // The column names here must match those read in getDataFromCursor for a row to
        // round-trip.
        ContentValues cv = new ContentValues();
        cv.put("viceScreenLogo", data.getViceScreenLogo());
        cv.put("viceScreenColor", data.getViceScreenColor());
        cv.put("viceScreenBg", data.getViceScreenBg());
        createEnd(data, cv);
        return cv;
    }
}
