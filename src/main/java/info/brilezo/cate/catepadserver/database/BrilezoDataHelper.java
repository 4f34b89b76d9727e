/*
 * Opens one SQLite store per appId on external storage and defines that store's whole schema.
 * openDB builds the file path from the external storage root, the folder_database string resource
 * and the appId, and creates the folder if it is missing. It then constructs a helper and passes
 * it to setInstance. closeDB passes the current helper to clearInstance and drops it. The static
 * helper field is the only mutable state these calls share, and both lock on the class, so an open
 * and a close cannot interleave. onCreate turns each TABLES entry into one CREATE TABLE statement
 * that starts with five common columns.
 */
package info.brilezo.cate.catepadserver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import info.brilezo.baseframework.database.FrameDatabaseHelper;
import info.brilezo.cate.catepadserver.R;

import java.io.File;

// 门店数据库：<外部存储><folder_database>/WLMilkTeaMx_v2_<appId>.mx
public class BrilezoDataHelper extends FrameDatabaseHelper {

    /**
     * Schema version passed to the base constructor. onUpgrade below runs no SQL, so raising this
     * number changes nothing in a file already built at version 1 by this class. New tables or
     * columns added to TABLES reach only files whose tables onCreate builds.
     */
    private static final int VERSION = 1;
    /**
     * The helper last passed to setInstance, or null when nothing is open. Only openDB and closeDB
     * write it, and both are static synchronized, so every read and write happens under the
     * BrilezoDataHelper class lock. closeDB depends on this field to know which instance to pass
     * to clearInstance.
     */
    private static BrilezoDataHelper helper = null;

