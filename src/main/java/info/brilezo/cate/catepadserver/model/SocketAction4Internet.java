/*
 * Defines the numeric action codes used by the socket protocol, as int constants that senders and
 * handlers compare against. The codes fall into numeric blocks: control codes from 0x0001 to
 * 0x0011, ACTION_GET_ codes from 0x03E9 (1001) up to 0x042D, upload codes from 0x07D1 (2001) to
 * 0x07EF, sync and trade codes from 0x0FA1 (4001) to 0x0FCF, and member and card codes from 0x1771
 * (6001) to 0x1780. Interface fields are implicitly public static final, and constants initialized
 * this way are inlined into every class that reads them, so changing a value means recompiling all
 * users.
 */
package info.brilezo.cate.catepadserver.model;

/**
 * Members are not declared in numeric order, so before adding a code, search the whole interface
 * for its value rather than only the neighbouring lines. Uppercase 0X and lowercase 0x literals
 * denote the same value.
 */
public interface SocketAction4Internet {
    /**
     * Its value 0x042C (1068) lies inside the ACTION_GET_ block, between
     * ACTION_GET_LOG_CONFIRM_PAY_RECORD (0x042B) and ACTION_GET_COUPON (0x042D), so a new code in
     * that block must not take it.
     */
    int ACTION = 0x042C;

    /**
     * The only negative code, so it can never collide with any of the positive codes in the blocks
     * below.
     */
    int ACTION_END = -0x0001;//---------------------------------END---------------------------------

    int ACTION_HEART_SERVER2CLIENT = 0x0001;
    int ACTION_HEART_CLIENT2SERVER = 0x0002;
    /**
     * ACTION_SERVER_LOGIN and ACTION_MESSAGE_LOGIN both equal 0x0003, so a receiver cannot tell
     * them apart. A switch may list only one of them as a case label, because duplicate case
     * constants do not compile.
     */
    int ACTION_SERVER_LOGIN = 0x0003;//---------------------------------start---------------------------------------
    int ACTION_MESSAGE_LOGIN = 0x0003;
    int ACTION_MESSAGE_LOGOUT = 0x0004;
    int ACTION_FILE_LOGIN = 0x0005;
    int ACTION_FILE_LOGOUT = 0x0006;
    int ACTION_FILE_FROM_SERVER = 0x0007;
    int ACTION_FILE_FROM_CLIENT = 0x0008;
    int ACTION_UPDATE_PROGRAM = 0x0009;
    int ACTION_UPLOAD_EXCEPTION = 0x000A;
    int ACTION_ORDER_REFUND_DATA = 0x000B;
    int ACTION_WX_OR_ALI_PAY = 0x000C;
    /**
     * Declared ahead of ACTION_QUERY_ORDER_RESULT although its value is higher: 0x000F is 15 and
     * 0x000E is 14.
     */
    int ACTION_QUERY_PAY_RECORD = 0x000F;
    int ACTION_QUERY_ORDER_RESULT = 0x000E;

    /**
     * 0x0011 (17) is the highest of the control codes that start at 0x0001.
     */
    int ACTION_GET_SIGNIFICANT_LAST_DATA = 0x0011;//---------------------------------client---------------------------------
    /**
     * 0x03E9 is 1001, the lowest value of the block this code shares with the ACTION_GET_ codes
     * below and with the ACTION_GET_SUBBRANCH group further down.
     */
    int ACTION_REGISTER = 0x03E9;//---------------------------------buyer---------------------------------

    /**
     * Both WX codes (0x0FA2 is 4002, 0x0FA1 is 4001) sit in the range shared with the ACTION_SYNC_
     * codes starting at 0x0FA3, so a new sync code must avoid these two values.
     */
    int ACTION_CREATE_WX_TRADE = 0X0FA2;//---------------------------------buyer_order---------------------------------
    int ACTION_DOWNLOAD_WX_ORDER = 0x0FA1;

