/*
 * Drives the shift hand-over and day-end flows end to end through the real activity, the app
 * database and a loopback socket acting as the network printer. Each test seeds an on-duty store
 * and the off-duty template, opens the printer listener, then sells through the app's own order
 * worker. It then moves through the hand-over, login and go-on-duty screens, asserting the
 * computed cash totals, the stored work records and the text of each printed hand-over ticket. The
 * private helpers at the end keep sales and template seeding identical across both tests.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.RestaurantWorker;
import info.brilezo.cate.catepadserver.control.fragment.main.LoginFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.NNDailyReportFragment;
import info.brilezo.cate.catepadserver.control.socket.ClientMessageReader4Internet;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;

/** 交班与日结：当班统计、交班出单回到登录，从登录进入的日结、上班和超过24小时的提示 */
public class ShiftJobsTest extends StoreStartTestBase {

    /**
     * Both sales bill 88.00, the first paid in cash and the second by the union type, so the cash
     * to hand in is the seeded 100 float plus 88 cash = 188.00, while order income counts both
     * bills, 88 + 88 = 176.00.
     */
    @Test
    public void handOverFromTheMenuPrintsTheReportAndGoesBackToLogin() throws Exception {
        // Seeds an open shift with a 100 float and gives the staff member work_settlement next to
        // login_server.
        seed(true, 1, "work_settlement");
        seedShop();
        seedOffDutyTemplate();
        // The socket is bound before the app starts, and try-with-resources closes it at the end,
        // which also ends the listener thread.
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            startAndLogIn();
            sell(a1, "100.00", "cash");
            sell(a2, "88.00", "union");

            click(R.id.rb_main_hand_over);
            // Polling on the cash total waits until the hand-over screen has filled its figures
            // before the other fields are read once.
            waitFor("totals", () -> text(R.id.tv_all_should_hand_cash).equals("188.00元"));
            assertEquals("点餐实收：￥176.00", text(R.id.tv_order_income_1));
            assertEquals("点餐收银：￥176.00", text(R.id.tv_order_receive));
            LinearLayout total = activity.findViewById(R.id.ll_order_total);
            // Children 1 and 2 of the order-total row each show 88.00, one bill per sale.
            assertEquals("¥88.00", shown((TextView) total.getChildAt(1)).getText().toString());
            assertEquals("¥88.00", shown((TextView) total.getChildAt(2)).getText().toString());

            // 会员余额合计（6015）：云端的回复交给读取器，客户端连接在员工登录后为等级1
            BrilezoClientWorker worker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
            new ClientMessageReader4Internet(app).doWithString(worker, "{\"action\":6015,\"uuid\":\"u1\",\"data\":{\"remainAmountTotal\":\"520.00\"}}");
            // The reader's update reaches the view through the main looper, so it must run before
            // the text is checked.
            idle();
            assertEquals("会员余额合计\n￥520.00", text(R.id.tv_member_remain_all_amount));

            // 订单统计：按收银员统计本班的单数和实收
            click(R.id.btn_order_statistics);
            Dialog statistics = ShadowDialog.getLatestDialog();
            // One row is expected because the single logged-in cashier rang up both orders: count
            // 2, amount 88 + 88 = 176.00.
            waitFor("staff statistics", () -> ((RecyclerView) statistics.findViewById(R.id.rv_dialog_staff)).getChildCount() == 1);
            View row = row((RecyclerView) statistics.findViewById(R.id.rv_dialog_staff), 0);
            assertEquals("2", ((TextView) row.findViewById(R.id.tv_hand_over_order_count)).getText().toString());
            assertEquals("¥176.00", ((TextView) row.findViewById(R.id.tv_hand_over_order_amount)).getText().toString());
            click(statistics, R.id.btn_dialog_close);

            // Typing 180 instead of the computed 188 shows that the stored and printed hand-in
            // come from this field, formatted as 180.00.
            shown((EditText) activity.findViewById(R.id.et_real_hand_cash)).setText("180");
            click(R.id.btn_confirm_hand_over);
            waitFor("login", () -> activity.getCurrentFragmentClass() == LoginFragment.class);
            // A confirmed hand-over ends the session: no current staff member, and the last pad
            // work record closed with status 2.
            assertNull(app.getCurrentStaffAccount());
            WorkRecordData closed = app.getWorkRecordDAO().findServerPadLastData();
            assertEquals(2, closed.getHandoverStatus());
            assertEquals("180.00", closed.getHandInAmount());
            assertEquals(5, app.getWorkRecordDetailDAO().findDatasByWorkRecordId(closed.get_id()).size());
            // ticket() drops any earlier tickets without the title while it searches, so this
            // finds the hand-over ticket even after other prints.
            String report = ticket(tickets, "交班单");
            assertTrue(report, report.contains("上交：180.00") && report.contains("清蒸鲈鱼"));

            // 再上一班，没有销售也交班出单
            logIn(PASSWORD);
            // With the previous shift closed, logging in lands on the go-on-duty screen instead of
            // the main screen.
            waitFor("go on duty", () -> activity.getCurrentFragmentClass() == NNDailyReportFragment.class);
            View screen = activity.getCurrentFragment().getView();
            ((EditText) shown(screen.findViewById(R.id.et_pretty_amount))).setText("100");
            click(screen.findViewById(R.id.btn_confirm_go_work));
            waitFor("main", () -> activity.getCurrentFragmentClass() == MainFragment.class);
            View main = activity.getCurrentFragment().getView();
            click(main.findViewById(R.id.rb_main_home)); // 菜单上仍选着交班
            click(main.findViewById(R.id.rb_main_hand_over));
            waitFor("totals", () -> ((TextView) main.findViewById(R.id.tv_all_should_hand_cash)).getText().toString().equals("100.00元"));
            // No cash is typed this time, yet the ticket's hand-in line still shows the computed
            // 100.00.
            click(main.findViewById(R.id.btn_confirm_hand_over));
            waitFor("login", () -> activity.getCurrentFragmentClass() == LoginFragment.class);
            assertTrue(ticket(tickets, "交班单").contains("上交：100.00"));
        }
    }

    /**
     * The seeded shift is backdated 25 hours so login raises the over-24-hour prompt; the first
     * pass keeps working, the second goes to the day end and opens a new shift with a 300 float.
     */
    @Test
    public void dayEndFromTheOver24HoursPromptThenGoOnDutyWithAFloat() throws Exception {
        seed(true, 1, "work_settlement");
        seedShop();
        seedOffDutyTemplate();
        WorkRecordData work = app.getWorkRecordDAO().findServerPadLastData();
        // Subtracting 25 * 3600_000 ms puts the start time one hour past the 24 hour mark.
        work.setStartTime(FrameUtilDate.date2String(System.currentTimeMillis() - 25 * 3600_000L, "yyyy-MM-dd HH:mm:ss"));
        app.getWorkRecordDAO().updateNotUpload(work);
        app.getWorkRecordDAO().createStartLong(); // 如下载数据后的 registerEnd：新记录的 id 接在已有记录之后
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            start();
            waitFor("login", () -> activity.getCurrentFragmentClass() == LoginFragment.class);
            logIn(PASSWORD);
            assertEquals(app.getString(R.string.tips_beyond_twenty_four_hour_not_off), alertMessage());
            // The negative button keeps the open shift and goes on to the main screen.
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
            waitFor("keep working", () -> activity.getCurrentFragmentClass() == MainFragment.class);
            sell(a1, "100.00", "cash");

            // 注销后再登录，这次去日结
            logInAgainToTheDayEnd("188.00元");
            // Only the one 88.00 sale falls in this shift, and the expected 188.00 cash is the 100
            // float plus that cash sale.
            assertEquals("点餐实收：￥88.00", text(R.id.tv_order_income_1));

            click(R.id.btn_confirm_hand_over);
            // After a day-end hand-over the same screen becomes the next-shift view, with the
            // previous shift's summary and the go-on-duty panel.
            waitFor("next shift", () -> text(R.id.tv_fragment_summary).equals("上一班交班情况"));
            assertEquals(2, app.getWorkRecordDAO().findDataById(work.get_id()).getHandoverStatus());
            assertTrue(ticket(tickets, "交班单").contains("上交：188.00"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_go_work).getVisibility());

            // The 300 typed here is stored as text on the new record, which is open with status 1
            // and becomes the app's current work record.
            shown((EditText) activity.findViewById(R.id.et_pretty_amount)).setText("300");
            click(R.id.btn_confirm_go_work);
            waitFor("main", () -> activity.getCurrentFragmentClass() == MainFragment.class);
            WorkRecordData next = app.getWorkRecordDAO().findServerPadLastData();
            assertEquals("300", next.getBackupAmount());
            assertEquals(1, next.getHandoverStatus());
            assertEquals(next.get_id(), app.getCurWorkRecordData().get_id());

            // 没有销售的一班超过24小时（上次的销售在两天前）：日结也出交班单
            for (OrderTradeData sold : app.getOrderTradeDAO().getAllDataList()) {
                // Moving every stored trade 48 hours back leaves the new shift, itself backdated
                // 25 hours, with no sales, so the day end shows only the 300 float.
                sold.setCreateTime(FrameUtilDate.date2String(System.currentTimeMillis() - 48 * 3600_000L, "yyyy-MM-dd HH:mm:ss"));
                app.getOrderTradeDAO().updateNotUpload(sold);
            }
            next.setStartTime(FrameUtilDate.date2String(System.currentTimeMillis() - 25 * 3600_000L, "yyyy-MM-dd HH:mm:ss"));
            app.getWorkRecordDAO().updateNotUpload(next);
            logInAgainToTheDayEnd("300.00元");
            click(R.id.btn_confirm_hand_over);
            // Again no amount is typed, and the ticket's hand-in line carries the computed 300.00.
            assertTrue(ticket(tickets, "交班单").contains("上交：300.00"));
        }
    }

    /** 注销后再登录，在超过24小时的提示上去日结，等日结页算出应交现金 */
    private void logInAgainToTheDayEnd(String cash) throws Exception {
        // Back on the main screen opens the exit dialog, whose neutral button logs the staff
        // member out.
        activity.onBackPressed();
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        waitFor("logged out", () -> activity.getCurrentFragmentClass() == LoginFragment.class);
        logIn(PASSWORD);
        // The positive button on the over-24-hour prompt goes to the day end; the wait also
        // requires the computed cash so callers can read the totals at once.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("day end", () -> activity.getCurrentFragmentClass() == NNDailyReportFragment.class
                && text(R.id.tv_all_should_hand_cash).equals(cash));
    }

    /**
     * Returns an empty string for a missing view, so polling conditions keep returning false
     * during a fragment swap instead of throwing.
     */
    private String text(int id) {
        View view = activity.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** 经 RestaurantWorker 开台、点两份鱼一份饭（88元）并结账 */
    private void sell(SubbranchTableData seeded, String paid, String payType) {
        // The table and products are looked up in the app's in-memory maps by id, so the worker
        // acts on the instances the app holds rather than on the seeded objects.
        RestaurantWorker worker = app.getRestaurantWorker();
        SubbranchTableData table = app.getSubbranchTableMap().get(seeded.get_id());
        worker.founding(table, 2, 1, false);
        ArrayList<OrderDetailData> dishes = new ArrayList<>();
        // Two fish at 38.00 and one rice at 12.00 make 76 + 12 = 88.00, the fixed bill amount used
        // below.
        dishes.add(worker.createOrderDetailDataByProduct(app.getProductDataHashMap().get(fish.get_id()), null, 2, ""));
        dishes.add(worker.createOrderDetailDataByProduct(app.getProductDataHashMap().get(rice.get_id()), null, 1, ""));
        ArrayList<OrderInfoData> orders = new ArrayList<>(Collections.singletonList(table.getOrderInfoData()));
        worker.orderSubmit(true, orders, worker.combineOrderDetailList4Order(dishes), true, true);
        VoidCheckoutData data = new VoidCheckoutData();
        data.setOrderInfoDatas(orders);
        data.setAllAmount(new BigDecimal("88.00"));
        data.setShouldAmount(new BigDecimal("88.00"));
        data.setAllPayAmount(new BigDecimal(paid));
        // Change is paid minus 88, e.g. 100.00 paid gives 12.00 change and 88.00 gives zero; the
        // single payment line always carries 88.00.
        data.setChangeAmount(new BigDecimal(paid).subtract(new BigDecimal("88.00")));
        OrderTradeDetailData pay = new OrderTradeDetailData();
        pay.setPayType(payType);
        pay.setAmount("88.00");
        data.setTradeDetailDatas(new ArrayList<>(Collections.singletonList(pay)));
        worker.checkOut(data, "", true);
    }

    /** 交班单模板（off_duty），打到前台打印机 */
    private void seedOffDutyTemplate() {
        // Template, switch and setting share one id and the off_duty type, and the setting points
        // the template at the front printer for one copy, so seedShop must run first or printer is
        // still null.
        PrintTemplateData template = new PrintTemplateData();
        template.set_id(1080000000009L);
        template.setTypeName("off_duty");
        // The template prints cashAmount, handInAmount and the dishList rows, which is why the
        // tests look for the hand-in line and a dish name.
        template.setStyleXML("<print id=\"b\"><b><r a=\"c\"><c f=\"2\">交班单</c></r><r a=\"l\"><c>现金：</c><c n=\"cashAmount\"/></r>"
                + "<r a=\"l\"><c>上交：</c><c n=\"handInAmount\"/></r></b>"
                + "<b id=\"d\" n=\"dishList\"><d><r a=\"l\"><c n=\"dishName\" l=\"24\" a=\"l\"/><c n=\"count\" l=\"8\" a=\"r\"/></r></d></b></print>");
        app.getPrintTemplateDAO().initData(template, false);
        PrintSwitchData printSwitch = new PrintSwitchData();
        printSwitch.set_id(1080000000009L);
        printSwitch.setActionName("off_duty");
        printSwitch.setTypeName("off_duty");
        app.getPrintSwitchDAO().initData(printSwitch, false);
        PrintSettingData setting = new PrintSettingData();
        setting.set_id(1080000000009L);
        setting.setTypeName("off_duty");
        setting.setDeviceId(printer.get_id());
        setting.setTemplateId(template.get_id());
        setting.setPrintTimes(1);
        app.getPrintSettingDAO().initData(setting, false);
    }
}
