/*
 * Converts rows of the staff account table to StaffAccountData objects and back, and offers
 * lookups by id, account and card that skip rows whose isDelete flag is set. The two overrides
 * pair up: every column written by createContentValues is read back under the same name by
 * getDataFromCursor, with tableList kept as a JSON text column. The lookup methods query through
 * the inherited reader, and most of them build their results directly from cursors.
 * getAllClientLoginAccount also depends on the application's current staff account.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.data.FastFragmentSpinnerData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.util.ArrayList;

/*=====================
 * 员工用户表的数据访问对象
 *=====================*/
public class StaffAccountDAO extends CateDAO<StaffAccountData>{
    //表名
    public static final String TABLE_NAME = "staff_account";

    public StaffAccountDAO(MainApplication application) {
        // The table name and the application go to the base class along with two numeric arguments
        // whose meaning is defined there.
        super(TABLE_NAME, application, -1, 2224);
    }

    @Override
    protected StaffAccountData getDataFromCursor(Cursor cursor) {
        StaffAccountData data = new StaffAccountData();
        CursorData cursorData = new CursorData(cursor);

        data.setDepartmentId(cursorData.getCursorLong("departmentId"));
        data.setPostId(cursorData.getCursorLong("postId"));
        // sex is the only int column, and departmentId and postId are the only long columns; the
        // discount and coupon limits are read as strings.
        data.setSex(cursorData.getCursorInt("sex"));
        data.setPostName(cursorData.getCursorString("postName"));
        data.setPostNum(cursorData.getCursorString("postNum"));
        data.setStaffNum(cursorData.getCursorString("staffNum"));
        data.setRealName(cursorData.getCursorString("realName"));
        data.setSubNickname(cursorData.getCursorString("subNickname"));
        data.setStaffNickname(cursorData.getCursorString("staffNickname"));
        data.setCard(cursorData.getCursorString("card"));
        data.setMinDiscount(cursorData.getCursorString("minDiscount"));
        data.setMaxCoupon(cursorData.getCursorString("maxCoupon"));
        data.setPermissionList(cursorData.getCursorString("permissionList"));
        data.setAccount(cursorData.getCursorString("account"));
        data.setPwd(cursorData.getCursorString("pwd"));
        data.setBindKey(cursorData.getCursorString("bindKey"));
        data.setPhone(cursorData.getCursorString("phone"));
        data.setAddress(cursorData.getCursorString("address"));
        data.setEmail(cursorData.getCursorString("email"));
        data.setOpenId(cursorData.getCursorString("openId"));
        // tableList holds a JSON array of ids, so text such as "[3,7]" becomes a list of the Longs
        // 3 and 7.
        data.setTableList(JSON.parseArray(cursorData.getCursorString("tableList"), Long.class));
        data.setLastLoginIp(cursorData.getCursorString("lastLoginIp"));
        data.setLastLoginTime(cursorData.getCursorString("lastLoginTime"));
        data.setOrderMaxCoupon(cursorData.getCursorString("orderMaxCoupon"));
        data.setOrderMinDiscount(cursorData.getCursorString("orderMinDiscount"));
        data.setProductMaxCoupon(cursorData.getCursorString("productMaxCoupon"));
        data.setProductMinDiscount(cursorData.getCursorString("productMinDiscount"));

        // The object and the cursor wrapper are passed on after the table's own columns are
        // filled.
        getEnd(data, cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(StaffAccountData data) {
        ContentValues cv = new ContentValues();

        cv.put("departmentId", data.getDepartmentId());
        cv.put("postId", data.getPostId());
        cv.put("postName", data.getPostName());
        cv.put("postNum", data.getPostNum());
        cv.put("staffNum", data.getStaffNum());
        cv.put("sex", data.getSex());
        cv.put("realName", data.getRealName());
        cv.put("subNickname", data.getSubNickname());
        cv.put("staffNickname", data.getStaffNickname());
        cv.put("card", data.getCard());
        cv.put("minDiscount", data.getMinDiscount());
        cv.put("maxCoupon", data.getMaxCoupon());
        cv.put("permissionList", data.getPermissionList());
        cv.put("account", data.getAccount());
        cv.put("pwd", data.getPwd());
        cv.put("bindKey", data.getBindKey());
        cv.put("phone", data.getPhone());
        cv.put("address", data.getAddress());
        cv.put("email", data.getEmail());
        cv.put("openId", data.getOpenId());
        // Serialises the id list to JSON text, so a list holding 3 and 7 is stored as "[3,7]" and
        // parsed back by getDataFromCursor.
        cv.put("tableList", JSON.toJSONString(data.getTableList()));
        cv.put("lastLoginIp", data.getLastLoginIp());
        cv.put("lastLoginTime", data.getLastLoginTime());
        cv.put("orderMaxCoupon", data.getOrderMaxCoupon());
        cv.put("orderMinDiscount", data.getOrderMinDiscount());
        cv.put("productMaxCoupon", data.getProductMaxCoupon());
        cv.put("productMinDiscount", data.getProductMinDiscount());

        // Runs after all of this table's own columns are put, with the same object and the values
        // built so far.
        createEnd(data, cv);
        return cv;
    }

    /*=========================
    * 根据员工id查询真实姓名
    *=========================*/
    public String findNameById(long id) {
        String name = "";
        // Only rows with isDelete = 0 match, so a soft-deleted staff member's name is not found.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"realName"}, "_id = ? and isDelete = 0", new String[]{String.valueOf(id)}, null, null, null);
        // If several rows matched, the last one read wins; with no match the empty string is
        // returned.
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("realName"));
        }
        cursor.close();
        return name;
    }

