/*
 * Handles requests from LAN ordering devices. Each public method is bound to an action code by
 * @BrilezoReadLogic, parses the JSON payload with fastjson into an action object, works with the
 * application's in-memory tables, DAOs, RestaurantWorker and print control, and answers through
 * reply. Login stamps the worker with the account name and level 1. The lock map, staff() and
 * cloud-forwarded requests all key on that name. Changes that affect the host screen call
 * syncCurrentFragment, and lock changes are broadcast to every running device. Action and core
 * exceptions become failed replies; JSON errors are only logged.
 */
package info.brilezo.cate.catepadserver.control.socket;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.RestaurantWorker;
import info.brilezo.cate.catepadserver.model.data.CallBackResult;
import info.brilezo.cate.catepadserver.model.data.MasterAccount;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.socket4Android.*;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberSearch;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.cate.catepadserver.update.UpdateManager;
import info.brilezo.cate.catepadserver.utils.CommonUtils;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.read.BrilezoReadInject;
import info.brilezo.socket.read.BrilezoReadLogic;
import info.brilezo.socket.server.BrilezoServerController;
import info.brilezo.socket.server.BrilezoServerWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @说明：局域网点餐机（服务员手机、厨房平板、排队电视）的请求处理，worker的uniqueKey为登录账号
 */
public class ServerMessageReader4Android extends BrilezoReadInject<BrilezoServerWorker> {

    /**
     * Shared application object that supplies every DAO, the in-memory table and lock maps,
     * RestaurantWorker, print control and preferences used below.
     */
    private MainApplication application;

    public ServerMessageReader4Android(MainApplication application) {
        this.application = application;
    }

    @Override
    protected void doWithActionException(BrilezoServerWorker worker, BrilezoSocketData<String> data, Exception exception) {
        // Only the exception's message is sent back as a failed reply; unlike core exceptions,
        // nothing is logged here.
        reply(worker, data, new ActionBaseData().setSucceed(false).setMessage(exception.getMessage()));
    }

    @Override
    protected void doWithCoreException(BrilezoServerWorker worker, BrilezoSocketData<String> data, Exception exception) {
        // Unwraps one level of cause, so the log entry and the reply name the underlying error
        // rather than its wrapper.
        Throwable cause = exception.getCause() == null ? exception : exception.getCause();
        CommonUtils.controlException(application, "点餐机请求处理异常，action：" + data.getAction() + "，" + cause, null);
        reply(worker, data, new ActionBaseData().setSucceed(false).setMessage("服务器处理失败：" + cause));
    }

    @Override
    protected void doWithJsonException(BrilezoServerWorker worker, String data) {
        // No reply is written for unparsable input; the raw text is only logged.
        CommonUtils.controlException(application, "点餐机数据错误，json 转换异常，转换数据如下：" + data, null);
    }

    //***********************************登录、权限***********************************//

    @BrilezoReadLogic(value = 3)
    public void login(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        // The request's own object is reused as the reply, so its password is set to null before
        // either reply path can echo it back.
        ActionMessageLogin login = JSON.parseObject(data.getData(), ActionMessageLogin.class);
        StaffAccountData staff = application.getStaffAccountDAO().findStaffAccountByAccount(login.getUsername());
        // The account must pass the MD5 check and hold the login_phone permission; any other
        // result is the error text sent back.
        String message = checkPassword(staff, login.getPassword(), "login_phone");
        login.setPassword(null);
        if (message != null) {
            reply(worker, data, login.setLogined(false).setMessage(message));
            return;
        }
        // 同一账号的其他终端强制下线
        BrilezoServerController server = worker.getController();
        // Every other connection already keyed to this username gets action 4 with a notice, is
        // reset to its base key and level 0, and is shut down. The requesting worker is skipped by
        // identity.
        for (BrilezoServerWorker other : server.getAllClients()) {
            if (other != worker && login.getUsername().equals(other.getUniqueKey())) {
                other.writeJsonDataSafe(new BrilezoSocketData<>().setAction(4).setData(new ActionMessageLogin()
                        .setUsername(login.getUsername()).setMessage("您的账号在其他地方登录，已被强制下线！")));
                other.setUniqueKey(other.getBaseKey());
                other.setLevel(0);
                other.shutDown();
            }
        }
        // Setting the key to the username is what staff(), lock ownership and cloud reply routing
        // depend on; level 1 matches the level that later handlers are registered with.
        worker.setUniqueKey(login.getUsername());
        worker.setLevel(1);
        reply(worker, data, login.setLogined(true).setMessage("登录成功！"));
    }

    @BrilezoReadLogic(value = 1009)
    public void forceLogin(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        // Action 1009 runs the same path as a normal login, including forcing other sessions with
        // this account offline.
        login(worker, data);
    }

    // 厨房平板登录与点餐机登录相同
    @BrilezoReadLogic(value = 1008)
    public void kitchenLogin(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        login(worker, data);
    }

    @BrilezoReadLogic(value = 4, level = 1)
    public void logout(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        // Removing this account's value from the values view drops every table lock it holds. This
        // runs before the key is reset, because the old key is what matches the entries.
        application.getLockTableHashMap().values().removeAll(Collections.singleton(worker.getUniqueKey()));
        reply(worker, data, new ActionMessageLogin().setUsername(worker.getUniqueKey()).setLogined(false).setMessage("已退出登录！"));
        worker.setUniqueKey(worker.getBaseKey());
        worker.setLevel(0);
    }

    @BrilezoReadLogic(value = 2111, level = 1)
    public void changePassword(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionChangePassword action = JSON.parseObject(data.getData(), ActionChangePassword.class);
        StaffAccountData staff = staff(worker);
        String message = checkPassword(staff, action.getOriginalPassword(), "");
        if (message == null) {
            // The new hash is built the same way checkPassword verifies: MD5 of the new password
            // plus the application's MD5 key.
            staff.setPwd(FrameUtilMD5.getMD5Code(action.getNewPassword() + application.getMD5Key()));
            application.getStaffAccountDAO().update(staff);
        }
        action.setSuccess(message == null);
        // Both password fields are set to null before the reply so neither is echoed.
        reply(worker, data, action.setMessage(message == null ? "修改密码成功！" : message).setOriginalPassword(null).setNewPassword(null));
    }

    @BrilezoReadLogic(value = 2135, level = 1)
    public void validatePermission(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionValidatePermission action = JSON.parseObject(data.getData(), ActionValidatePermission.class);
        // Checks the account named in the request, not the logged-in worker's account, against the
        // authority the request asks for.
        String message = checkPassword(application.getStaffAccountDAO().findStaffAccountByAccount(action.getUsername()),
                action.getPassword(), action.getAuthority());
        action.setSuccess(message == null);
        reply(worker, data, action.setMessage(message == null ? "验证通过！" : message).setPassword(null));
    }

    //***********************************读取***********************************//

    @BrilezoReadLogic(value = 1001)
    public void getSubbranch(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        // one() turns a missing object into an empty list, so the device receives zero rows rather
        // than a null entry.
        rows(worker, data, one(application.getSubbranchData()));
    }