    // 各DAO的表：表名 + 字段（公共字段见onCreate）
    private static final String[] TABLES = {
            "account_info brandId INTEGER, brandAreaId INTEGER, userId INTEGER, permissionList TEXT, account TEXT, "
                    + "password TEXT, status INTEGER",
            "aphorisms content TEXT",
            "app_exception versionCode TEXT, versionName TEXT, packageName TEXT, exceptionDetail TEXT, packageInfo "
                    + "TEXT, buildData TEXT, buildVersion TEXT",
            "book_record subbranchId INTEGER, memberId INTEGER, tableId INTEGER, orderId INTEGER, peopleNum INTEGER, "
                    + "bookType INTEGER, bookStatus INTEGER, payStatus INTEGER, refundStatus INTEGER, deposit TEXT, "
                    + "prePayAmount TEXT, bookAmount TEXT, payAmount TEXT, refundAmount TEXT, deductibleAmount TEXT, contacts "
                    + "TEXT, cellphone TEXT, tableTypeName TEXT, tableName TEXT, remark TEXT, bookTime TEXT",
            "book_setting mealTime INTEGER",
            "book_table_type subbranchId INTEGER, sort INTEGER, tableTypeName TEXT",
            "buyer_account companyId INTEGER, memberId INTEGER, type INTEGER, companyName TEXT, name TEXT, phone "
                    + "TEXT, amount TEXT, maxAmount TEXT, cycle INTEGER, status INTEGER, number TEXT",
            "buyer_record tradeId INTEGER, userId INTEGER, moduleKey TEXT, type INTEGER, amount TEXT, reasonId "
                    + "INTEGER, reason TEXT, consumerName TEXT, consumerPhone TEXT",
            "cache_sounds path TEXT, text TEXT",
            "chat_data sender TEXT, textContent TEXT, fileName TEXT, filePath TEXT, seconds INTEGER, messageType "
                    + "INTEGER, signReceiver TEXT",
            "chat_is_receive chatDataId INTEGER, receiver TEXT, isReceive INTEGER",
            "credit_record subbranchId INTEGER, creditUserId INTEGER, tradeId INTEGER, recordType INTEGER, amount "
                    + "TEXT, isPay INTEGER",
            "credit_user subbranchId INTEGER, memberId INTEGER, username TEXT, cellphone TEXT, creditPayAmount TEXT, "
                    + "creditBackAmount TEXT, remark TEXT",
            "dict_reason reason TEXT, displayType INTEGER, reasonType INTEGER",
            "eat_checkout_data couponType INTEGER, tradeId INTEGER, curDiscount TEXT, allAmount TEXT, "
                    + "discountPrivilege TEXT, couponPrivilege TEXT, maLingPrivilege TEXT, shouldAmount TEXT, allPayAmount "
                    + "TEXT, changeAmount TEXT, paidAmount TEXT, refundAmount TEXT, privilegeRefundFee TEXT, dictReasonData "
                    + "TEXT, payModelData TEXT, staffAccountData TEXT, orderTradeData TEXT, isReceipt INTEGER, deleteTradeId "
                    + "INTEGER, wxControlUserName TEXT, memberId INTEGER, ip TEXT, remainAmount TEXT, memberInfoData TEXT, "
                    + "creditUserData TEXT, creditRecordData TEXT, orderInfoDatas TEXT, tradeDetailDatas TEXT",
            "eat_market_discount subbranchId INTEGER, memberLevelId INTEGER, isHolidayUse INTEGER, moduleKey TEXT, "
                    + "limitPayList TEXT, limitProduct TEXT, limitCategory TEXT, discount TEXT, mostExchangeAmount TEXT, "
                    + "limitLeastCost TEXT, limitUseTime TEXT",
            "eat_market_second_kill_activity subbranchId INTEGER, status INTEGER, activityName TEXT",
            "eat_market_second_kill_product subbranchId INTEGER, activityId INTEGER, productId INTEGER, buyLimit "
                    + "INTEGER, marketStock INTEGER, stock INTEGER, getNum INTEGER, isUse INTEGER, sort INTEGER, startTime "
                    + "TEXT, endTime TEXT, originPrice TEXT, killPrice TEXT, verifiedNum INTEGER",
            "eat_market_second_kill_record subbranchId INTEGER, activityId INTEGER, killId INTEGER, memberId INTEGER,"
                    + " orderId INTEGER, status INTEGER, isVerify INTEGER, productName TEXT, productImg TEXT, originPrice TEXT,"
                    + " killPrice TEXT, verifyTime TEXT",
            "eat_product_price subbranchId INTEGER, priceType INTEGER, productId TEXT, tableId TEXT, memberLevelId "
                    + "TEXT, price TEXT, coupon TEXT, discount TEXT, limitUseTime TEXT",
            "eat_subbranch_cash_register_setting viceScreenLogo TEXT, viceScreenColor TEXT, viceScreenBg TEXT",
            "eat_work_record handoverStatus INTEGER, subbranchId INTEGER, userId INTEGER, handoverUserId INTEGER, "
                    + "username TEXT, handoverUsername TEXT, startTime TEXT, endTime TEXT, orderAmount TEXT, tradeAmount TEXT, "
                    + "couponAmount TEXT, zeroAmount TEXT, cashAmount TEXT, creditAmount TEXT, unionAmount TEXT, wxpayAmount "
                    + "TEXT, thirdCashAmount TEXT, thirdOnlineAmount TEXT, backupAmount TEXT, handInAmount TEXT, "
                    + "operatingExpenses TEXT, errorAmount TEXT, remark TEXT, memberAmount TEXT, walletAmount TEXT, pointAmount"
                    + " TEXT, escapeAmount TEXT, cancelAmount TEXT, eatIncome TEXT, rechargeIncome TEXT, creditBack TEXT, "
                    + "eatWaitAmount TEXT, otherWaitAmount TEXT, rechargeCashAmount TEXT, rechargeUnionAmount TEXT, "
                    + "rechargeWxpayAmount TEXT, rechargeOtherAmount TEXT, creditCashAmount TEXT, creditUnionAmount TEXT, "
                    + "creditWxpayAmount TEXT, creditOtherAmount TEXT, creditAliAmount TEXT, offDutyFrom TEXT, eatInCashAmount "
                    + "TEXT, takeOutCashAmount TEXT, selfTakeCashAmount TEXT, bookCashAmount TEXT, creditBackCashAmount TEXT",
            "eat_work_record_detail workRecordId INTEGER, moduleKey TEXT, cashAmount TEXT, unionAmount TEXT, "
                    + "freeAmount TEXT, memberAmount TEXT, creditAmount TEXT, wxPayAmount TEXT, alipayAmount TEXT, otherAmount "
                    + "TEXT, orderAmount TEXT, incomeAmount TEXT, couponAmount TEXT, zeroAmount TEXT, cancelAmount TEXT",
            "general_sounds action TEXT, type TEXT, path TEXT, text TEXT",
            "log_confirm_pay_record tradeId INTEGER, orderId INTEGER, userId INTEGER, payAmount TEXT, username TEXT, "
                    + "payType TEXT, confirmTime TEXT",
            "market_lucky_draw_activity activityName TEXT, status INTEGER, activityType INTEGER, activityLimit "
                    + "INTEGER",
            "market_lucky_draw_product activityId INTEGER, productId INTEGER, probability TEXT, stock INTEGER, getNum"
                    + " INTEGER, dailyStock INTEGER",
            "market_lucky_draw_record activityId INTEGER, memberId INTEGER, drawProductId INTEGER, productId INTEGER,"
                    + " productName TEXT, isWin INTEGER, status INTEGER",
            "member_address memberInfoId INTEGER, province TEXT, city TEXT, district TEXT, address TEXT",
            "member_info memberManagerId INTEGER, memberLevelId INTEGER, wxUserId INTEGER, number TEXT, memberStatus "
                    + "INTEGER, cardNumber TEXT, chipNumber TEXT, remainAmount TEXT, spentAmount TEXT, spentPoint TEXT, "
                    + "remainPoint TEXT, account TEXT, pwd TEXT, memberPayPwd TEXT, name TEXT, phone TEXT, email TEXT, sex "
                    + "INTEGER, headImg TEXT, birthday TEXT, signature TEXT, oldCardNumber TEXT, cardStatus INTEGER",
            "member_level memberManagerId INTEGER, levelName TEXT, sort INTEGER, couponType INTEGER, priceKey TEXT, "
                    + "lowPoint TEXT, discount TEXT",
            "member_point_log memberId INTEGER, subbranchId INTEGER, tradeId INTEGER, point INTEGER, type INTEGER, "
                    + "memberPointRuleId INTEGER, recordType INTEGER, fromType INTEGER, userId INTEGER, username TEXT",
            "member_point_rule memberLevelId INTEGER, memberManagerId INTEGER, pointType INTEGER, conversionRate TEXT",
            "member_recharge_setting memberLevelId INTEGER, memberManagerId INTEGER, baseCash TEXT, settingName TEXT,"
                    + " giftCash TEXT, discount TEXT, remark TEXT, beginTime TEXT, endTime TEXT",
            "member_wallet_record memberId INTEGER, memberLevelId INTEGER, memberManagerId INTEGER, subbranchId "
                    + "INTEGER, userId INTEGER, memberRechargeSettingId INTEGER, tradeId INTEGER, recordType INTEGER, fromType "
                    + "INTEGER, subbranchName TEXT, username TEXT, payCash TEXT, baseCash TEXT, giftCash TEXT, discount TEXT, "
                    + "point TEXT, remark TEXT",
            "module_setting status INTEGER, settingKeyList TEXT, wxDiscount TEXT, payList TEXT, accuracyType TEXT, "
                    + "eatType INTEGER",
            "notice subbranchId INTEGER, userId INTEGER, userName TEXT, moduleKey TEXT, moduleType TEXT, title TEXT, "
                    + "content TEXT, dataType TEXT, dataId INTEGER, isRead INTEGER",
            "notify displayType INTEGER, makeId INTEGER, content TEXT, status INTEGER",
            "order_address orderId INTEGER, memberId INTEGER, offsetType INTEGER, longitude TEXT, latitude TEXT, "
                    + "province TEXT, city TEXT, area TEXT, street TEXT, address TEXT",
            "order_detail memberId INTEGER, orderId INTEGER, userId INTEGER, moduleKey TEXT, priceTypeKey TEXT, "
                    + "productType INTEGER, packageId INTEGER, parentId INTEGER, isBooking INTEGER, productId INTEGER, "
                    + "productCategoryId INTEGER, productMakeId INTEGER, productName TEXT, productCode TEXT, makeType INTEGER, "
                    + "isPackage INTEGER, packageType INTEGER, point TEXT, count INTEGER, unit TEXT, weight TEXT, weightUnit "
                    + "TEXT, recommendType INTEGER, star INTEGER, cost TEXT, basePrice TEXT, baseDiscount TEXT, baseCoupon "
                    + "TEXT, propertyPrice TEXT, methodPrice TEXT, truePrice TEXT, trueAmount TEXT, couponType INTEGER, "
                    + "discountType INTEGER, isSelfGift INTEGER, isOrderDiscount INTEGER, isSelfDiscount INTEGER, "
                    + "isSuperposedDiscount INTEGER, propertyText TEXT, methodText TEXT, orderMethod INTEGER, saleType INTEGER,"
                    + " deliverCount INTEGER, applyCancelCount INTEGER, cancelCount INTEGER, remindCount INTEGER, "
                    + "remindLastTime TEXT, status INTEGER, remark TEXT, isPrint INTEGER, printCount INTEGER, timePrice TEXT, "
                    + "packagePrice TEXT, isPickProduct INTEGER, cancelReasonId INTEGER, cancelReasonText TEXT, defaultPrice "
                    + "TEXT",
            "order_info userId INTEGER, memberLevelId INTEGER, memberId INTEGER, subbranchFloorId INTEGER, bookingId "
                    + "INTEGER, isBooking INTEGER, tradeId INTEGER, peopleCount INTEGER, holdCount INTEGER, productCount "
                    + "INTEGER, orderDiscountType INTEGER, orderCouponType INTEGER, eatType INTEGER, orderFrom INTEGER, "
                    + "deviceType INTEGER, orderStatus INTEGER, payStatus INTEGER, deliverStatus INTEGER, reasonId INTEGER, "
                    + "moduleKey TEXT, dailySerialNumber TEXT, takeNumber TEXT, tableId INTEGER, tableName TEXT, productAmount "
                    + "TEXT, productCouponAmount TEXT, productDiscountAmount TEXT, lowestDifference TEXT, orderDiscount TEXT, "
                    + "serverAmount TEXT, freight TEXT, tips TEXT, bookingAmount TEXT, packageAmount TEXT, orderZeroAmount "
                    + "TEXT, payableAmount TEXT, incomeAmount TEXT, receiveAmount TEXT, changeAmount TEXT, paidAmount TEXT, "
                    + "nickname TEXT, telephone TEXT, bookingTime TEXT, address TEXT, remark TEXT, reason TEXT, endTime TEXT, "
                    + "username TEXT, workRecordId INTEGER, printSplitOrderCount INTEGER, productDiscountBase INTEGER, "
                    + "orderDiscountBase INTEGER, isReCheckout INTEGER, extras TEXT, couponCardInfo TEXT, outOfRange INTEGER, "
                    + "paidInfoData TEXT, orderCount INTEGER, recheckoutCount INTEGER, beforeFirstRecheckoutAmount TEXT, "
                    + "oldTableId INTEGER",
            "order_market memberId INTEGER, orderId INTEGER, orderDetailId INTEGER, marketRuleId INTEGER, "
                    + "marketObject INTEGER, marketType INTEGER, giveType INTEGER, propertyInclude INTEGER, couponCount "
                    + "INTEGER, lowestAmount TEXT, priceKey TEXT, couponAmount TEXT, couponDiscount TEXT, realCouponAmount TEXT",
            "order_method orderDetailId INTEGER, type INTEGER, methodId INTEGER, chooseId INTEGER, methodName TEXT, "
                    + "chooseName TEXT, plusPrice TEXT",
            "order_property orderDetailId INTEGER, type INTEGER, propertyId INTEGER, chooseId INTEGER, propertyName "
                    + "TEXT, chooseName TEXT, plusPrice TEXT",
            "order_receipt subbranchId INTEGER, tradeId INTEGER, receiptNumber TEXT, receiptCode TEXT, productDetail "
                    + "TEXT, buyTitle TEXT, buyNumber TEXT, buyAddressPhone TEXT, buyBankAccount TEXT, saleTitle TEXT, "
                    + "saleNumber TEXT, saleAddressPhone TEXT, saleBankAccount TEXT, payee TEXT, checker TEXT, drawer TEXT, "
                    + "remark TEXT, status INTEGER",
            "order_refund tradeId INTEGER, refundFee TEXT, payType TEXT, afterSaleStatus INTEGER, userId INTEGER, "
                    + "moduleKey TEXT, privilegeRefundFee TEXT, workRecordId INTEGER, type INTEGER",
            "order_trade memberId INTEGER, userId INTEGER, oldTradeId INTEGER, userName TEXT, isBooking INTEGER, "
                    + "peopleCount INTEGER, productCount INTEGER, orderDiscountType INTEGER, orderCouponType INTEGER, "
                    + "tradeStatus INTEGER, payStatus INTEGER, reasonId INTEGER, moduleKey TEXT, tableName TEXT, "
                    + "productRealAmount TEXT, lowestDifference TEXT, orderDiscount TEXT, orderDiscountAmount TEXT, "
                    + "orderCouponAmount TEXT, severAmount TEXT, freight TEXT, tips TEXT, bookingAmount TEXT, packageAmount "
                    + "TEXT, orderZeroAmount TEXT, payableAmount TEXT, incomeAmount TEXT, receiveAmount TEXT, changeAmount "
                    + "TEXT, paidAmount TEXT, afterSaleStatus INTEGER, payTypeList TEXT, reason TEXT, remark TEXT, workRecordId"
                    + " INTEGER",
            "order_trade_detail memberId INTEGER, userId INTEGER, tradeId INTEGER, billType INTEGER, cashType "
                    + "INTEGER, payType TEXT, status INTEGER, moduleKey TEXT, amount TEXT, remark TEXT",
            "pay_model payName TEXT, payType TEXT, isSystem INTEGER, isUse INTEGER",
            "prevent_repeat_action uuid TEXT, json TEXT, actionType INTEGER",
            "print_cache actionName TEXT, typeName TEXT, key TEXT, ip TEXT, content TEXT, tableName TEXT, printerName"
                    + " TEXT, printed INTEGER, onlyOnce INTEGER",
            "print_device cutType INTEGER, ip TEXT, name TEXT, pageType INTEGER, position TEXT, printType INTEGER, "
                    + "inType INTEGER",
            "print_setting typeName TEXT, deviceId INTEGER, templateId INTEGER, printTimes INTEGER, printMakeList "
                    + "TEXT, isNeedMake INTEGER, floorIdList TEXT",
            "print_switch typeName TEXT, actionName TEXT",
            "print_template typeName TEXT, styleXML TEXT",
            "product categoryId INTEGER, isPackage INTEGER, productMakeId INTEGER, sort INTEGER, type INTEGER, "
                    + "makeType INTEGER, status INTEGER, star INTEGER, packageType INTEGER, isSelfGift INTEGER, isOrderDiscount"
                    + " INTEGER, isSelfDiscount INTEGER, isSuperposedDiscount INTEGER, recommendType INTEGER, productName TEXT,"
                    + " basePrice TEXT, properties TEXT, moduleList TEXT, groupList TEXT, unit TEXT, priceList TEXT, thumbnail "
                    + "TEXT, point TEXT, baseDiscount TEXT, baseCoupon TEXT, cost TEXT, introduce TEXT, code TEXT, description "
                    + "TEXT, pyCode TEXT, isStock INTEGER, stockNum INTEGER, saleNum INTEGER, weightUnit TEXT, barCode TEXT, "
                    + "introduction TEXT, shelfLife TEXT",
            "product_category name TEXT, module TEXT, parentId INTEGER, code TEXT, sort INTEGER, type INTEGER, pyCode"
                    + " TEXT, status INTEGER, description TEXT",
            "product_images sort INTEGER, productId INTEGER, image TEXT, title TEXT",
            "product_make makeName TEXT, parentId INTEGER, code TEXT, sort INTEGER, description TEXT",
            "product_method parentId INTEGER, type INTEGER, methodName TEXT, sort INTEGER, chooseList TEXT",
            "product_method_choose tasteId INTEGER, isDefault INTEGER, chooseName TEXT, plusPrice TEXT, sort INTEGER",
            "queue_order subbranchId INTEGER, memberId INTEGER, tableType TEXT, phone TEXT, peopleCount INTEGER, "
                    + "codePrefix TEXT, code INTEGER, fromType INTEGER, status INTEGER, isSendWxMessage INTEGER, "
                    + "isSendSmsMessage INTEGER, sendErrorType INTEGER",
            "queue_setting subbranchId INTEGER, longitude TEXT, latitude TEXT, remark TEXT, limitDistance INTEGER",
            "queue_table subbranchId INTEGER, tableType TEXT, codePrefix TEXT, remark TEXT",
            "report_duty userType INTEGER, userId INTEGER, dutyId INTEGER, floorId INTEGER, realOnTime TEXT, "
                    + "realOffTime TEXT, orderCount INTEGER, orderAmount TEXT, realCashAmount TEXT, royalty TEXT, totalCash "
                    + "TEXT, pettyCash TEXT, errorAmount TEXT, reduceAmount TEXT, reduceReasonId INTEGER, reduceReason TEXT",
            "staff_account departmentId INTEGER, postId INTEGER, sex INTEGER, postName TEXT, postNum TEXT, staffNum "
                    + "TEXT, realName TEXT, subNickname TEXT, staffNickname TEXT, card TEXT, minDiscount TEXT, maxCoupon TEXT, "
                    + "permissionList TEXT, account TEXT, pwd TEXT, bindKey TEXT, phone TEXT, address TEXT, email TEXT, openId "
                    + "TEXT, tableList TEXT, lastLoginIp TEXT, lastLoginTime TEXT, orderMaxCoupon TEXT, orderMinDiscount TEXT, "
                    + "productMaxCoupon TEXT, productMinDiscount TEXT",
            "subbranch brandId INTEGER, brandAreaId INTEGER, industryId INTEGER, offsetType INTEGER, subbranchType "
                    + "TEXT, principal TEXT, subbranchNumber TEXT, moduleList TEXT, logo TEXT, email TEXT, businessName TEXT, "
                    + "branchName TEXT, province TEXT, city TEXT, district TEXT, address TEXT, telephone TEXT, categories TEXT,"
                    + " longitude TEXT, latitude TEXT, recommend TEXT, introduction TEXT, openTime TEXT, avgPrice TEXT, "
                    + "photoList TEXT, localPhotoList TEXT, qrcode TEXT, printLogo TEXT",
            "subbranch_business_time moduleKey TEXT, name TEXT, startTime TEXT, endTime TEXT, nextDay INTEGER, type "
                    + "INTEGER",
            "subbranch_cashbox deviceId INTEGER, userId INTEGER, deviceIp TEXT, cashboxName TEXT, realName TEXT",
            "subbranch_floor floorName TEXT, floorCode TEXT, parentId INTEGER, sort INTEGER, cashboxId INTEGER, "
                    + "deviceId INTEGER",
            "subbranch_order_time name TEXT, moduleKey TEXT, repeatTime TEXT, beginTime TEXT, endTime TEXT, dateType "
                    + "INTEGER, appointTime TEXT",
            "subbranch_setting status INTEGER, registerCode TEXT, registerCodeTime TEXT, appid TEXT, appSecret TEXT, "
                    + "isCashboxes INTEGER, notice TEXT, wxMpId INTEGER, payList TEXT, accuracyType TEXT, cashErrorLimit TEXT, "
                    + "cashDemandTime TEXT, moduleList TEXT, onlineMethod INTEGER, offlineMethod INTEGER, appointTime INTEGER, "
                    + "appointFeeType INTEGER, ip TEXT, productDiscountBase INTEGER, orderDiscountBase INTEGER, "
                    + "serviceChargeSetting INTEGER, serviceChargeRate TEXT, isUseAlipay INTEGER, isRefundOrigin INTEGER, "
                    + "workDutyTimeId INTEGER, isMultiShift INTEGER, unionType TEXT, appModuleList TEXT",
            "subbranch_table floorId INTEGER, isVirtual INTEGER, tableName TEXT, tableCode TEXT, activeCode TEXT, num"
                    + " INTEGER, peopleCount INTEGER, lowFeeType INTEGER, payFee TEXT, feeType INTEGER, fee TEXT, allowAppoint "
                    + "INTEGER, status INTEGER, sort INTEGER, code TEXT, orderId INTEGER, combineId INTEGER, shareId INTEGER",
            "subbranch_table_clear_record floorId INTEGER, tableId INTEGER, tableName TEXT, subNickname TEXT, "
                    + "clearReason TEXT, authorizedPerson TEXT, peopleCount INTEGER, productAmount TEXT, clearTime TEXT",
            "union_record tradeNumber TEXT, tradeDetailNumber TEXT, voucher TEXT, oldVoucher TEXT, result TEXT, "
                    + "phoneType TEXT, orderId INTEGER, amount TEXT, isPay INTEGER, fromType TEXT, paidInfo TEXT, payType TEXT,"
                    + " successResult TEXT",
            "user_duty_record dutyId INTEGER, userId INTEGER, ownerType INTEGER, ownerId INTEGER, floorId INTEGER, "
                    + "realOnTime TEXT, realOffTime TEXT",
            "user_info brandAreaId INTEGER, brandId INTEGER, sex INTEGER, headImg TEXT, birthday TEXT, joinTime TEXT,"
                    + " leaveTime TEXT, jobStatus INTEGER, number TEXT, name TEXT, email TEXT, address TEXT, telephone TEXT, "
                    + "department TEXT, position TEXT, positionDescription TEXT, salary TEXT, code INTEGER",
            "work_duty_time userId INTEGER, handoverUserId INTEGER, username TEXT, handoverUsername TEXT, startTime "
                    + "TEXT, endTime TEXT"
    };