    int ACTION_GET_PACKAGE = 0x03F3;//---------------------------------data---------------------------------
    int ACTION_GET_PRODUCT = 0x03F2;
    int ACTION_GET_PRODUCT_CATEGORY = 0x03F1;
    int ACTION_GET_PRODUCT_MAKE = 0x03F0;
    int ACTION_GET_USER_INFO = 0x03F4;
    int ACTION_GET_METHOD = 0x03F5;
    int ACTION_GET_ORDER_TIME = 0x03F6;
    /**
     * 0x041F is declared among the 0x03F_ codes, but numerically it follows
     * ACTION_GET_EAT_SUBBRANCH_CASH_REGISTER_SETTING (0x041E).
     */
    int ACTION_GET_PRODUCT_PRICE = 0x041F;
    int ACTION_GET_ACCOUNT_INFO = 0x03F7;
    int ACTION_GET_PRINTER_LIST = 0x03F8;
    int ACTION_GET_TEMPLATE_LIST = 0x03F9;
    int ACTION_GET_SWITCH_LIST = 0x03FA;
    int ACTION_GET_PRINT_SETTING_LIST = 0x03FB;
    int ACTION_GET_PAY_MODEL = 0x03FC;
    int ACTION_GET_REASON_LIST = 0x03FD;
    int ACTION_GET_BUYER_LIST = 0x03FE;
    int ACTION_GET_NOTIFY_LIST = 0x03FF;
    int ACTION_GET_MEMBER_INFORMATION = 0x0400;
    int ACTION_GET_ORDER_INFORMATION = 0x0402;
    int ACTION_GET_ORDER_DETAIL = 0x0403;
    int ACTION_GET_ORDER_PROPERTY = 0x0404;
    int ACTION_GET_ORDER_METHOD = 0x0405;
    int ACTION_GET_ORDER_ADDRESS = 0x0406;
    int ACTION_GET_ORDER_TRADE = 0x0407;
    int ACTION_GET_ORDER_TRADE_DETAIL = 0x0408;
    int ACTION_GET_STAFF_ACCOUNT = 0x0409;
    int ACTION_GET_WORK_RECORD = 0x040B;
    int ACTION_GET_SUBBRANCH_CASHBOX = 0x040C;
    int ACTION_GET_ORDER_REFUND = 0x040D;
    int ACTION_GET_WORK_TIME = 0x040E;
    int ACTION_GET_MEMBER_WALLET_RECORD = 0x0410;
    int ACTION_GET_MEMBER_RECHARGE_SETTING = 0x0411;
    int ACTION_GET_QUEUE_SETTING = 0x0412;
    int ACTION_GET_QUEUE_TABLE = 0x0413;
    int ACTION_GET_QUEUE_ORDER = 0x0414;
    int ACTION_GET_NOTICE = 0x0415;
    int ACTION_GET_WORK_RECORD_DETAIL = 0x0417;
    int ACTION_GET_RECEIPT = 0X0416;

    int ACTION_GET_MARKET_SECOND_KILL_ACTIVITY = 0X0418;//---------------------------------market---------------------------------
    int ACTION_GET_MARKET_SECOND_KILL_PRODUCT = 0x0419;
    int ACTION_GET_MARKET_SECOND_KILL_RECORD = 0x041A;
    int ACTION_GET_MARKET_DRAW_ACTIVITY = 0x041B;
    int ACTION_GET_MARKET_DRAW_PRODUCT = 0x041C;
    int ACTION_GET_MARKET_DRAW_RECORD = 0X041D;

    int ACTION_GET_EAT_SUBBRANCH_CASH_REGISTER_SETTING = 0x041E;
    /**
     * 0x040F falls numerically between ACTION_GET_WORK_TIME (0x040E) and
     * ACTION_GET_MEMBER_WALLET_RECORD (0x0410), although it is declared here.
     */
    int ACTION_GET_MEMBER_LEVEL = 0x040F;
    int ACTION_GET_MARKET_DISCOUNT = 0x0420;
    int ACTION_GET_BOOK_TABLE_TYPE = 0x0421;
    int ACTION_GET_BOOK_RECORD = 0x0422;
    int ACTION_GET_BOOK_SETTING = 0x0423;
    int ACTION_GET_SUBBRANCH_BUSINESS_TIME = 0x0424;
    int ACTION_GET_CREDIT_RECORD = 0x0425;
    int ACTION_GET_CREDIT_USER = 0x0426;
    int ACTION_GET_CLEAR_TABLE_RECORD = 0x0427;
    int ACTION_GET_MEMBER_POINT_RULE = 0x0429;
    int ACTION_GET_MEMBER_POINT_LOG = 0X042A;
    int ACTION_GET_UNION_RECORD = 0x0428;
    int ACTION_GET_LOG_CONFIRM_PAY_RECORD = 0x042B;
    int ACTION_GET_COUPON = 0x042D;

