/*
 * Maps rows of the credit_user table to CreditUserData and back, and runs the credit-specific
 * queries on top of the CateDAO base. Amounts are kept as text columns, so the balance filters
 * cast them to float in SQL and the outstanding total is computed with BigDecimal in Java. The two
 * list queries share one paging scheme of 20 rows per page, ordered by createTime descending. Each
 * query opens its cursor from the inherited reader and closes it after reading.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 会员挂账信息dao
 */
public class CreditUserDAO extends CateDAO<CreditUserData> {
    public static final String TABLE_NAME = "credit_user";

    public CreditUserDAO(MainApplication mainApplication) {
        // Passes the table name and two numeric settings to CateDAO; how those numbers are used is
        // decided in the base class.
        super(TABLE_NAME, mainApplication, 2027, -1);
    }

    @Override
    protected CreditUserData getDataFromCursor(Cursor cur) {

        // Reads this table's own columns by name, then passes the object and the same CursorData
        // to getEnd, which runs last.
        CreditUserData data = new CreditUserData();
        CursorData cd = new CursorData(cur);

        data.setSubbranchId(cd.getCursorLong("subbranchId"));
        data.setMemberId(cd.getCursorLong("memberId"));
        data.setUsername(cd.getCursorString("username"));
        data.setCellphone(cd.getCursorString("cellphone"));
        // Both amounts stay as strings here; arithmetic on them happens only in the SQL casts or
        // in statisticsWaitCreditBackAmount.
        data.setCreditPayAmount(cd.getCursorString("creditPayAmount"));
        data.setCreditBackAmount(cd.getCursorString("creditBackAmount"));
        data.setRemark(cd.getCursorString("remark"));
        getEnd(data, cd);

        return data;
    }

    @Override
    protected ContentValues createContentValues(CreditUserData data) {
        // Column names must match those read in getDataFromCursor for a record to round-trip;
        // createEnd is called after this class's own columns.
        ContentValues cv = new ContentValues();
        cv.put("subbranchId", data.getSubbranchId());
        cv.put("memberId", data.getMemberId());
        cv.put("username", data.getUsername());
        cv.put("cellphone", data.getCellphone());
        cv.put("creditPayAmount", data.getCreditPayAmount());
        cv.put("creditBackAmount", data.getCreditBackAmount());
        cv.put("remark", data.getRemark());
        createEnd(data, cv);
        return cv;
    }
    /**
     * 条件查询
     *
     * @param name     查询者（名称）
     * @param phone    手机号
     * @param pageNext 页码，-1 表示全部
     */
    public ArrayList<CreditUserData> queryDatas(String name, String phone, int pageNext) {
        ArrayList<CreditUserData> creditUserDatas = new ArrayList<CreditUserData>();

        // Page numbers start at 1: page 3 gives offset (3 - 1) * 20 = 40, so the clause is " limit
        // 40,20".
        String limit = String.format(" limit %s,%s", (pageNext - 1) * 20, 20);
        // -1 drops the clause, so every matching row is returned.
        if (pageNext == -1) {
            limit = "";
        }

            // Both arguments are wrapped in % so each matches anywhere in its column. The limit is
            // appended to the orderBy string, so it lands after ORDER BY in the generated SQL.
            Cursor cursor = reader.query(
                    TABLE_NAME,
                    null,
                    "username like ? and cellphone like ?",
                    new String[] { "%" + name + "%", "%" + phone + "%" },
                    null,
                    null,
                    "createTime desc" + limit
            );

            CreditUserData data = null;

            while (cursor.moveToNext()) {
                data = getDataFromCursor(cursor);
                creditUserDatas.add(data);
            }
            cursor.close();

        return creditUserDatas;
    }

    /**
     * 根据类型查询
     *
     * @param type     0：所有
     *                 1:未结账
     *                 2:已结账
     * @param phone    手机号
     * @param pageNext 页码，-1 表示全部
     */
    public ArrayList<CreditUserData> findListByType(int type, String phone, int pageNext) {
        ArrayList<CreditUserData> creditUserDatas = new ArrayList<CreditUserData>();
        // The phone filter is always applied; type only adds a balance condition on top of it.
        String where = "cellphone LIKE ?";
        // Any type other than 1 or 2 adds no condition and so behaves like 0.
        switch (type) {
            case 0:
                break;
            // Unsettled rows have a positive balance, e.g. 100 paid and 30 paid back gives 70 > 0.
            case 1:
                where += " and (cast(creditPayAmount as float) - cast(creditBackAmount as float))>0";
                break;
            // Settled rows have a balance of zero or below, e.g. 50 and 50 gives 0.
            case 2:
                where += " and (cast(creditPayAmount as float) - cast(creditBackAmount as float))<=0";
                break;
        }
        // Same paging as queryDatas: offset (pageNext - 1) * 20, or no limit for -1.
        String limit = String.format(" limit %s,%s", (pageNext - 1) * 20, 20);
        if (pageNext == -1) {
            limit = "";
        }

        CreditUserData data = null;

        Cursor cursor = reader.query(TABLE_NAME,
                null,
                where,
                new String[]{"%" + phone + "%"},
                null,
                null,
                "createTime desc" + limit
        );

        while (cursor.moveToNext()) {
            data = getDataFromCursor(cursor);
                creditUserDatas.add(data);
        }

        cursor.close();
        return creditUserDatas;
    }

    /**
     * 判断手机号是否存在
     */
    public boolean existPhone(String phone) {
        boolean flag = false;
        // Only rows with isDelete = 0 count, and one matching row is enough to return true.
        Cursor cursor = reader.query("credit_user", null, "cellphone = ? and isDelete = 0", new String[]{phone}, null, null, null);

        if (cursor.moveToNext()) {
            flag = true;
        }
        cursor.close();

        return flag;

    }

    /**
     * 判断用户名是否重复
     */
    public boolean existUsername(String username) {
        boolean flag = false;
        // Exact username match against rows with isDelete = 0; the first row found returns true.
        Cursor cursor = reader.query("credit_user", null, "username = ? and isDelete = 0", new String[]{username}, null, null, null);

        if (cursor.moveToNext()) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /***
     * 查询所有待结款
     */
    public BigDecimal statisticsWaitCreditBackAmount() {
        // Starts at zero, which is also the result when no live rows exist.
        BigDecimal b = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        // The aggregate yields one row; SQLite SUM converts the text amounts to numbers and gives
        // null when no row has isDelete = 0.
        Cursor cursor = reader.query("credit_user", new String[]{"sum(creditPayAmount) as creditPayAmount", "sum(creditBackAmount) as creditBackAmount"}, "isDelete = 0", null, null, null, null);
        if (cursor.moveToNext()) {
            String creditPayAmount = cursor.getString(0);
            String creditBackAmount = cursor.getString(1);
            cursor.close();

            // Null sums leave the zero in place; otherwise, e.g., 500 paid and 320 paid back gives
            // 180 still waiting.
            if (creditPayAmount != null && creditBackAmount != null) {
                b = FrameUtilBigDecimal.getBigDecimal(creditPayAmount).subtract(FrameUtilBigDecimal.getBigDecimal(creditBackAmount));
            }
        }
        return b;
    }

}
