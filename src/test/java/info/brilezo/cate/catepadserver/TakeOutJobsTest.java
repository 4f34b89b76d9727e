/*
 * Robolectric UI tests that drive the pad server through take-out, Meituan, self-take and
 * cloud-pushed online orders. Orders come from online(), are wrapped by push() into an action 4001
 * message and handed straight to ClientMessageReader4Internet as if the cloud socket had sent
 * them. The test then clicks through fragments and dialogs and checks the stored result through
 * the app's DAOs. Printer output is caught on a local ServerSocket whose tickets queue up in a
 * BlockingQueue, and vendor stub HTTPS answers are swapped by answer(). Each test seeds data
 * before startAndLogIn(), and pushes only after login, since cloud() uses the logged-in client
 * worker.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.fragment.child.*;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.SelfTakeOrderFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.TakeOutOrderFragment;
import info.brilezo.cate.catepadserver.control.socket.ClientMessageReader4Internet;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionDownloadWxOrder;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionDownloadWxOrderSyncData;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.stub.server.VendorServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** 外卖、美团外卖、自取，云端推送的线上单与顾客扫码买单 */
public class TakeOutJobsTest extends StoreStartTestBase {

    /** 外卖单：接单出单、拒单、取消、完成、配送中、退菜，日期筛选；手工录入外卖单 */
    @Test
    public void takeOutOrders() throws Exception {
        seed(true, 1, "takeout_product_cancel", "eat_order_cancel");
        seedShop();
        printSwitch(100, "take_out", "checkout"); // 外卖单用结账单模板打到前台打印机
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            startAndLogIn();
            // Both switches are turned off after login, so that pushed take-out orders stay
            // waiting (status 1) and all five are counted on the wait-confirm badge. Compare
            // onlineOrdersFromTheCloud, where auto-receive is left alone and a pushed take-out
            // order lands at status 2.
            app.getFrameUtilSharePreferences().saveDataBoolean("switch_take_out_auto_receive", false);
            app.getFrameUtilSharePreferences().saveDataBoolean("switch_take_out_auto_complete", false);
            // Five prepaid WeChat take-out orders, 1080000000000000011 to …15, all in one 4001
            // push.
            push(online(o(11), "takeOut", "wx"), online(o(12), "takeOut", "wx"), online(o(13), "takeOut", "wx"), online(o(14), "takeOut", "wx"), online(o(15), "takeOut", "wx"));
            click(R.id.rb_main_takeout);
            assertEquals("5", text(R.id.tv_take_out_wait_confirm));

            takeOut(o(11), R.id.btn_take_out_accept);
            // Accepting o(11) prints a ticket to the printer socket; poll waits up to ten seconds,
            // and the ticket must carry the 38.00 amount set by online().
            String ticket = tickets.poll(10, TimeUnit.SECONDS);
            assertTrue(ticket, ticket.contains("38.00"));
            takeOut(o(12), R.id.btn_take_out_reject);
            confirmAlert();
            takeOut(o(13), R.id.btn_take_out_accept);
            takeOut(o(13), R.id.btn_take_out_cancel);
            confirmAlert();
            takeOut(o(11), R.id.btn_take_out_complete);
            takeOut(o(14), R.id.btn_take_out_accept);
            takeOut(o(14), R.id.btn_take_out_delivering);
            idle();
            // The expected statuses trace the clicks above: o(11) accepted then completed gives 4,
            // o(12) rejected gives 3, o(13) accepted then cancelled gives 5, o(14) accepted then
            // delivering gives 6, and o(15) was untouched so it keeps 1. idle() first lets queued
            // main-thread work settle.
            assertEquals(Arrays.asList(4, 3, 5, 6, 1), Arrays.asList(status(o(11)), status(o(12)), status(o(13)), status(o(14)), status(o(15))));

            takeOut(o(15), R.id.btn_take_out_retreat);
            Dialog retreat = ShadowDialog.getLatestDialog();
            // In the retreat dialog, add one unit on the first detail row, confirm, then confirm
            // the follow-up dialog; the single fish line of o(15) then shows a cancel count of 1.
            click(row((RecyclerView) retreat.findViewById(R.id.rv_retreat_detail), 0).findViewById(R.id.btnAdd));
            click(retreat, R.id.btn_confirm);
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            assertEquals(1, app.getOrderDetailDAO().findDataListByOrderId(o(15)).get(0).getCancelCount());

            // 日期筛选：从明天起没有单，从今天起 5 张
            pickDate(R.id.take_out_date_start, 1);
            // The business count reads 0 when the start date is tomorrow, because every order was
            // created today by setCreateTime().
            assertEquals("0", text(R.id.tv_take_out_business));
            pickDate(R.id.take_out_date_start, 0);
            assertEquals("5", text(R.id.tv_take_out_business));

            // 手工外卖单：点一份鱼，填顾客、电话、地址，提交
            click(R.id.btn_take_out_manual_order);
            // The manual-order button swaps the main fragment, so the test polls until
            // TakeOutOrderFragment is current before touching its grid.
            waitFor("manual order", () -> activity.getCurrentFragmentClass() == TakeOutOrderFragment.class);
            tap((GridView) activity.findViewById(R.id.gv_take_out_order_product), 0);
            click(R.id.btn_take_out_change);
            Dialog info = ShadowDialog.getLatestDialog();
            shown((EditText) info.findViewById(R.id.et_take_out_customer_name)).setText("李四");
            shown((EditText) info.findViewById(R.id.av_take_out_phone)).setText("13900000000");
            shown((EditText) info.findViewById(R.id.et_take_out_address)).setText("解放路2号");
            click(info, R.id.btn_takeaway_info_confirm);
            click(R.id.btn_take_out_order_submit);
            click(ShadowDialog.getLatestDialog(), R.id.tv_take_out_action_yes);
            // The saved order is found through the DAO by the customer name and address typed into
            // the info dialog, not by id, since the app assigns the id.
            waitFor("manual take-out saved", () -> app.getOrderInfoDAO().findTakeOutDataListByCondition("", "", "2", 0, true).stream()
                    .anyMatch(o -> o.getNickname().equals("李四") && o.getAddress().equals("解放路2号")));
        }
    }

    /** 美团外卖：替身拒绝发 token，主界面不打开美团页；手动打开显示失败；给出 token 和订单页时在网页中打开 */
    @Test
    public void meiTuan() throws Exception {
        seed(true, 1);
        startAndLogIn();
        // Sleeping and then idling lets the startup token request to the stub finish. The stub
        // refuses it, so the app must stay on MainFragment with an empty stored token.
        Thread.sleep(1000);
        idle();
        assertEquals(MainFragment.class, activity.getCurrentFragmentClass());
        assertEquals("", app.getFrameUtilSharePreferences().getDataString("meituan_access_token"));
        click(R.id.rb_main_takeout);
        click(R.id.btn_take_out_meituan);
        waitFor("refusal shown", () -> text(R.id.tv_mei_tuan_status).contains("美团外卖未授权"));

        // Only from here does the stub answer with a token and then an order-page URL. The second
        // open of the Meituan page must fetch both and load the URL in the WebView.
        answer("/Server/Base/getAccessToken", "{\"errCode\":0,\"accessToken\":\"T1\",\"expireTime\":\"2099-01-01 00:00:00\"}");
        answer("/Server/MtApi/getUrl", "{\"errCode\":0,\"waimaiOrderUrl\":\"https://server.example/mt/orders\"}");
        click(R.id.btn_mei_tuan_back);
        click(R.id.btn_take_out_meituan);
        WebView web = activity.findViewById(R.id.web_view_mei_tuan);
        // The shadow WebView records the last URL passed to loadUrl, which must equal the
        // waimaiOrderUrl from the stub.
        waitFor("order page", () -> "https://server.example/mt/orders".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("T1", app.getFrameUtilSharePreferences().getDataString("meituan_access_token"));
    }

    /** 自取单：接单、取餐；到店付的单现金收银、改取餐时间、交给顾客；取餐码查单；新建自取单，按手机号快速查单 */
    @Test
    public void selfTakeOrders() throws Exception {
        seed(true, 1, "eat_checkout");
        seedShop();
        seedCashier();
        startAndLogIn();
        app.getFrameUtilSharePreferences().saveDataBoolean("switch_self_take_wx_un_receiver", false);
        // o(21) is prepaid by WeChat; o(22) has a null pay type, so online() gives it no trade and
        // it is paid at the counter.
        push(online(o(21), "selfTake", "wx"), online(o(22), "selfTake", null));
        click(R.id.rb_main_invite);
        selfTake(o(21), R.id.btn_take_food_confirm_accept_order);
        selfTake(o(21), R.id.btn_take_food_confirm_take_food);
        // Taking the food ends a self-take order at status 4, the same status a completed take-out
        // order reaches.
        assertEquals(4, status(o(21)));

        selfTake(o(22), R.id.btn_take_food_confirm_accept_order);
        selfTake(o(22), R.id.btn_take_food_cashier);
        waitFor("checkout", () -> activity.getCurrentFragment().getCurrentChildClass() == CheckoutNewFragment.class);
        // Opening the cashier for o(22) puts it first in the app's current order list, which the
        // checkout screen works on.
        assertEquals(o(22), app.getOrderInfoDatas().get(0).get_id());
        // 到店付：现金收 50 元，找零 12 元，再交给顾客
        shown(activity.findViewById(R.id.et_amount)).requestFocus();
        // The amount is typed through the on-screen keypad into the focused amount field, not set
        // directly.
        keys(activity.findViewById(R.id.keyboard_checkout), "50");
        Thread.sleep(4100);
        click(R.id.btn_calculater_enter);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
        OrderInfoData paid = app.getOrderInfoDAO().findDataById(o(22));
        // Change is the tendered amount minus the payable amount: 50.00 − 38.00 = 12.00, stored on
        // the trade that the cash payment created.
        assertEquals("12.00", app.getOrderTradeDAO().findDataById(paid.getTradeId()).getChangeAmount());
        click(R.id.rb_main_invite);
        click(R.id.rb_take_food_wait_take);
        selfTake(o(22), R.id.btn_take_food_modify_booking_time);
        Dialog modify = ShadowDialog.getLatestDialog();
        click(modify, R.id.tv_time);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker is set to 18:30 and confirmed; the booking time stored on the order must
        // then end in that hour and minute.
        timePicker.updateTime(18, 30);
        click(timePicker.getButton(TimePickerDialog.BUTTON_POSITIVE));
        click(modify, R.id.btn_dialog_modify_booking_name_confirm);
        assertTrue(app.getOrderInfoDAO().findDataById(o(22)).getBookingTime().endsWith("18:30"));
        selfTake(o(22), R.id.btn_take_food_confirm_take_food);
        assertEquals(4, status(o(22)));

        click(R.id.btn_take_food_scanner_code);
        Dialog scanner = ShadowDialog.getLatestDialog();
        // 扫码枪逐字输入（它的输入框是代码以 0x0 放进对话框的，用户看不到也不点它）
        EditText code = (EditText) ((ViewGroup) scanner.findViewById(R.id.ll_scanner)).getChildAt(0);
        // The code is appended one character at a time, the way a scanner gun types, so that
        // per-keystroke listeners on the hidden field fire for each digit.
        for (char c : String.valueOf(o(21)).toCharArray()) {
            code.append(String.valueOf(c));
        }
        // The lookup runs after the last character, so the test polls until the scanned order
        // number shows o(21).
        waitFor("scanned order", () -> String.valueOf(o(21)).equals(((TextView) scanner.findViewById(R.id.tv_order_number)).getText().toString()));
        assertEquals(String.valueOf(o(21)), shown((TextView) scanner.findViewById(R.id.tv_order_number)).getText().toString());
        click(scanner, R.id.btn_cancel);

        click(R.id.btn_take_food_submit_order);
        waitFor("new self-take", () -> activity.getCurrentFragmentClass() == SelfTakeOrderFragment.class);
        tap((GridView) activity.findViewById(R.id.gv_order_product), 0);
        click(R.id.btn_order_submit);
        Dialog info = ShadowDialog.getLatestDialog();
        // 取餐时间在四天以后：确定被拒，自取单没有记下顾客信息，再下单仍要填
        shown((EditText) info.findViewById(R.id.et_self_take_order_nickname)).setText("王五");
        shown((EditText) info.findViewById(R.id.et_book_phone)).setText("13700000000");
        click(info, R.id.tv_self_take_order_booking_time);
        AlertDialog bookingPicker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar fiveDaysOn = Calendar.getInstance();
        fiveDaysOn.add(Calendar.DAY_OF_MONTH, 5);
        ((DatePicker) bookingPicker.findViewById(R.id.date_picker)).updateDate(fiveDaysOn.get(Calendar.YEAR), fiveDaysOn.get(Calendar.MONTH), fiveDaysOn.get(Calendar.DAY_OF_MONTH));
        click(bookingPicker.getButton(AlertDialog.BUTTON_POSITIVE));
        click(info, R.id.btn_self_take_confirm);
        assertEquals("取餐时间大于当前时间4天，不能下单！", ShadowToast.getTextOfLatestToast());
        // After cancelling, a second submit is refused with the "info not completed" toast, which
        // proves the rejected name and phone were not kept. The same dialog object is then
        // refilled.
        click(info, R.id.btn_self_take_cancel);
        click(R.id.btn_order_submit);
        assertEquals(app.getString(R.string.label_take_food_order_info_not_completed), ShadowToast.getTextOfLatestToast());
        shown((EditText) info.findViewById(R.id.et_self_take_order_nickname)).setText("王五");
        shown((EditText) info.findViewById(R.id.et_book_phone)).setText("13700000000");
        click(info, R.id.btn_self_take_confirm);
        click(R.id.btn_order_submit);
        // A successful submit returns to MainFragment, which is the signal that the order was
        // saved.
        waitFor("self-take saved", () -> activity.getCurrentFragmentClass() == MainFragment.class);
        // 快速查单：按手机号找到新单
        click(R.id.rb_main_invite);
        click(R.id.btn_take_food_quick_research_order);
        Dialog search = ShadowDialog.getLatestDialog();
        shown(search.findViewById(R.id.et_book_phone)).requestFocus();
        // The phone number is typed on the search dialog's own keypad into the focused phone
        // field.
        keys(search.findViewById(R.id.keyboard_self_take_search), "13700000000");
        click(search, R.id.btn_self_take_confirm);
        RecyclerView found = activity.findViewById(R.id.rv_take_food_order_list);
        // Each list row's index view carries its OrderInfoData as a tag, so the single remaining
        // row is checked by its telephone.
        waitFor("found by phone", () -> found.getChildCount() == 1
                && "13700000000".equals(((OrderInfoData) found.getChildAt(0).findViewById(R.id.tv_take_food_order_index).getTag()).getTelephone()));
        shown(row(found, 0).findViewById(R.id.tv_take_food_order_index));
    }

    /** 云端推送 4001：扫码点餐、外卖、自取单入库并按设置接单出单，主界面提醒；4002 顾客扫码买单得到流水 */
    @Test
    public void onlineOrdersFromTheCloud() throws Exception {
        seed(true, 1);
        seedShop();
        printSwitch(100, "take_out", "checkout"); // 外卖单用结账单模板打到前台打印机
        // Auto-complete is switched off, while auto-receive keeps its setting, so a pushed
        // take-out order is accepted and printed on arrival but stops at status 2.
        app.getFrameUtilSharePreferences().saveDataBoolean("switch_take_out_auto_complete", false);
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            startAndLogIn();
            ActionDownloadWxOrderSyncData eatIn = online(o(31), "eatIn", null);
            // The eat-in order is bound to table A1, and the table record in the push sets A1 to
            // status 3. The kitchen ticket must name A1, and the stored table must take that
            // status.
            eatIn.getOrder().setTableId(a1.get_id());
            eatIn.getOrder().setTableName("A1");
            SubbranchTableData table = new SubbranchTableData();
            table.set_id(a1.get_id());
            table.setStatus(3);
            eatIn.setTable(table);
            push(eatIn);
            String kitchen = tickets.poll(10, TimeUnit.SECONDS);
            assertTrue(kitchen, kitchen.contains("A1"));
            assertEquals(3, app.getSubbranchTableDAO().findDataById(a1.get_id()).getStatus());

            push(online(o(32), "takeOut", "wx"));
            assertEquals(2, status(o(32)));
            assertTrue(tickets.poll(10, TimeUnit.SECONDS).contains("38.00"));
            // A pushed take-out order raises the WeChat bell on the main screen and labels its
            // type as take-out.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wx_bell).getVisibility());
            assertEquals(app.getString(R.string.label_takeout), text(R.id.tv_order_type));

            push(online(o(33), "selfTake", "wx"));
            assertEquals(2, status(o(33)));

            // Action 4002 carries a sync for table A1 with memberId 0; afterwards the A1 eat-in
            // order o(31) has a trade paid by wx for 38.00.
            cloud(4002, "{\"recordId\":2,\"syncList\":[{\"tableId\":" + a1.get_id() + ",\"memberId\":0}]}");
            OrderTradeData trade = app.getOrderTradeDAO().findDataById(app.getOrderInfoDAO().findDataById(o(31)).getTradeId());
            assertEquals("wx", trade.getPayTypeList());
            assertEquals("38.00", trade.getPayableAmount());

            // 一次推送里有外卖单和 A3 的堂食单：堂食单上桌、出厨房单
            ActionDownloadWxOrderSyncData a3EatIn = online(o(35), "eatIn", null);
            a3EatIn.getOrder().setTableId(a3.get_id());
            a3EatIn.getOrder().setTableName("A3");
            // One push carries a take-out order and an A3 eat-in order, so tickets from both reach
            // the queue. The A3 kitchen ticket is picked out by its table label and must list the
            // fish.
            push(online(o(34), "takeOut", "wx"), a3EatIn);
            assertTrue(ticket(tickets, "桌台：A3").contains("清蒸鲈鱼"));
            assertEquals(o(35), app.getSubbranchTableMap().get(a3.get_id()).getOrderId());
            // The A3 eat-in order is placed on the table in the in-memory table map and keeps its
            // pushed status 1.
            assertEquals(1, status(o(35)));
        }
    }

    /** 云端单号为19位 */
    private static long o(long n) {
        // Adding n to this base gives a 19-digit id, e.g. o(11) = 1080000000000000011, well inside
        // the range of long.
        return 1080000000000000000L + n;
    }

    private static void confirmAlert() throws Exception {
        // Presses the positive button of whichever alert dialog opened last, for the reject and
        // cancel confirmations.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }


    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int status(long orderId) {
        // Reads the status fresh from the DAO each time, so it reflects what the app stored, not
        // what online() built.
        return app.getOrderInfoDAO().findDataById(orderId).getDeliverStatus();
    }

    /** 外卖列表中选中订单，再点按钮 */
    private void takeOut(long orderId, int button) throws Exception {
        // Selects the row for orderId in the take-out list, then presses the action button that
        // works on the selected order.
        pick(activity.findViewById(R.id.rv_take_out_order), R.id.tv_take_out_order_index, orderId);
        click(button);
    }

    private void selfTake(long orderId, int button) throws Exception {
        // The list must be visible before picking, and the detail panel must show before clicking,
        // so that the button works on the picked order.
        waitFor("self-take list", () -> activity.findViewById(R.id.rv_take_food_order_list).getVisibility() == View.VISIBLE);
        pick(activity.findViewById(R.id.rv_take_food_order_list), R.id.tv_take_food_order_index, orderId);
        waitFor("self-take detail", () -> activity.findViewById(R.id.el_take_food_product).getVisibility() == View.VISIBLE);
        click(button);
    }

    /** 日期框选今天起第 days 天 */
    private void pickDate(int view, int days) throws Exception {
        click(view);
        // days counts from today: 0 picks today, 1 picks tomorrow; Calendar fields match the
        // DatePicker's zero-based month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    /** 替身的 HTTPS 上某个路径改为给出 json（美团开放平台的应答） */
    private void answer(String path, String json) throws Exception {
        // The stub keeps its HttpServer in a private field, read by reflection from the vendor
        // instance.
        Field field = VendorServer.class.getDeclaredField("https");
        field.setAccessible(true);
        HttpServer https = (HttpServer) field.get(vendor);
        // HttpServer rejects a second context on the same path, so the old one is removed first.
        // removeContext throws if the path was never registered, so only paths the stub already
        // serves can be replaced.
        https.removeContext(path);
        https.createContext(path, exchange -> {
            byte[] body = json.getBytes("UTF-8");
            // The body length is sent as a fixed content length before the bytes are written, and
            // close ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** 云端推送 4001 */
    private void push(ActionDownloadWxOrderSyncData... orders) throws Exception {
        ActionDownloadWxOrder action = new ActionDownloadWxOrder();
        // The list is copied into a mutable ArrayList, and fastjson serializes the whole action as
        // the data part of the message.
        action.setRecordId(1);
        action.setSyncList(new ArrayList<>(Arrays.asList(orders)));
        cloud(4001, JSON.toJSONString(action));
    }

    /** 云端的一条推送，客户端连接为登录后的等级1 */
    private void cloud(int action, String data) throws Exception {
        BrilezoClientWorker worker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
        // Level 1 is set before every message so the reader treats the worker as logged in. The
        // envelope built here looks like {"action":4001,"uuid":"u4001","data":…}, and idle() then
        // runs the work it posted.
        worker.setLevel(1);
        ClientMessageReader4Internet.getInstance().doWithString(worker, "{\"action\":" + action + ",\"uuid\":\"u" + action + "\",\"data\":" + data + "}");
        idle();
    }

    /** 一张线上单：一份清蒸鲈鱼，payType 为空时到店付（没有流水） */
    private ActionDownloadWxOrderSyncData online(long id, String moduleKey, String payType) {
        // Every order built here has one fish line at 38.00 and starts at status 1. The detail,
        // trade and payment all reuse the order id as their own id.
        OrderInfoData order = new OrderInfoData();
        order.set_id(id);
        order.setCreateTime();
        order.setModuleKey(moduleKey);
        order.setDeliverStatus(1);
        order.setNickname("张三");
        order.setTelephone("13800000000");
        order.setAddress("人民路1号");
        order.setBookingTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        order.setOutOfRange(1);
        order.setProductCount(1);
        order.setProductAmount("38.00");
        order.setPayableAmount("38.00");
        OrderDetailData detail = new OrderDetailData();
        detail.set_id(id);
        detail.setOrderId(id);
        detail.setProductId(fish.get_id());
        detail.setProductName(fish.getName());
        detail.setBasePrice("38.00");
        detail.setTrueAmount("38.00");
        detail.setCount(1);
        detail.setModuleKey(moduleKey);
        ActionDownloadWxOrderSyncData data = new ActionDownloadWxOrderSyncData();
        data.setOrder(order);
        data.setOrderDetail(new ArrayList<>(Arrays.asList(detail)));
        // A trade and a cash-detail line are added only when a pay type is given; they use
        // payStatus 3 and income equal to the payable 38.00.
        if (payType != null) {
            order.setTradeId(id);
            OrderTradeData trade = new OrderTradeData();
            trade.set_id(id);
            trade.setModuleKey(moduleKey);
            trade.setPayTypeList(payType);
            trade.setPayableAmount("38.00");
            trade.setIncomeAmount("38.00");
            trade.setPayStatus(3);
            OrderTradeDetailData pay = new OrderTradeDetailData();
            pay.set_id(id);
            pay.setTradeId(id);
            pay.setPayType(payType);
            pay.setAmount("38.00");
            data.setOrderTrade(trade);
            data.setOrderCashDetail(new ArrayList<>(Arrays.asList(pay)));
        }
        return data;
    }
}