    /**
     * The upload block runs from 0x07D1 (2001) to 0x07EF (2031).
     */
    int ACTION_UPLOAD_ORDER_INFO_DATA = 0X07D1;//---------------------------------order---------------------------------
    int ACTION_UPLOAD_ORDER_DETAIL_DATA = 0x07D2;
    int ACTION_UPLOAD_ORDER_METHOD_DATA = 0x07D3;
    int ACTION_UPLOAD_ORDER_PROPERTY_DATA = 0x07D4;
    int ACTION_UPLOAD_ORDER_TRADE_DATA = 0X07D5;
    int ACTION_UPLOAD_ORDER_TRADE_DETAIL_DATA = 0x07D6;
    int ACTION_UPLOAD_SUBBRANCH_TABLE = 0x07D7;
    int ACTION_UPLOAD_WORK_RECORD = 0x07D8;
    int ACTION_UPLOAD_PRODUCT = 0x07D9;
    int ACTION_UPLOAD_BUYER_RECORD = 0x07DA;
    int ACTION_UPLOAD_ORDER_REFUND = 0x07DB;
    int ACTION_UPLOAD_WORK_TIME = 0X07DC;
    int ACTION_UPLOAD_MEMBER_WALLET = 0x07DD;
    int ACTION_UPLOAD_MEMBER_INFORMATION = 0X07DE;
    int ACTION_UPLOAD_SUBBRANCH_CASHBOX = 0X07DF;
    int ACTION_UPLOAD_SUBBRANCH_SETTING = 0X07E0;
    int ACTION_UPLOAD_QUEUE_ORDER = 0X07E1;
    int ACTION_UPLOAD_APP_NOTICE = 0X07E2;
    int ACTION_UPLOAD_ORDER_RECEIPT = 0X07E3;
    int ACTION_UPLOAD_WORK_RECORD_DETAIL = 0X07E4;

    int ACTION_UPLOAD_MARKET_SECOND_KILL_RECORD = 0X07E6;
    int ACTION_UPLOAD_MARKET_SECOND_KILL_PRODUCT = 0x07E7;
    int ACTION_UPLOAD_MARKET_LUCKY_DRAW_RECORD = 0x07E8;
    int ACTION_UPLOAD_BOOK_RECORD = 0x07E9;
    int ACTION_UPLOAD_CREDIT_RECORD = 0x07EA;
    int ACTION_UPLOAD_CREDIT_USER = 0x07EB;
    int ACTION_UPLOAD_CLEAR_TABLE_RECORD = 0x07EC;
    int ACTION_UPLOAD_UNION_RECORD = 0X07ED;
    int ACTION_UPLOAD_MEMBER_POINT_LOG = 0X07EE;
    int ACTION_UPLOAD_LOG_CONFIRM_PAY_RECORD = 0x07EF;