    /*=========================
    * 根据员工id查询账号
    *=========================*/
    public String findAccountById(long id) {
        String name = "";
        // Works the same way as findNameById, but reads the account column.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"account"}, "_id = ? and isDelete = 0", new String[]{String.valueOf(id)}, null, null, null);
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("account"));
        }
        cursor.close();
        return name;
    }

    /*=========================
    * 根据员工id获取该员工的信息
    *=========================*/
    public StaffAccountData findUserInfoById(long id) {
        // Delegates to the inherited lookup by id.
        return findDataById(id);
    }

    /*=========================
    * 根据账号获取密码
    *=========================*/
    public String findPasswordByAccount(String account) {
        // Selects only pwd, so column 0 is that value.
        Cursor c = reader.query(TABLE_NAME, new String[]{"pwd"}, "account = ? and isDelete = 0", new String[]{account}, null, null, null);
        String pwd = "";
        // Only the first matching row is read; if the account is unknown or deleted, the empty
        // string is returned.
        if (c.moveToNext()) {
            pwd = c.getString(0);
        }
        c.close();
        return pwd;
    }

    /*=========================
    * 根据账号获取员工
    *=========================*/
    public StaffAccountData findStaffAccountByAccount(String account) {
        return findDataByKey("account", account);
    }

    /*=========================
      * 获取所有员工的下拉框数据
      *=========================*/
    public ArrayList<FastFragmentSpinnerData> getAllSpinnerData() {
        ArrayList<FastFragmentSpinnerData> list = new ArrayList<>();
        // Non-deleted staff, ordered by _id, with the id and the real name as columns 0 and 1.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"_id", "realName"}, "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)}, null, null, "_id");
        while (cursor.moveToNext()) {
            FastFragmentSpinnerData data = new FastFragmentSpinnerData();
            data.setUserId(cursor.getString(0));
            data.setName(cursor.getString(1));
            // Each entry gets "%" as its orderFrom value.
            data.setOrderFrom("%");
            list.add(data);
        }
        cursor.close();
        return list;
    }

    /*=========================
      * 获取所有可登陆服务端的员工账号
      *=========================*/
    public ArrayList<String> getAllServerLoginAccount() {
        ArrayList<String> list = new ArrayList<>();
        // LIKE with % on both sides matches any permission text that contains login_server
        // anywhere. Results are ordered by account.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"account", "realName"}, "permissionList like ? and isDelete=?", new String[]{"%login_server%", String.valueOf(CateTableData.FALSE)}, null, null, "account");
        while (cursor.moveToNext()) {
            // Each entry is shown as account(realName), for example "acc1(name1)".
            list.add(cursor.getString(0) + "(" + cursor.getString(1) + ")");
        }
        cursor.close();
        return list;
    }

    /*=========================
      * 获取所有可登陆手机端的员工账号
      *=========================*/
    public ArrayList<String> getAllClientLoginAccount() {
        ArrayList<String> list = new ArrayList<>();
        // Same substring match as getAllServerLoginAccount, but for login_phone, and the list
        // holds only the account.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"account"}, "permissionList like ? and isDelete=?", new String[]{"%login_phone%", String.valueOf(CateTableData.FALSE)}, null, null, "account");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();

        // Removes the account of the current staff member, when one is set. remove(Object) drops
        // only the first equal entry, and the list is unchanged if that account is not in it.
        if (application.getCurrentStaffAccount() != null) {
            list.remove(application.getCurrentStaffAccount().getAccount());
        }
        return list;
    }

    /*=========================
      * 根据员工账号查询员工id
      *=========================*/
    public long findUserId(String account) {
        // Goes through the inherited key lookup rather than a direct query.
        StaffAccountData staffAccountData = findDataByKey("account", account);
        if (staffAccountData != null) {
            return staffAccountData.get_id();
        }
        // Returns 0 when no staff member has this account.
        return 0;
    }

    /*=========================
      * 根据账号查询员工数据
      *=========================*/
    public StaffAccountData findDataByAccount(String account) {
        StaffAccountData data = null;
        // A null column list selects every column, which getDataFromCursor needs; ordering by _id
        // makes the first row the one with the lowest id.
        Cursor cursor = reader.query(TABLE_NAME, null, "account = ? and isDelete = 0", new String[]{account}, null, null, "_id");
        // Only the first row is converted; null is returned when nothing matches.
        if (cursor.moveToNext()) {
            data = getDataFromCursor(cursor);
        }
        cursor.close();
        return data;
    }

    /*=========================
      * 根据卡号查询员工数据
      *=========================*/
    public StaffAccountData getDataByCard(String card) {
        StaffAccountData staffAccountData = null;
        // Compares isDelete against CateTableData.FALSE, passed as a bound argument.
        Cursor c = reader.query(StaffAccountDAO.TABLE_NAME, null, "card = ? and isDelete = ?", new String[]{card, String.valueOf(CateTableData.FALSE)}, null, null, null);
        // Each matching row is converted, but only the last one is kept; null is returned when no
        // card matches.
        while (c.moveToNext()) {
            staffAccountData = getDataFromCursor(c);
        }
        c.close();

        return staffAccountData;
    }
}
