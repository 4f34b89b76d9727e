/*
 * Drives the front-of-house screens end to end on top of StoreStartTestBase: each test seeds store
 * rows, starts and logs in, and opens a child fragment by tapping its tab and waiting until that
 * class is current. It then taps views and checks toasts, dialogs, DAO rows and ticket text caught
 * by a loopback printer socket. Cloud pushes are simulated by handing a framed JSON string
 * straight to the internet message reader, so bookings, seckill and lucky-draw records appear as
 * if synced. Dialog helpers take the latest dialog shown, so each step must open its dialog before
 * the next lookup.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.fragment.child.BookFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MarketingFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.QueueDaySummaryFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.QueueFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.QueueStatisticFragment;
import info.brilezo.cate.catepadserver.control.socket.ClientMessageReader4Internet;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** 前台的工作：预约、排队取号与叫号、营销券核销 */
public class FrontOfHouseJobsTest extends StoreStartTestBase {

    /** 登记预约（缺电话、日期超限被拒），分配餐台、到店；线上预约接单后取消、拒绝；按电话搜索 */
    @Test
    public void reservationsRegisterAssignArriveAcceptCancelRejectAndSearch() throws Exception {
        // Base seeding, then the shop; the base's a1 table, fish and rice products and printer
        // used below come from these calls.
        seed(true, 1);
        seedShop();
        startAndLogIn();
        open(R.id.rb_main_book, BookFragment.class);
        click(R.id.btn_book);
        Dialog book = ShadowDialog.getLatestDialog();
        shown((EditText) book.findViewById(R.id.et_book_man)).setText("王先生");
        click(book, R.id.rb_book_only);
        // Only the name is filled in, so confirming stops at the missing-phone check before any
        // date check.
        click(book, R.id.btn_book_confirm);
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        shown((EditText) book.findViewById(R.id.et_book_phone)).setText("13800138000");
        // Yesterday falls outside the allowed window, so the same confirm is rejected again with
        // the phone now present.
        pickDate(book, -1);
        click(book, R.id.btn_book_confirm);
        assertEquals("预约日期限制：大于当前天和小于7天内！", ShadowToast.getTextOfLatestToast());
        pickDate(book, 1);
        click(book, R.id.btn_book_confirm);
        assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
        // get(0) takes the first stored booking; a new local booking is expected at status 2.
        BookRecordData local = app.getBookRecordDAO().getAllDataList().get(0);
        assertEquals(2, local.getBookStatus());

        RecyclerView list = activity.findViewById(R.id.rv_book_order_list);
        // Rows are chosen by matching the index text to the record id; the toolbar buttons that
        // follow act on this selection.
        pick(list, R.id.tv_book_order_index, local.get_id());
        click(R.id.btn_book_distribution_table);
        Dialog distribution = ShadowDialog.getLatestDialog();
        RecyclerView tables = distribution.findViewById(R.id.rv_book_distribution_table);
        // Ticks only table a1's checkbox, so confirming stores a1's id as the booking's table.
        pick(tables, R.id.cb_select, a1.get_id());
        click(distribution, R.id.btn_book_distribution_confirm);
        assertEquals(a1.get_id(), app.getBookRecordDAO().findDataById(local.get_id()).getTableId());
        // Re-select before arrival; the confirm text names A1, the table just assigned, and
        // confirming moves the status to 6.
        pick(list, R.id.tv_book_order_index, local.get_id());
        click(R.id.btn_book_reach);
        confirm("请顾客到（A1）就餐");
        assertEquals(6, app.getBookRecordDAO().findDataById(local.get_id()).getBookStatus());

        // Two online bookings arrive by sync push 4045; online() gives them ids 1080000000001 and
        // 1080000000002 and status 1, which is why those ids are picked below.
        cloud(4045, "{\"recordId\":1,\"syncList\":[" + online(1, "13900000001") + "," + online(2, "13900000002") + "]}");
        pick(list, R.id.tv_book_order_index, 1080000000001L);
        click(R.id.btn_book_accept_order);
        confirm("是否确认接单？");
        // Accepting moves status 1 to 2 and opens the table-distribution dialog.
        assertEquals(2, app.getBookRecordDAO().findDataById(1080000000001L).getBookStatus());
        // That dialog is closed with its cancel button so the list can be used again.
        click(ShadowDialog.getLatestDialog(), R.id.btn_book_distribution_cancel);
        pick(list, R.id.tv_book_order_index, 1080000000001L);
        click(R.id.btn_book_cancel);
        confirm("是否确认取消订单？");
        // Cancelling an accepted booking gives status 4; rejecting the second pending one gives 5.
        assertEquals(4, app.getBookRecordDAO().findDataById(1080000000001L).getBookStatus());
        pick(list, R.id.tv_book_order_index, 1080000000002L);
        click(R.id.btn_book_reject_order);
        confirm("是否确认拒绝订单？");
        assertEquals(5, app.getBookRecordDAO().findDataById(1080000000002L).getBookStatus());

        // The search dialog reuses the booking dialog's phone field and confirm button ids.
        click(R.id.btn_book_search);
        Dialog search = ShadowDialog.getLatestDialog();
        shown((EditText) search.findViewById(R.id.et_book_phone)).setText("13900000002");
        click(search, R.id.btn_book_confirm);
        // Results load asynchronously, so the wait requires both a single row and that row's phone
        // before the final check.
        waitFor("found", () -> list.getChildCount() == 1 && "13900000002".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_book_phone)).getText().toString()));
        assertEquals("13900000002", ((TextView) row(list, 0).findViewById(R.id.tv_book_phone)).getText().toString());
    }

    /** 按桌型取号并打印排号单，叫号（局域网里登录的电视屏收到 2171），重打，过号；排队统计与今日汇总 */
    @Test
    public void queueTakeCallReprintPassAndStatistics() throws Exception {
        seed(true, 1, "login_phone");
        seedShop();
        // One table type with prefix A, so the first number taken today becomes A1.
        QueueTableData small = new QueueTableData();
        small.set_id(1080000000001L);
        small.setTableType("小桌");
        small.setCodePrefix("A");
        app.getQueueTableDAO().initData(small, false);
        // The template prints the label followed by the order's code field, giving ticket text
        // containing 排队号A1.
        ticket(3, "queue", "<print id=\"b\"><b><r a=\"c\"><c>排队号</c><c n=\"code\"/></r></b></print>");
        try (ServerSocket printerSocket = printerSocket()) {
            // Each ticket the app prints to the loopback printer is queued here as text.
            BlockingQueue<String> tickets = listenAsPrinter(printerSocket);
            startAndLogIn();
            open(R.id.rb_main_lineup, QueueFragment.class);
            // 键盘可输入超出 int 的人数：取号不崩溃，清空人数框
            shown((EditText) activity.findViewById(R.id.et_queue_table_eat_count)).setText("99999999999");
            click(R.id.btn_queue_get_number);
            assertEquals("", ((EditText) activity.findViewById(R.id.et_queue_table_eat_count)).getText().toString());
            // No order exists after the overflow attempt.
            assertTrue(app.getQueueOrderDAO().findTodayData().isEmpty());
            shown((EditText) activity.findViewById(R.id.et_queue_table_eat_count)).setText("4");
            shown((EditText) activity.findViewById(R.id.et_queue_phone_number)).setText("13800138000");
            click(R.id.btn_queue_get_number);
            assertTrue(ShadowToast.showedToast(app.getString(R.string.tips_get_number_succeed)));
            // The only order today: prefix A, code 1 and the 4 people entered.
            QueueOrderData number = app.getQueueOrderDAO().findTodayData().get(0);
            assertEquals("A", number.getCodePrefix());
            assertEquals(1, number.getCode());
            assertEquals(4, number.getPeopleCount());
            // poll returns null after 20 seconds, which makes this check fail instead of hanging.
            assertTrue(tickets.poll(20, TimeUnit.SECONDS).contains("排队号A1"));

            RecyclerView orders = activity.findViewById(R.id.rv_queue_order);
            // The order list fills asynchronously; the call button needs that row.
            waitFor("number listed", () -> orders.getChildCount() == 1);
            // Connects to the LAN socket the app serves at PRINTER_IP, acting as a TV screen.
            try (Socket tv = new Socket(PRINTER_IP, 23688)) {
                // Bounds each readLine in frame to 20 seconds.
                tv.setSoTimeout(20_000);
                BufferedReader in = new BufferedReader(new InputStreamReader(tv.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = tv.getOutputStream();
                // Login request, action 3, sent as one newline-terminated line because frame reads
                // line by line.
                out.write("{\"action\":3,\"uuid\":\"tv\",\"data\":{\"username\":\"manager\",\"password\":\"1234\"}}\n".getBytes(StandardCharsets.UTF_8));
                assertTrue(frame(in, 3).getJSONObject("data").getBooleanValue("logined"));
                // The number is called only after the login reply, so the logged-in screen
                // receives the 2171 frame carrying code 1.
                click(row(orders, 0).findViewById(R.id.btn_queue_order_call_num));
                assertEquals(1, frame(in, 2171).getJSONObject("data").getIntValue("code"));
            }

            // Tapping the row selects it, so reprint sends the same A1 ticket again.
            click(row(orders, 0));
            click(R.id.btn_print_again);
            assertTrue(tickets.poll(20, TimeUnit.SECONDS).contains("排队号A1"));
            click(row(orders, 0).findViewById(R.id.btn_queue_order_pass));
            // Passing the number sets its status to 4.
            assertEquals(4, app.getQueueOrderDAO().findDataById(number.get_id()).getStatus());

            open(R.id.btn_queue_statistic, QueueStatisticFragment.class);
            RecyclerView statistic = activity.findViewById(R.id.rv_queue_statistic);
            waitFor("statistic", () -> statistic.getChildCount() == 1);
            // One number taken today, so the statistic row shows 1.
            assertEquals("1", ((TextView) row(statistic, 0).findViewById(R.id.tv_queue_statistic_count)).getText().toString());
            open(R.id.btn_back_queue_statisitc, QueueFragment.class);
            open(R.id.btn_today_gather, QueueDaySummaryFragment.class);
            RecyclerView summary = activity.findViewById(R.id.rv_queue_summary);
            waitFor("summary", () -> summary.getChildCount() == 1);
            assertEquals("A1", ((TextView) row(summary, 0).findViewById(R.id.tv_queue_summary_code)).getText().toString());
            // Manual number taking on the summary page also clears an int-overflowing count and
            // creates no second order.
            click(R.id.btn_queue_gather_manual_get_number);
            shown((EditText) activity.findViewById(R.id.et_queue_gather_table_eat_count)).setText("99999999999");
            click(R.id.btn_queue_gather_get_number);
            assertEquals("", ((EditText) activity.findViewById(R.id.et_queue_gather_table_eat_count)).getText().toString());
            assertEquals(1, app.getQueueOrderDAO().findTodayData().size());
        }
    }

    /** 秒杀码、抽奖码按云端同步来的记录核销：秒杀单核销后按所选桌台出单；不存在的码提示查询为空 */
    @Test
    public void marketingCodesAreCheckedAgainstSyncedRecordsMarkedUsedAndPrinted() throws Exception {
        seed(true, 1);
        seedShop();
        // The seckill query below uses this id's last seven digits, 1234567; 7654321 matches
        // nothing.
        long orderId = 1080000000001234567L;
        OrderInfoData order = new OrderInfoData();
        order.set_id(orderId);
        app.getOrderInfoDAO().initData(order, false);
        OrderDetailData detail = new OrderDetailData();
        detail.set_id(1080000000001L);
        detail.setOrderId(orderId);
        detail.setProductId(fish.get_id());
        detail.setProductName(fish.getName());
        detail.setCount(1);
        app.getOrderDetailDAO().initData(detail, false);
        // A null template means the switch uses the base's total_order template.
        ticket(1, "split_order", null);
        try (ServerSocket printerSocket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(printerSocket);
            startAndLogIn();
            // Built after login and delivered by sync pushes; the kill record points at the
            // product through killId and at the seeded order through orderId.
            SecondKillProductData product = new SecondKillProductData();
            product.set_id(1080000000001L);
            product.setProductId(fish.get_id());
            SecondKillRecordData kill = new SecondKillRecordData();
            kill.set_id(1080000000001L);
            kill.setKillId(product.get_id());
            kill.setOrderId(orderId);
            kill.setStatus(1);
            kill.setProductName(fish.getName());
            kill.setCreateTime();
            MarketLuckyDrawRecordData draw = new MarketLuckyDrawRecordData();
            draw.set_id(7);
            draw.setProductName(rice.getName());
            draw.setIsWin(1);
            draw.setCreateTime();
            cloud(4036, "{\"recordId\":1,\"syncList\":[" + JSON.toJSONString(product) + "]}");
            cloud(4037, "{\"recordId\":2,\"syncList\":[" + JSON.toJSONString(kill) + "]}");
            cloud(4034, "{\"recordId\":3,\"syncList\":[" + JSON.toJSONString(draw) + "]}");
            open(R.id.rb_main_marketing, MarketingFragment.class);

            query("7654321");
            // Lets the empty-result toast post before it is read.
            idle();
            assertEquals(app.getString(R.string.tips_query_null), ShadowToast.getTextOfLatestToast());
            query("1234567");
            Dialog detailDialog = ShadowDialog.getLatestDialog();
            // The detail dialog shows the product name of the order's kill record.
            assertEquals(fish.getName(), ((TextView) shown(detailDialog.findViewById(R.id.tv_marketing_detail_product_name))).getText().toString());
            click(detailDialog, R.id.btn_dialog_verify);
            // Verifying shows a table grid in the same dialog; the loop taps the position holding
            // a1.
            GridView tables = detailDialog.findViewById(R.id.gv_marketing_table);
            for (int i = 0; i < tables.getCount(); i++) {
                if (((SubbranchTableData) tables.getItemAtPosition(i)).get_id() == a1.get_id()) {
                    tap(tables, i);
                }
            }
            click(detailDialog, R.id.btn_dialog_confirm);
            // Confirming marks the record verified, raises the product's verifiedNum from 0 to 1
            // and prints a ticket for table A1.
            assertEquals(CateTableData.TRUE, app.getSecondKillRecordDAO().findDataById(kill.get_id()).getIsVerify());
            assertEquals(1, app.getSecondKillProductDAO().findDataById(product.get_id()).getVerifiedNum());
            String printed = tickets.poll(20, TimeUnit.SECONDS);
            // The ticket text is the failure message, so a mismatch shows what was printed.
            assertTrue(printed, printed.contains("A1") && printed.contains("清蒸鲈鱼"));

            click(R.id.rb_marketing_draw);
            // The draw tab is queried with id 7 padded to seven digits; the DAO looks it up by the
            // string "7".
            query("0000007");
            click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_verify);
            confirm("是否确认核销此中奖纪录？");
            assertEquals(1, app.getMarketLuckyDrawRecordDataDAO().findDataById("7").getStatus());
        }
    }

    /**
     * Builds a pending online booking as JSON; id 1 gives record id 1080000000001, booked for
     * 20:00 today.
     */
    private String online(long id, String phone) {
        BookRecordData record = new BookRecordData();
        record.set_id(1080000000000L + id);
        record.setContacts("顾客" + id);
        record.setCellphone(phone);
        record.setTableTypeName("大厅优先");
        record.setBookTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd") + " 20:00:00");
        record.setBookType(1);
        record.setBookStatus(1);
        record.setCreateTime();
        return JSON.toJSONString(record);
    }

    /** 日期选择器里选今天加 days 天 */
    private void pickDate(Dialog book, int days) throws Exception {
        // Opening the date field shows a DatePickerDialog, taken as the latest dialog.
        click(book, R.id.tv_book_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Adds days to today, so -1 is yesterday and 1 is tomorrow, rolling over month ends.
        day.add(Calendar.DATE, days);
        // Calendar.MONTH is zero-based, as updateDate expects; DATE is the day of the month.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void query(String code) throws Exception {
        // Callers idle or read the resulting dialog themselves.
        shown((EditText) activity.findViewById(R.id.et_marketing_order_number)).setText(code);
        click(R.id.btn_marketing_query);
    }

    /** 最新的确认框：核对提示并确认 */
    private void confirm(String message) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // contains rather than equals, so the message may carry extra text around the expected
        // part.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_confirm_message)).getText().toString().contains(message));
        click(dialog, R.id.dialog_confirm_btn_confirm);
    }

    /** 打印动作 actionName 的开关；xml 为空时用底座的厨房总单模板，否则加一个模板打到回环打印机 */
    private void ticket(long id, String actionName, String xml) {
        PrintSwitchData printSwitch = new PrintSwitchData();
        // Switch, template and setting share one id per call, e.g. id 3 gives 1080000000013, each
        // in its own table.
        printSwitch.set_id(1080000000010L + id);
        printSwitch.setActionName(actionName);
        // With a template, the switch's type is the action name, which the template and setting
        // also use.
        printSwitch.setTypeName(xml == null ? "total_order" : actionName);
        app.getPrintSwitchDAO().initData(printSwitch, false);
        if (xml != null) {
            PrintTemplateData template = new PrintTemplateData();
            template.set_id(1080000000010L + id);
            template.setTypeName(actionName);
            template.setStyleXML(xml);
            app.getPrintTemplateDAO().initData(template, false);
            PrintSettingData setting = new PrintSettingData();
            setting.set_id(1080000000010L + id);
            setting.setTypeName(actionName);
            // Routes this action's template to the base's loopback printer device.
            setting.setDeviceId(printer.get_id());
            setting.setTemplateId(template.get_id());
            app.getPrintSettingDAO().initData(setting, false);
        }
    }

    /** 局域网连接上读到指定动作的一帧 */
    private static JSONObject frame(BufferedReader in, int action) throws Exception {
        // Skips lines that are not JSON objects and frames of other actions; end of stream ends
        // the loop and fails.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("{") && JSON.parseObject(line).getIntValue("action") == action) {
                return JSON.parseObject(line);
            }
        }
        throw new AssertionError("no frame " + action);
    }

    /** 云端的一条推送，客户端连接为登录后的等级1 */
    private void cloud(int action, String data) throws Exception {
        // Uses the live client connection so the reader treats the push as arriving on it.
        BrilezoClientWorker worker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
        worker.setLevel(1);
        // Wraps data in the same action/uuid/data frame the cloud sends.
        ClientMessageReader4Internet.getInstance().doWithString(worker, "{\"action\":" + action + ",\"uuid\":\"u" + action + "\",\"data\":" + data + "}");
        idle();
    }

    private void open(int id, Class<?> child) throws Exception {
        click(id);
        // Waits until the tapped tab's child fragment is current, so later lookups hit its views.
        waitFor(child.getSimpleName(), () -> activity.getCurrentFragment().getCurrentChildClass() == child);
    }

}