    /**
     * Private, so openDB is the only place an instance is made. Every instance it makes is stored
     * in helper before setInstance receives it.
     */
    private BrilezoDataHelper(Context context, String path) {
        // Passes the absolute file path built by getDatabasePath, not a bare database name,
        // together with VERSION.
        super(context, path, VERSION);
    }

    // 数据库文件路径
    private static String getDatabasePath(Context context, String appId) {
        // The folder string is appended right after the storage root with no separator in between,
        // so the folder_database resource has to start with one itself; File.separator is inserted
        // only before the file name. The appId is concatenated as is. A null appId becomes the
        // text null, giving a file ending in v2_null.mx. Each distinct appId maps to its own file
        // name, which is how each store keeps separate data.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + context.getString(R.string.folder_database) + File.separator
                + "WLMilkTeaMx_v2_" + appId + ".mx";
    }

    // 打开门店数据库（先关闭已打开的）
    public static synchronized void openDB(Context context, String appId) {
        // The previous helper must be released first because the assignment below overwrites the
        // only reference to it; without this call the old instance would never reach
        // clearInstance. Calling closeDB from here does not deadlock, because Java monitors are
        // re-entrant and both methods lock the same class object.
        closeDB();
        // For example, appId 1001 gives a path that ends in WLMilkTeaMx_v2_1001.mx inside the
        // configured folder.
        String path = getDatabasePath(context, appId);
        // getParentFile returns null only for a path with no parent part. This path always starts
        // at the absolute storage root, and the null test keeps mkdirs from being called on null
        // either way.
        File dir = new File(path).getParentFile();
        // mkdirs also creates any missing intermediate folders and does nothing when the folder
        // already exists. This runs before the helper is built so that the database file has a
        // directory to be created in.
        if (dir != null && !dir.exists()) dir.mkdirs();
        // Stored before setInstance so that a later closeDB can find this instance. Opening the
        // same appId twice still builds a fresh instance rather than reusing the earlier one.
        helper = new BrilezoDataHelper(context, path);
        // Because the order is clear old, build, then register, at most one helper from this class
        // has been passed to setInstance without a matching clearInstance whenever the lock is
        // free.
        setInstance(helper);
    }