    int ACTION_SYNC_ORDER_REFUND = 0x0FB4;//----------------------------------订单退菜----------------------------------
    int ACTION_SYNC_ACCOUNT = 0x0FB3;
    int ACTION_SYNC_PRINT_DEVICE = 0X0FAC;//----------------------------打印机-----------------------
    int ACTION_SYNC_PRINT_SWITCH = 0X0FAE;//---------------------------打印开关-----------------------
    int ACTION_SYNC_PRINT_SETTING = 0X0FAF;//--------------------------打印设置-----------------------
    int ACTION_SYNC_PRODUCT = 0X0FA3;//--------------------------商品-----------------------
    int ACTION_SYNC_PRODUCT_MAKE = 0X0FA9;//---------------------------做法-----------------------
    int ACTION_SYNC_PRODUCT_PRICE = 0X0FCB;//---------------------------商品价格设置-----------------------
    int ACTION_SYNC_PRODUCT_CATEGORY = 0X0FA8;//-----------------------商品分类-----------------------
    int ACTION_SYNC_PRODUCT_METHOD = 0X0FAB;//-------------------------商品口味-----------------------
    int ACTION_SYNC_SUBBRANCH_FLOOR = 0X0FB1;//-------------------------楼层-----------------------
    int ACTION_SYNC_SUBBRANCH_TABLE = 0X0FB0;//-------------------------桌台-----------------------
    int ACTION_SYNC_REASON = 0X0FB2;//-------------------------原因-----------------------
    int ACTION_SYNC_SUBBRANCH_CASHBOX = 0X0FBE;
    int ACTION_SYNC_NOTICE = 0X0FB5;
    int ACTION_SYNC_QUEUE_TABLE = 0X0FB6;//--------------------------取号-----------------------
    int ACTION_SYNC_PAY_MODEL = 0X0FB7;//----------------------------支付方式-----------------------
    int ACTION_SYNC_QUEUE_ORDER = 0X0FB8;//--------------------------订单取号-----------------------
    int ACTION_SYNC_MEMBER_INFO = 0X0FB9;//--------------------------会员信息-----------------------
    int ACTION_SYNC_SUBBRANCH_INFO = 0X0FBA;//------------------------分店信息-----------------------
    int ACTION_SYNC_SUBBRANCH_SETTING_INFO = 0X0FBB;//---------------分店设置-----------------------
    int ACTION_SYNC_SOMETHING_DATA = 0X0FBD;
    /**
     * Despite its ACTION_UPLOAD_ prefix, 0x0FBC falls in the sync block and not the 0x07D1 to
     * 0x07EF upload block. It sits between ACTION_SYNC_SUBBRANCH_SETTING_INFO (0x0FBB) and
     * ACTION_SYNC_SOMETHING_DATA (0x0FBD).
     */
    int ACTION_UPLOAD_DATABASE = 0X0FBC;
    int ACTION_SYNC_MEMBER_LEVEL = 0X0FC6;
    int ACTION_SYNC_MEMBER_RECHARGE_SETTING = 0X0FC7;
    int ACTION_SYNC_MEMBER_RECHARGE_RECORD = 0X0FC8;
    int ACTION_SYNC_EAT_SUBBRANCH_CASH_REGISTER_SETTING = 0X0FC9;
    int ACTION_SYNC_MARKET_DISCOUNT = 0X0FCA;
    int ACTION_SYNC_BOOK_TABLE_TYPE = 0X0FCC;
    int ACTION_SYNC_BOOK_RECORD = 0X0FCD;
    int ACTION_SYNC_BOOK_SETTING = 0X0FCE;
    int ACTION_SYNC_MEMBER_POINT_RULE = 0X0FCF;
    //----------------------------------营销活动数据刷新-----------------------
    int ACTION_SYNC_SECOND_KILL_ACTIVITY = 0X0FC3;
    int ACTION_SYNC_SECOND_KILL_PRODUCT = 0X0FC4;
    int ACTION_SYNC_SECOND_KILL_RECORD = 0X0FC5;
    /**
     * The draw codes 0x0FC0 to 0x0FC2 come numerically before the second-kill codes 0x0FC3 to
     * 0x0FC5 declared just above.
     */
    int ACTION_SYNC_DRAW_ACTIVITY = 0X0FC0;
    int ACTION_SYNC_DRAW_PRODUCT = 0X0FC1;
    int ACTION_SYNC_DRAW_RECORD = 0X0FC2;

    /**
     * These codes (0x03EB to 0x03EF, that is 1003 to 1007) lie in the same numeric range as the
     * ACTION_GET_ block at the top, so they must stay distinct from the codes declared there.
     */
    int ACTION_GET_SUBBRANCH = 0x03EB;//----------------------------------基本数据刷新----------------------------------
    int ACTION_GET_SUBBRANCH_SETTING = 0x03EC;
    int ACTION_GET_SUBBRANCH_FLOOR = 0x03EE;
    int ACTION_GET_SUBBRANCH_TABLE = 0x03EF;
    int ACTION_GET_MODULE_SETTING = 0X03ED;

    /**
     * 0x1779 is 6009. The member and card block runs from 0x1771 (6001) to 0x1780 (6016).
     */
    int ACTION_GET_MEMBER_ADDRESS = 0X1779;
    int ACTION_GET_MEMBER_CONSUME_DETAIL = 0x177A;
    int ACTION_GET_CARD_INFO = 0X177B;
    //--------------------------------------------实体卡 -----------------------------
    int ACTION_ADD_ENTITY_CARD = 0X177D;
    int ACTION_BIND_ENTITY_CARD = 0X177E;
    int ACTION_VERIFY_CARD = 0X177C;
    //--------------------------------------------会员 -----------------------------
    int ACTION_UPDATE_MEMBER_INFORMATION = 0X1774;
    int ACTION_GET_MEMBER_LIST = 0X1772;
    int ACTION_GET_MEMBER_WALLET_RECORDLIST = 0X1773;

    int ACTION_MEMBER_RECHARGE = 0X1775; //会员充值
    int ACTION_MEMBER_PAY = 0X1776; // 会员消费
    /**
     * Named without the ACTION_ prefix, yet its value 0x177F lies in the same member block as the
     * codes around it.
     */
    int MEMBER_OFF_DUTY_STATISTIC = 0X177F;
    int ACTION_SEARCH_MEMBER_EXACTLY = 0X1777;
    int ACTION_MEMBER_RECHARGE_REFUND = 0X1778;
    /**
     * 0x1771 (6001) is the lowest member code, although it is declared near the end.
     */
    int ACTION_GET_EXCEED_7_DAY_INFO = 0X1771;
    int ACTION_SEARCH_MEMBER_BY_BARCODE = 0X1780;

}
