/*
 * Converts rows of the account_info table to AccountInfoData objects and back. The permission list
 * is stored as JSON array text in a single column. The lookup methods read through reader and,
 * except findAccountInfoByUsername, consider only rows whose isDelete equals CateTableData.FALSE.
 * Each lookup closes its cursor before returning.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.AccountInfoData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;

import java.util.ArrayList;

/**
 * @说明：用户信息数据类
 */

public class AccountInfoDAO extends CateDAO<AccountInfoData> {

    /** 数据表名 */
    public static final String TABLE_NAME = "account_info";

    public AccountInfoDAO(MainApplication application) {
        super("account_info", application);
    }

    @Override
    protected AccountInfoData getDataFromCursor(Cursor cursor) {
        AccountInfoData data = new AccountInfoData();
        CursorData cursorData = new CursorData(cursor);
        data.setBrandId(cursorData.getCursorLong("brandId"));
        // The property areaId is stored in the column brandAreaId, so this line and its match in
        // createContentValues must keep the same column name.
        data.setAreaId(cursorData.getCursorLong("brandAreaId"));
        data.setUserId(cursorData.getCursorLong("userId"));
        // The column holds the text written by JSONArray.toJSONString in createContentValues, for
        // example ["a","b"], and is parsed back into a list of Strings.
        data.setPermissionList(JSONObject.parseArray(cursorData.getCursorString("permissionList"), String.class));
        data.setAccount(cursorData.getCursorString("account"));
        data.setPassword(cursorData.getCursorString("password"));
        data.setStatus(cursorData.getCursorInt("status"));
        getEnd(data, cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(AccountInfoData data) {
        ContentValues values = new ContentValues();
        values.put("brandId", data.getBrandId());
        values.put("brandAreaId", data.getAreaId());
        values.put("userId", data.getUserId());
        values.put("account", data.getAccount());
        values.put("password", data.getPassword());
        // Serialises the permission list into one text column so that it can be read back by
        // getDataFromCursor.
        values.put("permissionList", JSONArray.toJSONString(data.getPermissionList()));
        values.put("status", data.getStatus());
        createEnd(data, values);
        return values;
    }

    /** 查询所有员工的用户名 */
    public ArrayList<String> getAllAccount() {
        ArrayList<String> accounts = new ArrayList<>();
        // Returns names sorted by account. If two live rows share a name, the list contains it
        // twice.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"account"}, "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)}, null, null, "account");
        while (cursor.moveToNext()) {
            accounts.add(cursor.getString(0));
        }
        cursor.close();
        return accounts;
    }

    /** 查询所有员工的用户是收银员和店长的用户名 */
    public ArrayList<String> getAllAccountCashierAndManager() {
        ArrayList<String> accounts = new ArrayList<>();
        // Joins each account to its user_info row through userId = _id. It keeps users whose code
        // is 1 or 2, and requires both the account row and the user row to have isDelete equal to
        // FALSE.
        Cursor cursor = reader.query(AccountInfoDAO.TABLE_NAME + " as a, " + "user_info" + " as b", new String[]{"a.account"}, "a.userId = b._id and b.code in(1,2) and a.isDelete=? and b.isDelete=?", new String[]{String.valueOf(CateTableData.FALSE),String.valueOf(CateTableData.FALSE)}, null, null, "account");
        while (cursor.moveToNext()) {
            accounts.add(cursor.getString(0));
        }
        cursor.close();
        return accounts;
    }

    /** 根据用户名，查询用户密码 */
    public String findPasswordByAccount(String account) {
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"password"}, "account=? and isDelete=?", new String[]{account,String.valueOf(CateTableData.FALSE)}, null, null, null);
        // Returns "" when no live row matches. If several rows match, the last one read wins.
        String password = "";
        while (cursor.moveToNext()) {
            password = cursor.getString(0);
        }
        cursor.close();
        return password;
    }

    /** 根据用户名，查询用户信息 */
    public AccountInfoData findAccountInfoByUsername(String account) {
        return findDataByKey("account", account);
    }
}