    @BrilezoReadLogic(value = 1002, level = 1)
    public void getAccount(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, one(staff(worker)));
    }

    @BrilezoReadLogic(value = 1003)
    public void getSubbranchSetting(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, one(MainApplication.getSubbranchSettingData()));
    }

    @BrilezoReadLogic(value = 1004, level = 1)
    public void getCashbox(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getSubbranchCashboxDAO().getAllDataList());
    }

    @BrilezoReadLogic(value = 1005, level = 1)
    public void getWorkRecord(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        // Returns the latest work record for the logged-in staff member's id, or no rows if none
        // exists.
        rows(worker, data, one(application.getWorkRecordDAO().findClientPadLastData(staff(worker).get_id())));
    }

    @BrilezoReadLogic(value = 1006)
    public void getAllStaffAccount(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        // Unlike the other list reads, this sends the list directly instead of wrapping it in
        // SyncData, and needs no login level.
        reply(worker, data, application.getStaffAccountDAO().getAllClientLoginAccount());
    }

    @BrilezoReadLogic(value = 1007)
    public void getClientVersionCode(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionGetMasterData master = new ActionGetMasterData();
        master.setMasterVersionCode(application.getVersionName());
        master.setMasterType(UpdateManager.APP_TYPE_ANDROID_PAD);
        // An empty subbranch id is sent when no branch data is loaded, instead of failing on null.
        master.setSubbranchId(application.getSubbranchData() == null ? "" : String.valueOf(application.getSubbranchData().get_id()));
        reply(worker, data, master);
    }

    @BrilezoReadLogic(value = 1010, level = 1)
    public void getMainWorkRecord(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, one(application.getCurWorkRecordData()));
    }

    @BrilezoReadLogic(value = 2001, level = 1)
    public void getDictReason(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getDictReasonDAO().getAllDataList());
    }

    @BrilezoReadLogic(value = 2002, level = 1)
    public void getFloor(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getSubbranchFloorDatas());
    }

    @BrilezoReadLogic(value = 2003, level = 1)
    public void getTable(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        GetTableData tables = new GetTableData();
        // The table map's values are copied into a new list, so the reply does not hold the live
        // map view.
        tables.setSubbranchTableDataArrayList(new ArrayList<>(application.getSubbranchTableMap().values()));
        reply(worker, data, tables.setSuccess(true));
    }

    @BrilezoReadLogic(value = 2004, level = 1)
    public void getProductMethod(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getProductMethodDAO().getAllDataList());
    }

    @BrilezoReadLogic(value = 2005, level = 1)
    public void getProduct(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getProductDatas());
    }

    @BrilezoReadLogic(value = 2006, level = 1)
    public void getCategory(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getProductCategoryDAO().getAllDataList());
    }

    @BrilezoReadLogic(value = 2007, level = 1)
    public void getBuyerAccount(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getBuyerAccountDAO().getAllDataList());
    }

    @BrilezoReadLogic(value = 2008, level = 1)
    public void getProductMake(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getProductMakeDAO().findDataList());
    }

    @BrilezoReadLogic(value = 2011, level = 1)
    public void getNotify(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getAllNotifyDataList());
    }

    @BrilezoReadLogic(value = 2012, level = 1)
    public void getTakeoutOrder(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionGetTakeoutOrder action = JSON.parseObject(data.getData(), ActionGetTakeoutOrder.class);
        // A missing or empty search date falls back to today's date as yyyy-MM-dd.
        String date = action.getSearchDate() == null || action.getSearchDate().isEmpty() ? FrameUtilDate.getCurrentDate("yyyy-MM-dd") : action.getSearchDate();
        reply(worker, data, action.setOrderInfoDataList(application.getOrderInfoDAO().getTakeoutDataDuringDate(date)).setSuccess(true));
    }

    @BrilezoReadLogic(value = 2013, level = 1)
    public void getTrade(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionGetTrade action = JSON.parseObject(data.getData(), ActionGetTrade.class);
        String date = action.getSearchDate() == null || action.getSearchDate().isEmpty() ? FrameUtilDate.getCurrentDate("yyyy-MM-dd") : action.getSearchDate();
        HashMap<Long, ArrayList<OrderInfoData>> tradeOrders = new HashMap<>();
        // The setter returns the action itself, so this loops over the trades just stored and maps
        // each trade id to its orders.
        for (OrderTradeData trade : action.setOrderTradeDataArrayList(application.getOrderTradeDAO().getDataDuringDate(date)).getOrderTradeDataArrayList()) {
            tradeOrders.put(trade.get_id(), application.getOrderInfoDAO().findDataListByTradeId(trade.get_id()));
        }
        action.setTradeOrderListHashMap(tradeOrders);
        reply(worker, data, action.setSuccess(true));
    }

    @BrilezoReadLogic(value = 2014, level = 1)
    public void getTradeDetail(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionGetTradeDetail action = JSON.parseObject(data.getData(), ActionGetTradeDetail.class);
        ArrayList<OrderInfoData> orders = application.getOrderInfoDAO().findDataListByTradeId(action.getTradeId());
        for (OrderInfoData order : orders) {
            // Detail lists are appended in the same sequence as orders, so entry i belongs to
            // orders.get(i).
            action.getOrderDetailListOfOrder().add(application.getOrderDetailDAO().getRealOrderDetailByOrderId(order.get_id()));
        }
        reply(worker, data, action.setOrderInfoDataArrayList(orders).setSuccess(true));
    }

    @BrilezoReadLogic(value = 2015, level = 1)
    public void getFastOrder(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionGetFastOrder action = JSON.parseObject(data.getData(), ActionGetFastOrder.class);
        // 当班（searchDate之后）某人（someBody，%为全部）的订单，按订单状态、桌台分页
        action.setTotalSize(application.getOrderInfoDAO().findDutyDataSize(action.getSearchDate(), action.getOrderStatus(), action.getSomeBody(), -1, action.getTableId()));
        // The page query uses the same filters as the count above, so totalSize and the returned
        // page agree.
        reply(worker, data, action.setOrderInfoDataArrayList(application.getOrderInfoDAO().findDutyData(action.getSearchDate(), action.getOrderStatus(),
                action.getSomeBody(), action.getCurrentPage(), action.getTableId())).setSuccess(true));
    }

    @BrilezoReadLogic(value = 2016, level = 1)
    public void getPayModel(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getPayModelDatas());
    }

    @BrilezoReadLogic(value = 2017, level = 1)
    public void getOrderDetail(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionGetOrderDetail action = JSON.parseObject(data.getData(), ActionGetOrderDetail.class);
        // order() builds an id-only stub, and orders() resolves it to the live table order or the
        // stored one; an unknown id yields an empty list and the not-found message.
        ArrayList<OrderInfoData> orders = orders(one(order(action.getOrderId())));
        if (!orders.isEmpty()) {
            action.setOrderInfoData(orders.get(0));
            action.setOrderDetailDataArrayList(orders.get(0).getOrderDetailDatas());
        }
        reply(worker, data, action.setSuccess(!orders.isEmpty()).setMessage(orders.isEmpty() ? "订单不存在！" : ""));
    }

    @BrilezoReadLogic(value = 2019, level = 1)
    public void getKitchenOrder(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionGetKitchenOrder action = new ActionGetKitchenOrder();
        // 桌台上就餐中的订单及其菜品（按id）
        for (SubbranchTableData table : application.getSubbranchTableMap().values()) {
            OrderInfoData order = table.getOrderInfoData();
            // Collects orders on tables whose status is not 1 (the status orderDish treats as not
            // opened) and whose order has been saved (id not 0). The details are keyed by order
            // id.
            if (table.getStatus() != 1 && order != null && order.get_id() != 0) {
                action.getOrderInfoDataHashMap().put(order.get_id(), order);
                action.getOrderDetailHashMap().put(order.get_id(), application.getOrderDetailDAO().getAllDataMapKeyIdByOrderId(order.get_id()));
            }
        }
        reply(worker, data, action.setSuccess(true));
    }

    @BrilezoReadLogic(value = 2020, level = 1)
    public void getFastTableOrder(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionGetFastTableOrder action = new ActionGetFastTableOrder();
        WorkRecordData work = application.getCurWorkRecordData();
        for (SubbranchTableData table : application.getSubbranchTableDatas()) {
            // Adds one entry per table, in the order of getSubbranchTableDatas. The start time is
            // the current work record's start, or today's date when no shift is open.
            action.getOrderInfoListOfTable().add(application.getOrderInfoDAO().findTableOrderDuringWorkRecordTime(table,
                    work == null ? FrameUtilDate.getCurrentDate("yyyy-MM-dd") : work.getStartTime()));
        }
        reply(worker, data, action.setSuccess(true));
    }

    @BrilezoReadLogic(value = 2021, level = 1)
    public void getFastModel(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        // fast_model is read as an int; each switch flag is read through setting(), which gives
        // false when unset.
        ActionGetFastModel model = new ActionGetFastModel().setFastModel(application.getFrameUtilSharePreferences().getDataInt("fast_model"))
                .setInputPersonCount(setting("switch_need_input_count")).setPhoneContinueOrder(setting("switch_phone_continue_order"))
                .setPhoneCheckout(setting("switch_checkout_authority")).setSubmitOrderPrint(setting("switch_un_check_print"))
                .setCheckoutSelectPrinter(setting("switch_select_printer_for_checkout")).setTotalPrintNewProduct(setting("switch_total_print_new_product"))
                .setOpenUnionPay(setting("switch_union_pay")).setDelivery(setting("switch_delivery")).setPreChooseTable(setting("switch_pre_choose_table"))
                .setNeedChooseTable(setting("switch_must_select_table")).setOpenHybridPay(setting("switch_hybrid_pay"));
        reply(worker, data, model.setSuccess(true));
    }

    @BrilezoReadLogic(value = 2026, level = 1)
    public void getStaffAccount(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getStaffAccountDAO().getAllDataList());
    }

    @BrilezoReadLogic(value = 2027, level = 1)
    public void getNotice(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getNoticeDAO().getAllDataList());
    }

    @BrilezoReadLogic(value = 2028, level = 1)
    public void getQueueTable(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getQueueTableDAO().getAllDataList());
    }

    @BrilezoReadLogic(value = 2029, level = 1)
    public void getQueueOrder(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionGetQueueOrder action = JSON.parseObject(data.getData(), ActionGetQueueOrder.class);
        reply(worker, data, action.setQueueOrderDataArrayList(application.getQueueOrderDAO().getDataByTableType(action.getTableType())).setSuccess(true));
    }

    @BrilezoReadLogic(value = 2034, level = 1)
    public void getPrinters(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getAllPrintDeviceDataList());
    }

    @BrilezoReadLogic(value = 2035, level = 1)
    public void getProductPrice(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getProductPriceDatas());
    }

    @BrilezoReadLogic(value = 2036, level = 1)
    public void getMarketDiscount(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getMarketDiscountDAO().getAllDataList());
    }

    @BrilezoReadLogic(value = 2037, level = 1)
    public void getUnionRecord(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        WorkRecordData work = application.getCurWorkRecordData();
        // Uses the same start-time fallback as getFastTableOrder: the current shift start,
        // otherwise today's date.
        rows(worker, data, application.getUnionRecordDAO().findDatasByStartTime(work == null ? FrameUtilDate.getCurrentDate("yyyy-MM-dd") : work.getStartTime()));
    }

    @BrilezoReadLogic(value = 2151, level = 1)
    public void queryOrder(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getOrderInfoDAO().advancedQueryOrderList(JSON.parseObject(data.getData(), ActionQueryOrder.class)));
    }

    @BrilezoReadLogic(value = 2152, level = 1)
    public void queryOrderTrade(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        rows(worker, data, application.getOrderTradeDAO().advancedQueryOrderList(JSON.parseObject(data.getData(), ActionQueryOrderTrade.class)));
    }

    @BrilezoReadLogic(value = 2174, level = 1)
    public void queryTableStatus(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionQueryTableStatus action = JSON.parseObject(data.getData(), ActionQueryTableStatus.class);
        HashMap<Long, Integer> status = new HashMap<>();
        for (SubbranchTableData table : application.getSubbranchTableMap().values()) {
            // Only tables on the requested floor are included, mapped from table id to status.
            if (table.getFloorId() == action.getFloorId()) {
                status.put(table.get_id(), table.getStatus());
            }
        }
        action.setTableStatus(status);
        reply(worker, data, action);
    }

    //***********************************桌台、点菜***********************************//

    @BrilezoReadLogic(value = 2101, level = 1)
    public void openTable(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionOpenTable action = JSON.parseObject(data.getData(), ActionOpenTable.class);
        // Swaps the device's copy for the server's own table instance by id; a missing table
        // becomes null.
        SubbranchTableData table = table(action.getTableData());
        // lockedBy gives null when the table is unlocked or locked by this same account, so only a
        // foreign lock blocks opening.
        String message = table == null ? "桌台不存在！" : lockedBy(worker, table);
        if (message != null) {
            reply(worker, data, action.setOpened(false).setMessage(message));
            return;
        }
        CallBackResult result = application.getRestaurantWorker().founding(table, action.getTableData().getPeopleCount(),
                action.getTableData().getStatus(), false);
        // Refreshes the host screen after the table state changes, before the reply goes out.
        application.syncCurrentFragment();
        reply(worker, data, action.setOpened(result.isSuccess()).setMessage(result.getMessage()).setTableData(result.getTableData()));
    }

    @BrilezoReadLogic(value = 2102, level = 1)
    public void orderDish(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionOrderDish action = JSON.parseObject(data.getData(), ActionOrderDish.class);
        SubbranchTableData table = table(action.getTableData());
        RestaurantWorker rw = application.getRestaurantWorker();
        // Checks in order: a missing table, status 1 (not opened), then a lock held by another
        // account.
        String message = table == null ? "桌台不存在！" : table.getStatus() == 1 ? "该桌台未开台，请先开台！" : lockedBy(worker, table);
        if (message == null) {
            message = action.getOrderDetailDataList() == null || action.getOrderDetailDataList().isEmpty()
                    ? "请选择菜品！" : rw.handleDynamicPackage(action.getOrderDetailDataList());
        }
        if (!message.isEmpty()) {
            reply(worker, data, action.setOrdered(false).setMessage(message));
            return;
        }
        OrderInfoData order = table.getOrderInfoData();
        // An id of 0 means the table's order is not saved yet, so the first submission stamps the
        // ordering staff and device type 1 onto it.
        if (order.get_id() == 0) {
            StaffAccountData staff = staff(worker);
            order.setUserId(staff.get_id());
            order.setUsername(staff.getRealName());
            order.setDeviceType(1);
        }
        ArrayList<OrderDetailData> details = rw.combineOrderDetailList4Order(action.getOrderDetailDataList());
        boolean printSplit = false;
        // If any combined detail asks for a split print, printSplit becomes true.
        for (OrderDetailData detail : details) {
            printSplit |= detail.isPrintSplitOrder();
        }
        // A split print also forces the total order to print, even when the device did not ask for
        // it.
        rw.orderSubmit(false, one(order), details, printSplit, action.isPrintTotalOrder() || printSplit);
        application.syncCurrentFragment();
        action.setNewOrderDetailDataList(details);
        // The reply carries the newly added lines and the order's full detail list separately.
        reply(worker, data, action.setOrdered(true).setMessage("下单成功！").setTableData(table).setOrderInfoData(order)
                .setOrderDetailDataList(order.getOrderDetailDatas()));
    }

    @BrilezoReadLogic(value = 2103, level = 1)
    public void coupon(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        operate(worker, data);
    }

    @BrilezoReadLogic(value = 2104, level = 1)
    public void discount(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        operate(worker, data);
    }

    @BrilezoReadLogic(value = 2105, level = 1)
    public void give(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        operate(worker, data);
    }

    @BrilezoReadLogic(value = 2106, level = 1)
    public void handUp(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        operate(worker, data);
    }

    @BrilezoReadLogic(value = 2107, level = 1)
    public void callUp(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        operate(worker, data);
    }

    @BrilezoReadLogic(value = 2123, level = 1)
    public void returnDish(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        operate(worker, data);
    }

    @BrilezoReadLogic(value = 2108, level = 1)
    public void printOrder(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionPrintOrder action = JSON.parseObject(data.getData(), ActionPrintOrder.class);
        // Resolves the device's orders to the server's copies. If print control is null nothing
        // prints, but the reply still reports success whenever orders were found.
        ArrayList<OrderInfoData> orders = orders(action.getOrderInfoDataList());
        if (application.getPrintControl() != null) {
            application.getPrintControl().printTotalOrderWithoutCache(orders);
        }
        reply(worker, data, action.setSuccess(!orders.isEmpty()).setMessage(orders.isEmpty() ? "该桌台还没有点菜！" : "已打印总单！"));
    }

    @BrilezoReadLogic(value = 2109, level = 1)
    public void remind(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionRemind action = JSON.parseObject(data.getData(), ActionRemind.class);
        ArrayList<OrderInfoData> orders = orders(one(action.getOrderInfoData()));
        // Needs both a resolved order and at least one notify item. A missing order also produces
        // the choose-content message.
        boolean ok = !orders.isEmpty() && !action.getNotifyDataArrayList().isEmpty();
        if (ok && application.getPrintControl() != null) {
            application.getPrintControl().printNotify(action.getNotifyDataArrayList(), orders.get(0));
        }
        reply(worker, data, action.setSuccess(ok).setMessage(ok ? "已通知出品！" : "请选择知会内容！"));
    }

    @BrilezoReadLogic(value = 2130, level = 1)
    public void markDish(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionMarkDish action = JSON.parseObject(data.getData(), ActionMarkDish.class);
        // A detail list takes precedence; otherwise the single detail field is wrapped, and null
        // becomes an empty list.
        ArrayList<OrderDetailData> selected = action.getOrderDetailDatas() == null ? one(action.getOrderDetailData()) : action.getOrderDetailDatas();
        for (OrderDetailData detail : selected) {
            // detail() returns the live instance from the table order when one exists, so the
            // in-memory order and the database get the same change.
            OrderDetailData own = detail(detail);
            if (own != null) {
                own.setStatus(action.getMarkAction() == 1 ? 5 : 4); // 1划菜（已传菜），其他取消划菜
                application.getOrderDetailDAO().update(own);
            }
        }
        reply(worker, data, action.setSuccess(true).setMessage("操作成功！"));
    }

    @BrilezoReadLogic(value = 2136, level = 1)
    public void deliveryOrderDetail(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionDeliveryOrderDetail action = JSON.parseObject(data.getData(), ActionDeliveryOrderDetail.class);
        ArrayList<OrderDetailData> details = new ArrayList<>();
        for (OrderDetailData detail : action.getOrderDetailDataArrayList()) {
            OrderDetailData own = detail(detail);
            if (own != null) {
                // Adds this delivery's count to the stored instance; details that cannot be
                // resolved are skipped.
                own.plusDeliverCount(detail.getDeliverCount()); // 本次传菜数量，全部传完为6全部传菜
                application.getOrderDetailDAO().update(own);
                details.add(own);
            }
        }
        action.setOrderDetailDataArrayList(details);
        // Success requires at least one resolved detail.
        action.setSuccess(!details.isEmpty());
        reply(worker, data, action.setMessage(details.isEmpty() ? "请选择菜品！" : "传菜成功！"));
    }

    @BrilezoReadLogic(value = 2116, level = 1)
    public void clearTable(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionClearTable action = JSON.parseObject(data.getData(), ActionClearTable.class);
        SubbranchTableData table = table(action.getTableData());
        String message = table == null ? "桌台不存在！" : lockedBy(worker, table);
        if (message == null) {
            application.getRestaurantWorker().clearTable(table);
            application.syncCurrentFragment();
        }
        reply(worker, data, action.setTableData(table).setMessage(message == null ? "清台成功！" : message));
    }

    @BrilezoReadLogic(value = 2134, level = 1)
    public void tableOperation(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionTableOperation action = JSON.parseObject(data.getData(), ActionTableOperation.class);
        RestaurantWorker rw = application.getRestaurantWorker();
        SubbranchTableData cur = table(action.getCurTable());
        ArrayList<SubbranchTableData> selected = new ArrayList<>();
        for (SubbranchTableData table : action.getSubbranchTableList()) {
            // Tables unknown to the server are dropped. Both table() calls return the same map
            // instance.
            if (table(table) != null) {
                selected.add(table(table));
            }
        }
        boolean ok = false;
        if (cur != null) {
            switch (action.getAction()) { // 与主机桌台操作相同：11转台，12并台，13拆台，14搭台
                case 11:
                    ok = !selected.isEmpty() && rw.turnTable(cur, selected.get(0)) != null;
                    break;
                case 12:
                    ok = rw.combineTable(cur, selected);
                    break;
                case 13:
                    // With no tables selected, the current table is split on its own.
                    ok = rw.splitTable(selected.isEmpty() ? one(cur) : selected);
                    break;
                case 14:
                    ok = rw.shareTable(cur, action.getShareCount());
                    break;
            }
        }
        // The host screen is refreshed whether or not the operation succeeded.
        application.syncCurrentFragment();
        reply(worker, data, action.setSuccess(ok).setMessage(ok ? "操作成功！" : "操作失败！"));
    }

    @BrilezoReadLogic(value = 2141, level = 1)
    public void shiftProduct(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionShiftProduct action = JSON.parseObject(data.getData(), ActionShiftProduct.class);
        SubbranchTableData cur = table(action.getCurTable());
        SubbranchTableData target = table(action.getTargetTable());
        ArrayList<OrderDetailData> selected = new ArrayList<>();
        for (OrderDetailData detail : action.getOrderDetailDataArrayList()) {
            // Details that cannot be resolved are dropped before the shift.
            if (detail(detail) != null) {
                selected.add(detail(detail));
            }
        }
        // Short-circuits, so shiftProduct is not called when either table is missing.
        boolean ok = cur != null && target != null && application.getRestaurantWorker().shiftProduct(cur, target, selected, staff(worker).getRealName());
        application.syncCurrentFragment();
        action.setSuccess(ok);
        reply(worker, data, action.setMessage(ok ? "转菜成功！" : "转菜失败！"));
    }

    @BrilezoReadLogic(value = 2142, level = 1)
    public void changeTable(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionChangeTable action = JSON.parseObject(data.getData(), ActionChangeTable.class);
        ArrayList<OrderInfoData> orders = orders(one(action.getOrderInfoData()));
        SubbranchTableData target = table(action.getTableData());
        if (orders.isEmpty() || target == null) {
            reply(worker, data, action.setMessage("订单或桌台不存在！"));
            return;
        }
        // 快餐换桌：原桌台空闲，新桌台就餐中
        OrderInfoData order = orders.get(0);
        if (application.getPrintControl() != null) {
            // Prints before the state change, while the order still carries the old table name.
            application.getPrintControl().fastChangeTable(order.getTableName(), target.getTableName(), order.getOrderDetailDatas(), "");
        }
        SubbranchTableData cur = application.getSubbranchTableMap().get(order.getTableId());
        if (cur != null) {
            cur.setStatus(1);
            application.getSubbranchTableDAO().update(cur);
        }
        target.setStatus(3);
        application.getSubbranchTableDAO().update(target);
        order.setTableId(target.get_id());
        order.setTableName(target.getTableName());
        application.getOrderInfoDAO().update(order);
        action.setOrderInfoData(order);
        reply(worker, data, action.setTableData(target).setMessage("换桌成功！"));
    }

    @BrilezoReadLogic(value = 2301, level = 1)
    public void applyLockTable(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionLockTable action = JSON.parseObject(data.getData(), ActionLockTable.class);
        // A lock held by another account is refused. An unlocked table, or one already held by
        // this account, is written with this account as owner.
        String owner = application.getLockTableHashMap().get(action.getTableData().get_id());
        if (owner != null && !owner.equals(worker.getUniqueKey())) {
            reply(worker, data, action.setLocked(false).setAccount(owner).setMessage("该桌台已被" + owner + "锁定！"));
            return;
        }
        application.getLockTableHashMap().put(action.getTableData().get_id(), worker.getUniqueKey());
        // lockChanged replies to the requester, broadcasts action 2302 to every running device
        // (including the requester), and refreshes the host screen.
        lockChanged(worker, data, action.setLocked(true).setAccount(worker.getUniqueKey()).setMessage("锁台成功！"));
    }

    @BrilezoReadLogic(value = 2303, level = 1)
    public void applyUnlockTable(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionLockTable action = JSON.parseObject(data.getData(), ActionLockTable.class);
        // Only the owner's entry is removed. A non-owner leaves the map unchanged but still
        // receives the unlocked reply and the broadcast.
        if (worker.getUniqueKey().equals(application.getLockTableHashMap().get(action.getTableData().get_id()))) {
            application.getLockTableHashMap().remove(action.getTableData().get_id());
        }
        lockChanged(worker, data, action.setLocked(false).setAccount(worker.getUniqueKey()).setMessage("已解锁！"));
    }

    @BrilezoReadLogic(value = 2110, level = 1)
    public void takeoutOrderDish(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionTakeoutOrderDish action = JSON.parseObject(data.getData(), ActionTakeoutOrderDish.class);
        // The device's order and detail objects go to takeoutOrderSubmit as sent, without being
        // resolved to server copies.
        application.getRestaurantWorker().takeoutOrderSubmit(action.getOrderInfoData(), action.getOrderDetailDataList(), staff(worker));
        reply(worker, data, action.setOrdered(true).setMessage("下单成功！"));
    }

    @BrilezoReadLogic(value = 2118, level = 1)
    public void fastOrderDish(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionFastOperateOrder action = JSON.parseObject(data.getData(), ActionFastOperateOrder.class);
        OrderInfoData padOrder = action.getOrderInfoData();
        // A missing order or an id of 0 passes null so fastOrderSubmit starts a new order;
        // otherwise the first resolved copy is used.
        OrderInfoData order = padOrder == null || padOrder.get_id() == 0 ? null : orders(one(padOrder)).get(0);
        SubbranchTableData table = padOrder == null ? null : application.getSubbranchTableMap().get(padOrder.getTableId());
        order = application.getRestaurantWorker().fastOrderSubmit(order, true, action.getOrderDetailDataList(),
                padOrder == null ? 0 : padOrder.getPeopleCount(), table, staff(worker).get_id(), 1, true);
        action.setOrderInfoData(order);
        reply(worker, data, action.setSuccess(true).setMessage("下单成功！"));
    }

    //***********************************结账***********************************//

    @BrilezoReadLogic(value = 2117, level = 1)
    public void cash(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionCash action = JSON.parseObject(data.getData(), ActionCash.class);
        // checkout returns null when no order resolves or the concurrency check rejects it; both
        // cases get the already-paid message.
        OrderTradeData trade = checkout(worker, data.getData(), action.getTableData(), action.getOrderInfoData(),
                action.getOrderTradeDetailDataArrayList(), action.isPrintCheckout());
        action.setOrderTradeData(trade);
        reply(worker, data, action.setSuccess(trade != null).setMessage(trade != null ? "结账成功！" : "此订单已经结账，不需要再结账！"));
    }

    @BrilezoReadLogic(value = 2119, level = 1)
    public void credit(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionCredit action = JSON.parseObject(data.getData(), ActionCredit.class);
        // Credit always requests printing, unlike cash, which follows the device's printCheckout
        // flag.
        OrderTradeData trade = checkout(worker, data.getData(), action.getTableData(), action.getOrderInfoData(),
                action.getOrderTradeDetailDataArrayList(), true);
        action.setOrderTradeData(trade);
        reply(worker, data, action.setSuccess(trade != null).setMessage(trade != null ? "挂账成功！" : "此订单已经结账，不需要再结账！"));
    }

    @BrilezoReadLogic(value = 2158, level = 1)
    public void preCheckout(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionPreCheckout action = JSON.parseObject(data.getData(), ActionPreCheckout.class);
        ArrayList<OrderInfoData> orders = orders(action.getOrderInfoDatas());
        action.setSuccess(!orders.isEmpty());
        if (orders.isEmpty()) {
            action.setMessage("该桌台还没有点菜！");
            reply(worker, data, action);
            return;
        }
        OrderInfoData order = orders.get(0);
        // Marks the order's table as pre-checked-out when that table exists in the map.
        SubbranchTableData table = application.getSubbranchTableMap().get(order.getTableId());
        if (table != null) {
            table.setHasPreCheckout(true);
        }
        PaidInfoData paidInfoData = new PaidInfoData();
        paidInfoData.setCouponPrivilege(action.getCouponPrivilege());
        paidInfoData.setDiscount(action.getDiscount());
        paidInfoData.setZeroAmount(action.getMaLingPrivilege());
        order.setPaidInfoData(paidInfoData);
        application.getOrderInfoDAO().update(order);
        if (action.isPrint() && application.getPrintControl() != null) {
            // The zero-amount and round-amount strings are added into one printed value: "0.5" and
            // "0.02" print as 0.52.
            application.getPrintControl().printPreCheckout(orders, big(action.getAllAmount()), big(action.getCouponPrivilege()),
                    big(action.getDiscountPrivilege()), big(action.getMaLingPrivilege()).add(big(action.getRoundAmount())),
                    big(action.getShouldAmount()), action.getDiscount(), action.getIp());
        }
        action.setMessage("预结账成功！");
        reply(worker, data, action);
    }

    @BrilezoReadLogic(value = 2143, level = 1)
    public void reCheck(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionReCheck action = JSON.parseObject(data.getData(), ActionReCheck.class);
        // The trade may be null; its details are still looked up by the same id, and success
        // reflects only whether the trade was found.
        action.setOrderTradeData(application.getOrderTradeDAO().findDataById(action.getTradeId()));
        action.setOrderTradeDetailDataArrayList(application.getOrderTradeDetailDAO().findDataByTradeId(action.getTradeId()));
        action.setSuccess(action.getOrderTradeData() != null);
        reply(worker, data, action);
    }

    @BrilezoReadLogic(value = 2154, level = 1)
    public void reCheckout(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionReCheckout action = JSON.parseObject(data.getData(), ActionReCheckout.class);
        OrderInfoData order = application.getOrderInfoDAO().findDataById(action.getOrderId());
        // Follows order to trade. If either is missing, nothing changes and success is false.
        OrderTradeData trade = order == null ? null : application.getOrderTradeDAO().findDataById(order.getTradeId());
        if (trade != null) { // 与营业页反结账"恢复就餐状态"相同：原流水取消，订单回到原桌台
            application.getRestaurantWorker().newCashAgain(trade);
            application.syncCurrentFragment();
        }
        action.setSuccess(trade != null);
        reply(worker, data, action);
    }

    @BrilezoReadLogic(value = 2150, level = 1)
    public void wxPay(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionWxPay action = JSON.parseObject(data.getData(), ActionWxPay.class);
        // Online payment needs the cloud login; without it the device gets an immediate failure.
        if (!application.isLoginSucceed()) {
            action.setSuccess(false);
            action.setMessage("登录服务器失败，不能进行在线支付");
            reply(worker, data, action);
            return;
        }
        // No table is passed, so the orders come only from the device's order, not from combined
        // tables.
        VoidCheckoutData checkoutData = checkoutData(worker, data.getData(), null, action.getOrderInfoData(), action.getTradeDetailList());
        if (checkoutData.getOrderTradeData() == null) {
            checkoutData.setOrderTradeData(new OrderTradeData());
        }
        // Storing the account name lets the later payment result be routed back to this device.
        checkoutData.setWxControlUserName(worker.getUniqueKey());
        // 支付结果由云端回调（12/6006）后转发给该账号的点餐机
        application.getRestaurantWorker().wxPaySubmit(checkoutData, action.getCode(), action.getPayType());
    }

    @BrilezoReadLogic(value = 2153, level = 1)
    public void queryMember(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        MemberSearch search = JSON.parseObject(data.getData(), MemberSearch.class);
        ActionGetMemberList memberList = new ActionGetMemberList();
        memberList.setUsername(worker.getUniqueKey());
        memberList.setSearch(search);
        // 会员查询由云端（6007）回复后按账号转发
        if (!application.isLoginSucceed() || !toCloud(6007, memberList)) {
            reply(worker, data, new MemberSearch());
        }
    }

    //***********************************上班、交班、排队***********************************//

    @BrilezoReadLogic(value = 2126, level = 1)
    public void startDuty(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionStartDuty action = JSON.parseObject(data.getData(), ActionStartDuty.class);
        StaffAccountData staff = staff(worker);
        WorkRecordData work = application.getWorkRecordDAO().findClientPadLastData(staff.get_id());
        // An existing record with handoverStatus 1 (the status handOver requires) is reused.
        // Otherwise a new record is created.
        if (work == null || work.getHandoverStatus() != 1) {
            SubbranchCashboxData cashbox = action.getSubbranchCashboxData() == null ? null
                    : application.getSubbranchCashboxDAO().findDataById(action.getSubbranchCashboxData().get_id());
            // Cashbox rules apply only when the branch setting enables cashboxes.
            if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                // No cashbox gives the select message. A cashbox held by another user (userId not
                // 0 and not this staff member) gives the in-use message unless forceChoose is set,
                // in which case it is taken over.
                String message = cashbox == null ? "请选择钱箱！" : cashbox.getUserId() != 0 && cashbox.getUserId() != staff.get_id()
                        && !action.isForceChoose() ? "该钱箱正在被" + cashbox.getRealName() + "使用！" : null;
                if (message != null) {
                    // On refusal, the full cashbox list is sent back so the device can choose
                    // again.
                    action.setSubbranchCashboxDatas(application.getSubbranchCashboxDAO().getAllDataList());
                    reply(worker, data, action.setSuccess(false).setMessage(message));
                    return;
                }
                cashbox.setUserId(staff.get_id());
                cashbox.setRealName(staff.getRealName());
                application.getSubbranchCashboxDAO().update(cashbox);
            }
            work = new WorkRecordData();
            // The backup amount is parsed with big() and stored as the string from
            // bigDecimal2String_2.
            work.setBackupAmount(FrameUtilBigDecimal.bigDecimal2String_2(big(action.getBackAmount())));
            work.setStartTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            work.setSubbranchId(application.getSubbranchData().get_id());
            work.setUserId(staff.get_id());
            work.setUsername(staff.getRealName());
            work.setOffDutyFrom("client_phone");
            application.getWorkRecordDAO().addData(work);
        }
        action.setWorkRecordData(work);
        reply(worker, data, action.setSuccess(true).setMessage("上班成功！"));
    }

    @BrilezoReadLogic(value = 2127, level = 1)
    public void handOver(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionStartDuty action = JSON.parseObject(data.getData(), ActionStartDuty.class);
        StaffAccountData staff = staff(worker);
        WorkRecordData work = application.getWorkRecordDAO().findClientPadLastData(staff.get_id());
        if (work == null || work.getHandoverStatus() != 1) {
            reply(worker, data, action.setSuccess(false).setMessage("没有需要交班的上班记录！"));
            return;
        }
        // 与主机交班时处理点餐机上班记录相同：统计、释放钱箱、打印交班单
        MasterAccount account = application.getRestaurantWorker().masterOffDuty(work, staff.get_id());
        work.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        work.setHandInAmount(account.getHandIndAmount());
        work.setHandoverUserId(staff.get_id());
        work.setHandoverUsername(staff.getRealName());
        // Status 2 closes the record, so the next startDuty creates a new one.
        work.setHandoverStatus(2);
        application.getWorkRecordDAO().update(work);
        // Frees whichever cashbox this staff member holds, so others can choose it.
        SubbranchCashboxData cashbox = application.getSubbranchCashboxDAO().findCashboxByUserId(staff.get_id());
        if (cashbox != null) {
            cashbox.setUserId(0);
            cashbox.setRealName("");
            application.getSubbranchCashboxDAO().update(cashbox);
        }
        if (application.getPrintControl() != null) {
            application.getPrintControl().printOffDuty4ManyBox(account, "");
        }
        action.setWorkRecordData(work);
        reply(worker, data, action.setSuccess(true).setMessage("交班成功！"));
    }

    @BrilezoReadLogic(value = 2139, level = 1)
    public void startQueue(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionQueue action = JSON.parseObject(data.getData(), ActionQueue.class);
        QueueOrderData queue = action.getQueueOrderData();
        // Only the ticket's table type, phone, people count and source are used; startQueue builds
        // the stored record.
        action.setQueueOrderData(application.getRestaurantWorker().startQueue(queue.getTableType(), queue.getPhone(), queue.getPeopleCount(), true, queue.getFromType()));
        reply(worker, data, action.setSuccess(true).setMessage("取号成功！"));
    }

    @BrilezoReadLogic(value = 2140, level = 1)
    public void queue(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionQueue action = JSON.parseObject(data.getData(), ActionQueue.class);
        QueueOrderData queue = application.getQueueOrderDAO().findDataById(action.getQueueOrderData().get_id());
        if (queue == null) {
            reply(worker, data, action.setSuccess(false).setMessage("排队记录不存在！"));
            return;
        }
        if (action.getAction() == 2 || action.getAction() == 4) { // 与排队页相同：2就餐，4过号
            queue.setStatus(action.getAction());
            queue.setUpdateTime();
            application.getQueueOrderDAO().update(queue);
        } else { // 叫号：通知排队电视
            // The update skips client sync, and action 2171 is broadcast to every running device.
            // The spoken number joins prefix and code, for example "A" and 12 give "A12".
            application.getQueueOrderDAO().updateNotSync2Client(queue);
            toPads(2171, queue);
            application.getRestaurantWorker().callNumber(queue.getCodePrefix() + queue.getCode());
        }
        action.setQueueOrderData(queue);
        reply(worker, data, action.setSuccess(true).setMessage("操作成功！"));
    }

    @BrilezoReadLogic(value = 2137, level = 1)
    public void makeNoticeRead(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionNoticeMakeRead action = JSON.parseObject(data.getData(), ActionNoticeMakeRead.class);
        NoticeData notice = application.getNoticeDAO().findDataById(action.getNoticeData().get_id());
        if (notice != null) {
            notice.setIsRead(CateTableData.TRUE);
            application.getNoticeDAO().update(notice);
        }
        reply(worker, data, action.setSuccess(notice != null).setMessage(notice != null ? "" : "通知不存在！"));
    }

    //***********************************私有***********************************//

    // 回复点餐机：同一uuid和action
    private void reply(BrilezoServerWorker worker, BrilezoSocketData<String> request, Object data) {
        worker.writeJsonDataSafe(BrilezoSocketData.getNewInstance(request, new BrilezoSocketData<>().setData(data)));
    }

    private void rows(BrilezoServerWorker worker, BrilezoSocketData<String> request, ArrayList<? extends CateTableData> rows) {
        // Wraps the rows in a successful SyncData so every list read has the same reply shape.
        reply(worker, request, new SyncData().setSuccess(true).setDataArrayList(rows));
    }

    private void toPads(int action, Object data) {
        // Sends to every running worker on the "server" controller, whatever its login level.
        BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");
        for (BrilezoServerWorker worker : server.getAllClients()) {
            if (worker.isRunning()) {
                worker.writeJsonDataSafe(new BrilezoSocketData<>().setAction(action).setData(data));
            }
        }
    }

    private boolean toCloud(int action, Object data) {
        // Returns false when the "client" connection or its worker is missing or not running; true
        // only means the message was written.
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        if (client == null || client.getWorker() == null || !client.getWorker().isRunning()) {
            return false;
        }
        client.getWorker().writeJsonDataSafe(new BrilezoSocketData<>().setAction(action).setData(data));
        return true;
    }

    // 与主机登录、权限验证相同：MD5(密码+MD5Key)，并有对应权限；通过返回null
    private String checkPassword(StaffAccountData staff, String password, String permission) {
        // A missing account and an empty password give the same message.
        if (staff == null || password == null || password.isEmpty()) {
            return "账号或密码不能为空！";
        }
        // An account with an empty stored hash never matches any password.
        if (staff.getPwd().isEmpty() || !staff.getPwd().equals(FrameUtilMD5.getMD5Code(password + application.getMD5Key()))) {
            return "密码错误！";
        }
        // A null permission skips the permission check; any other value must be in the account's
        // permission list.
        return permission == null || staff.getPermissionList().contains(permission) ? null : "该账号没有此权限！";
    }

    private StaffAccountData staff(BrilezoServerWorker worker) {
        // Relies on login having set uniqueKey to the account name.
        return application.getStaffAccountDAO().findStaffAccountByAccount(worker.getUniqueKey());
    }

    private boolean setting(String key) {
        return application.getFrameUtilSharePreferences().getDataBooleanFalse(key);
    }

    private SubbranchTableData table(SubbranchTableData tableData) {
        return tableData == null ? null : application.getSubbranchTableMap().get(tableData.get_id());
    }

    // 桌台被其他点餐机锁定时返回提示
    private String lockedBy(BrilezoServerWorker worker, SubbranchTableData table) {
        String owner = application.getLockTableHashMap().get(table.get_id());
        // Returns null when the table is unlocked or this account owns the lock.
        return owner == null || owner.equals(worker.getUniqueKey()) ? null : "该桌台已被" + owner + "锁定！";
    }

    /**
     * Keeps the order: reply to the requester first, then the broadcast, then the host refresh.
     */
    private void lockChanged(BrilezoServerWorker worker, BrilezoSocketData<String> request, ActionLockTable action) {
        reply(worker, request, action);
        toPads(2302, action);
        application.syncCurrentFragment();
    }

    private OrderInfoData order(long orderId) {
        // Builds an id-only stub for orders(), which replaces it with the real order.
        OrderInfoData order = new OrderInfoData();
        order.set_id(orderId);
        return order;
    }

    // 客户端的订单换成主机上的同一订单（桌台上就餐中的优先），带最新菜品
    private ArrayList<OrderInfoData> orders(List<OrderInfoData> padOrders) {
        ArrayList<OrderInfoData> orders = new ArrayList<>();
        for (OrderInfoData padOrder : padOrders) {
            // Checks the live table order first, then the database, reloading the details for a
            // stored order. Nulls and unknown ids are skipped, so the result can be shorter than
            // the input.
            OrderInfoData order = padOrder == null ? null : application.findTableOrder(padOrder.get_id());
            if (order == null && padOrder != null && (order = application.getOrderInfoDAO().findDataById(padOrder.get_id())) != null) {
                order.setOrderDetailDatas(application.getOrderDetailDAO().getRealOrderDetailByOrderId(order.get_id()));
            }
            if (order != null) {
                orders.add(order);
            }
        }
        return orders;
    }

    // 客户端的菜品换成主机订单里的同一条（桌台上就餐中的优先）
    private OrderDetailData detail(OrderDetailData padDetail) {
        // Searches the live table order's details by id, and falls back to the database row when
        // the order is not on a table or the id is not found there.
        OrderInfoData order = padDetail == null ? null : application.findTableOrder(padDetail.getOrderId());
        if (order != null) {
            for (OrderDetailData own : order.getOrderDetailDatas()) {
                if (own.get_id() == padDetail.get_id()) {
                    return own;
                }
            }
        }
        return padDetail == null ? null : application.getOrderDetailDAO().findDataById(padDetail.get_id());
    }

    // 菜品操作：2103优惠，2104打折，2105赠送，2106叫起，2107起菜，2123退菜
    private void operate(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
        ActionOperateOrder action = JSON.parseObject(data.getData(), ActionOperateOrder.class);
        ArrayList<OrderInfoData> orders = orders(action.getOrderInfoDataList());
        ArrayList<OrderDetailData> selected = new ArrayList<>();
        // A null detail list counts as empty. Each device detail is matched by id against every
        // resolved order, and its four adjustable fields are copied onto the server's instance
        // before the operation.
        for (OrderDetailData padDetail : action.getOrderDetailDataList() == null ? new ArrayList<OrderDetailData>() : action.getOrderDetailDataList()) {
            for (OrderInfoData order : orders) {
                for (OrderDetailData own : order.getOrderDetailDatas()) {
                    if (own.get_id() == padDetail.get_id()) {
                        own.setApplyCancelCount(padDetail.getApplyCancelCount());
                        own.setGiveCount(padDetail.getGiveCount());
                        own.setBaseDiscountTemp(padDetail.getBaseDiscountTemp());
                        own.setBaseCouponTemp(padDetail.getBaseCouponTemp());
                        selected.add(own);
                    }
                }
            }
        }
        if (selected.isEmpty()) {
            reply(worker, data, action.setSuccess(false).setMessage("请选择菜品！"));
            return;
        }
        RestaurantWorker rw = application.getRestaurantWorker();
        // Switches on the request's own action code, since six handlers share this method; the
        // default branch handles 2123.
        switch (data.getAction()) {
            case 2103:
                rw.changeBaseCoupon(orders, selected);
                break;
            case 2104:
                rw.changeBaseDiscount(orders, selected);
                break;
            case 2105:
                rw.giveOrder(orders, selected);
                break;
            case 2106:
                for (OrderDetailData detail : selected) {
                    // Hold-dish sets status 3 on each selected detail and saves it directly,
                    // without going through RestaurantWorker.
                    detail.setStatus(3);
                    application.getOrderDetailDAO().update(detail);
                }
                break;
            case 2107:
                rw.callUpDish(selected);
                break;
            default:
                rw.cancelProduct(orders, selected, true, staff(worker).getRealName());
        }
        application.syncCurrentFragment();
        // The reply carries every detail of every resolved order after the change, not just the
        // selected ones.
        ArrayList<OrderDetailData> details = new ArrayList<>();
        for (OrderInfoData order : orders) {
            details.addAll(order.getOrderDetailDatas());
        }
        action.setOrderInfoDataList(orders);
        action.setOrderDetailDataList(details);
        reply(worker, data, action.setSuccess(true).setMessage("操作成功！"));
    }

    // 客户端的结账金额字段与结账数据同名；订单用主机桌台（并台取全部）上的
    private VoidCheckoutData checkoutData(BrilezoServerWorker worker, String json, SubbranchTableData padTable, OrderInfoData padOrder,
                                          ArrayList<OrderTradeDetailData> tradeDetails) {
        VoidCheckoutData checkoutData = JSON.parseObject(json, VoidCheckoutData.class);
        SubbranchTableData table = table(padTable);
        // A combined child table (with a parent and a non-zero combineId) is replaced by its
        // parent, so payment covers all the combined tables.
        if (table != null && table.getParentData() != null && table.getCombineId() != 0) {
            table = table.getParentData();
        }
        ArrayList<OrderInfoData> orders = new ArrayList<>();
        if (table != null) {
            for (SubbranchTableData combine : table.getCombineTableDataList()) {
                // Only saved orders (id not 0) from the combined tables are included.
                if (combine.getOrderInfoData() != null && combine.getOrderInfoData().get_id() != 0) {
                    orders.add(combine.getOrderInfoData());
                }
            }
        } else {
            // With no matching table, the orders come from resolving the device's single order.
            orders = orders(one(padOrder));
        }
        checkoutData.setOrderInfoDatas(orders);
        // A null list of payment lines becomes an empty list.
        checkoutData.setTradeDetailDatas(tradeDetails == null ? new ArrayList<>() : tradeDetails);
        checkoutData.setStaffAccountData(staff(worker));
        return checkoutData;
    }

    // 与结账页相同：防止重复结账后结账，返回null为已结账
    private OrderTradeData checkout(BrilezoServerWorker worker, String json, SubbranchTableData padTable, OrderInfoData padOrder,
                                    ArrayList<OrderTradeDetailData> tradeDetails, boolean isPrint) {
        VoidCheckoutData checkoutData = checkoutData(worker, json, padTable, padOrder, tradeDetails);
        RestaurantWorker rw = application.getRestaurantWorker();
        // Only the first order goes through the concurrency check; a rejection or an empty order
        // list returns null without checking out.
        if (checkoutData.getOrderInfoDatas().isEmpty() || !rw.handleConcurrentCheckout(checkoutData.getOrderInfoDatas().get(0))) {
            return null;
        }
        OrderTradeData trade = rw.checkOut(checkoutData, checkoutData.getIp(), isPrint);
        application.syncCurrentFragment();
        return trade;
    }

    /**
     * Turns an optional single value into a list: null gives an empty list, anything else a
     * one-element list.
     */
    private static <T> ArrayList<T> one(T data) {
        ArrayList<T> list = new ArrayList<>();
        if (data != null) {
            list.add(data);
        }
        return list;
    }

    private static java.math.BigDecimal big(String value) {
        // Converts the device's amount strings through FrameUtilBigDecimal before any arithmetic
        // or printing.
        return FrameUtilBigDecimal.getBigDecimal(value);
    }
}