    // 关闭数据库
    public static synchronized void closeDB() {
        // Also runs when nothing is open and then passes null to clearInstance. openDB calls this
        // on every open, including the first, when helper is still null.
        clearInstance(helper);
        // Dropping the reference means a second closeDB passes null to clearInstance, not the same
        // instance twice.
        helper = null;
    }

    /**
     * Builds the whole schema from TABLES in array order, one statement per entry. Every table
     * gets the same five leading columns, _id as primary key, isUpload, createTime, updateTime and
     * isDelete, followed by the entry's own columns, so code can rely on those five names in any
     * table. An entry must not repeat one of them, or SQLite rejects the statement for a duplicate
     * column. db.execSQL throws on an SQL error, which stops the loop and leaves the later tables
     * uncreated. Amounts and prices are declared TEXT, so SQL comparisons and ORDER BY on them
     * compare strings: '10.00' sorts before '9.00'.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each entry is a single string: the table name, one space, then the column definitions
        // exactly as they would appear inside the CREATE TABLE parentheses.
        for (String table : TABLES) {
            // Splits at the first space. For "aphorisms content TEXT" the index is 9, the name is
            // aphorisms and the rest is content TEXT, which gives CREATE TABLE aphorisms (_id
            // INTEGER PRIMARY KEY AUTOINCREMENT, isUpload INTEGER, createTime TEXT, updateTime
            // TEXT, isDelete INTEGER, content TEXT). An entry with no space gives -1 here, and
            // substring(0, -1) then throws StringIndexOutOfBoundsException, so every entry needs a
            // name and at least one column.
            int index = table.indexOf(' ');
            // _id由CateDAO按idHead生成后写入
            db.execSQL("CREATE TABLE " + table.substring(0, index) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "isUpload INTEGER, createTime TEXT, updateTime TEXT, isDelete INTEGER, " + table.substring(index + 1) + ")");
        }
    }

    /**
     * Runs no statements whatever oldVersion and newVersion are, so an existing file keeps exactly
     * the tables and columns it was created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
