/*
 * Drives the dine-in screens end to end under Robolectric. Each test seeds permissions, a shop and
 * print settings, logs in, taps views, then reads back both the DAOs and the text that a local
 * socket receives as printed tickets. Helpers either go through the UI (openTable, chooseTable,
 * otherControl, tableAction, pick) or call RestaurantWorker directly (orderedTable, checkedOut) to
 * reach a state quickly. Tickets arrive in a BlockingQueue in print order, so each test reads them
 * with next in the order its actions produced them.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.RestaurantWorker;
import info.brilezo.cate.catepadserver.control.fragment.child.EatFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.OrderDetailFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.EatOrderFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.cate.catepadserver.view.DialogEatStatistics;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** 堂食的工作：开台、点菜出单、订单操作、餐台操作、营业记录、堂食统计 */
public class DineInJobsTest extends StoreStartTestBase {

    /** 开台的人数留空时按 0 人开台，开台后进入点菜，返回后桌台显示为已开台 */
    @Test
    public void openATableFromTheGrid() throws Exception {
        seed(true, 1);
        seedShop();
        startAndLogIn();
        // With the people field empty, the asserts below expect the stored table to hold 0 people
        // and status 2 right after opening.
        openTable(a2, "");
        SubbranchTableData table = app.getSubbranchTableDAO().findDataById(a2.get_id());
        assertEquals(2, table.getStatus());
        assertEquals(0, table.getPeopleCount());
        click(R.id.ll_order_back);
        // The grid is read only after the main fragment is current again, so its items reflect the
        // table list shown after leaving the order screen.
        waitFor("tables", () -> activity.getCurrentFragmentClass() == MainFragment.class);
        GridView grid = activity.findViewById(R.id.gv_eat_table);
        // The name and status text of every cell are concatenated, so the check passes wherever A2
        // sits in the grid, and the whole string doubles as the failure message.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            View item = row(grid, i);
            shown.append(((TextView) item.findViewById(R.id.tv_eat_table_name)).getText())
                    .append(((TextView) item.findViewById(R.id.tv_eat_table_status)).getText()).append(' ');
        }
        assertTrue(shown.toString(), shown.toString().contains("A2已开台"));
    }

    /** 加减菜、选属性和做法、临时菜、输入重量的称重菜、赠送，下单后订单和菜品入库，厨房总单和分单到打印机 */
    @Test
    public void orderDishesAndTheKitchenTicketsReachThePrinter() throws Exception {
        seed(true, 1, "eat_product_gift");
        seedShop();
        seedMenu();
        try (ServerSocket printerSocket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(printerSocket);
            startAndLogIn();
            openTable(a1, "2");
            GridView products = activity.findViewById(R.id.gv_order_product);
            // The first saved detail must end with count 2, consistent with one from the tap, plus
            // two and minus one.
            tap(products, 0);
            click(R.id.btn_order_plus);
            click(R.id.btn_order_plus);
            click(R.id.btn_order_minus);
            // Each panel gets its first choice, which seedMenu made the only one (微辣 and 清蒸); the
            // kitchen ticket later shows them as 清蒸鲈鱼(清蒸,微辣).
            click(R.id.btn_order_property);
            choose(R.id.lv_order_property);
            click(R.id.btn_order_method);
            choose(R.id.lv_order_method);
            click(R.id.btn_order_tmp_dish);
            // The temporary-dish form is the newest dialog; the dish it creates must be the second
            // saved detail, named 时蔬.
            Dialog temp = ShadowDialog.getLatestDialog();
            shown((EditText) temp.findViewById(R.id.et_temp_product_name)).setText("时蔬");
            shown((EditText) temp.findViewById(R.id.et_temp_product_price)).setText("18");
            click(temp, R.id.btn_confirm);
            View ordering = activity.getCurrentFragment().getView();
            assertEquals("2", ((TextView) shown(ordering.findViewById(R.id.tv_order_amount))).getText().toString());
            assertEquals("94.00", ((TextView) shown(ordering.findViewById(R.id.tv_order_price))).getText().toString());
            // The third grid item is answered with a weight of 1.5, which the third saved detail
            // must carry.
            tap(products, 2);
            Dialog weight = ShadowDialog.getLatestDialog();
            shown((EditText) weight.findViewById(R.id.et_weight)).setText("1.5");
            click(weight, R.id.btn_confirm);
            click(R.id.btn_order_submit);

            OrderInfoData order = app.getSubbranchTableMap().get(a1.get_id()).getOrderInfoData();
            // The order object comes from the in-memory table map, but the DAO row is polled until
            // its status reads 3, so the detail rows read below have been written.
            waitFor("order saved", () -> app.getSubbranchTableDAO().findDataById(a1.get_id()).getStatus() == 3);
            ArrayList<OrderDetailData> details = app.getOrderDetailDAO().findDataListByOrderId(order.get_id());
            assertEquals(3, details.size());
            assertEquals(2, details.get(0).getCount());
            assertEquals("时蔬", details.get(1).getProductName());
            assertEquals("1.5", details.get(2).getWeight());
            assertEquals(2, app.getOrderInfoDAO().findDataById(order.get_id()).getPeopleCount());
            StringBuilder printed = new StringBuilder();
            // Exactly four tickets are taken: for these three dishes the test expects one kitchen
            // total and three splits.
            for (int i = 0; i < 4; i++) {
                printed.append(next(tickets));
            }
            // split(...).length - 1 counts the marker: "X厨房总单Y" splits into two pieces, giving 1.
            assertEquals(1, printed.toString().split("厨房总单").length - 1);
            assertEquals(3, printed.toString().split("分单").length - 1);
            assertTrue(printed.toString(), printed.toString().contains("清蒸鲈鱼(清蒸,微辣)"));

            // 就餐设置里开“不自动打印总单”，再给 A2 点菜：只打分单
            click(R.id.ll_order_back);
            waitFor("tables", () -> activity.getCurrentFragmentClass() == MainFragment.class);
            // 已下单的称重菜：在桌台的菜品列表里点它，改重量的对话框带着原价，确定后价格不变
            click(R.id.rb_main_eat);
            // The weighed dish on A1 is found by product type 4, the type seedMenu gives the
            // shrimp, and tapping it opens the edit-weight dialog.
            chooseTable(a1);
            ListView dishes = activity.findViewById(R.id.lv_eat_product);
            for (int i = 0; i < dishes.getCount(); i++) {
                if (((OrderDetailData) dishes.getItemAtPosition(i)).getProductType() == 4) {
                    tap(dishes, i);
                }
            }
            weight = ShadowDialog.getLatestDialog();
            // 60.00 is the base price seeded for the shrimp; confirming without changes must leave
            // the stored time price at 60.00 too.
            assertEquals("60.00", ((EditText) shown(weight.findViewById(R.id.et_latest_base_price))).getText().toString());
            click(weight, R.id.btn_confirm);
            assertEquals("60.00", app.getOrderDetailDAO().findDataListByOrderId(order.get_id()).get(2).getTimePrice());
            // The setting is switched from home before A2 is opened, so only A2's submit runs with
            // automatic total printing off.
            click(R.id.rb_main_home);
            click(R.id.imb_eat_setting);
            click(R.id.tb_cancel_auto_print_total_order);
            openTable(a2, "2");
            products = activity.findViewById(R.id.gv_order_product);
            tap(products, 1);
            // 赠送米饭：对话框里按数量 1，点“确定”，点菜行标上“赠”，下单后菜品是赠送的
            click(R.id.btn_order_give);
            Dialog give = ShadowDialog.getLatestDialog();
            // The calculator key id comes from the base framework's R, not the app's.
            click(give, info.brilezo.baseframework.R.id.btn_calculater_one);
            click(give, R.id.tv_dialog_confirm);
            View given = row((RecyclerView) activity.findViewById(R.id.lv_order_info), 0);
            assertEquals("赠", ((TextView) shown(given.findViewById(R.id.tv_is_gift))).getText().toString());
            click(R.id.btn_order_submit);
            // Only one ticket is read after A2's submit; it must be a split with no kitchen total
            // in it.
            String split = next(tickets);
            OrderInfoData a2Order = app.getSubbranchTableMap().get(a2.get_id()).getOrderInfoData();
            // Coupon type 2 is what both this test and workOnATablesOrder treat as the mark of a
            // given dish.
            assertEquals(2, app.getOrderDetailDAO().findDataListByOrderId(a2Order.get_id()).get(0).getCouponType());
            assertTrue(split, split.contains("分单") && !split.contains("厨房总单"));
        }
    }

    /** 订单详情：起菜、带原因退菜、赠送、打折、催菜、转菜到另一桌、打印总单，单据到打印机 */
    @Test
    public void workOnATablesOrder() throws Exception {
        seed(true, 1, "eat_product_cancel", "eat_product_gift", "eat_product_discount");
        seedShop();
        // printTicket with a title stores a full setting plus template, and with null only the
        // switch; splits carry the title 分单 so split tickets can be recognised in the text.
        printTicket(3, "order", "split_order", "分单");
        printTicket(4, "total_order", "total_order", null);
        printTicket(5, "split_order", "split_order", null);
        // Reason 1 is the only dictionary entry, so picking the first item of the reason list
        // later selects 上错菜, which the cancel ticket must name.
        DictReasonData reason = new DictReasonData();
        reason.set_id(1);
        reason.setReason("上错菜");
        app.getDictReasonDAO().initData(reason, false);
        try (ServerSocket printerSocket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(printerSocket);
            startAndLogIn();
            // A1 gets three fish and one held rice through the worker, skipping the UI, and A2 is
            // opened with 2 people so it can receive a moved dish; the fish and rice indices
            // follow the order orderedTable built them in.
            OrderInfoData order = orderedTable(a1);
            app.getRestaurantWorker().founding(app.getSubbranchTableMap().get(a2.get_id()), 2, 1, false);
            OrderDetailData fishDetail = order.getOrderDetailDatas().get(0), riceDetail = order.getOrderDetailDatas().get(1);
            click(R.id.rb_main_eat);
            chooseTable(a1);
            click(R.id.btn_eat_details);
            assertEquals(OrderDetailFragment.class, activity.getCurrentFragment().getCurrentChildClass());
            // 订单行里列出订单的每一道菜
            ExpandableListView dishes = row((RecyclerView) activity.findViewById(R.id.rv_detail_order), 0).findViewById(R.id.lv_main_order_detail);
            // One child row per order detail is expected in the first order card.
            assertEquals(order.getOrderDetailDatas().size(), shown(dishes).getChildCount());

            click(R.id.btn_detail_call_up);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The first row of the call-up list is tapped; rice is the only dish orderedTable held
            // back, and its status must become 4.
            tap(dialog.findViewById(R.id.lv_hand_up_food), 0);
            click(dialog, R.id.tv_hand_up_confirm);
            assertEquals(4, app.getOrderDetailDAO().findDataById(riceDetail.get_id()).getStatus());
            String ticket = next(tickets);
            assertTrue(ticket, ticket.contains("米饭") && ticket.contains("起菜"));

            click(R.id.btn_detail_food_back);
            dialog = ShadowDialog.getLatestDialog();
            RecyclerView rows = dialog.findViewById(R.id.rv_retreat_detail);
            // One press of add on the first row gives a cancel count of 1; the reason comes from
            // the alert list, and both the form and the confirm box must be confirmed before the
            // fish row records it.
            click(row(rows, 0).findViewById(R.id.btnAdd));
            click(row(rows, 0).findViewById(R.id.btnSelectReason));
            tap(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
            click(dialog, R.id.btn_confirm);
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            assertEquals(1, app.getOrderDetailDAO().findDataById(fishDetail.get_id()).getCancelCount());
            assertTrue(next(tickets).contains("店长退菜：上错菜"));

            click(R.id.btn_detail_give);
            // Give uses calculator key 1 then confirm; for the discount, keys 8 and 0 enter 80,
            // which the fish row stores as base discount 0.80.
            keys(ShadowDialog.getLatestDialog(), info.brilezo.baseframework.R.id.btn_calculater_one, R.id.btn_order_detail_confirm);
            click(R.id.btn_detail_discount);
            keys(ShadowDialog.getLatestDialog(), info.brilezo.baseframework.R.id.btn_calculater_eight,
                    info.brilezo.baseframework.R.id.btn_calculater_zero, R.id.btn_order_detail_confirm);
            OrderDetailData fishNow = app.getOrderDetailDAO().findDataById(fishDetail.get_id());
            assertEquals(1, fishNow.getCount());
            assertEquals("0.80", fishNow.getBaseDiscount());
            assertEquals("1", ((TextView) activity.findViewById(R.id.tv_detail_give_amount)).getText().toString());
            // 再按赠送：已赠送的那一行不再列出
            click(R.id.btn_detail_give);
            Dialog giveAgain = ShadowDialog.getLatestDialog();
            // The give dialog is reopened only to check its offer list: no offered row may have
            // coupon type 2. It is then cancelled, so nothing changes.
            Adapter offered = ((GridView) giveAgain.findViewById(R.id.gv_order_detail_product)).getAdapter();
            for (int i = 0; i < offered.getCount(); i++) {
                assertTrue(((OrderDetailData) offered.getItem(i)).getCouponType() != 2);
            }
            click(giveAgain, R.id.btn_order_detail_cancel);

            click(R.id.btn_detail_product_urge);
            dialog = ShadowDialog.getLatestDialog();
            // Tapping the first urge row once and confirming must print 催菜1次.
            click(row((RecyclerView) dialog.findViewById(R.id.rv_urge_product), 0));
            click(dialog, R.id.btn_urge_confirm);
            assertTrue(next(tickets).contains("催菜1次"));

            click(R.id.btn_detail_product_exchange);
            dialog = ShadowDialog.getLatestDialog();
            AdapterView<?> exchange = dialog.findViewById(R.id.gv_detail_exchange_product);
            // The rice is tapped at its index in the order's own detail list, which assumes the
            // exchange grid lists the details in that order; afterwards the rice detail must point
            // at A2's order id.
            tap(exchange, order.getOrderDetailDatas().indexOf(riceDetail));
            pick(dialog.findViewById(R.id.gv_detail_exchange_table), a2);
            click(dialog, R.id.btn_detail_exchange_confirm);
            assertEquals(app.getSubbranchTableMap().get(a2.get_id()).getOrderId(), app.getOrderDetailDAO().findDataById(riceDetail.get_id()).getOrderId());

            click(R.id.btn_detail_print);
            String total = next(tickets);
            // The total printed afterwards must list the fish but not the rice, because the rice
            // now belongs to A2.
            assertTrue(total, total.contains("厨房总单") && total.contains("清蒸鲈鱼") && !total.contains("米饭"));
        }
    }

    /** 其他操作：打印总单、出品知会、转台、并台、拆台、取消预结、搭台、带原因强制消台 */
    @Test
    public void tableOperationsFromTheOtherControlDialog() throws Exception {
        seed(true, 1, "eat_clear_table", "eat_pre_order_cancel");
        seedShop();
        // Only these three ticket kinds are configured here; the notify and change-table tickets
        // carry titles that the asserts look for.
        printTicket(4, "total_order", "total_order", null);
        printTicket(6, "notify", "notify", "出品知会");
        printTicket(7, "change_table", "change_table", "换桌单");
        // The single notify text 先上凉菜 becomes the first row of the reminder dialog, and the
        // notifyList block of the template prints it.
        NotifyData notify = new NotifyData();
        notify.set_id(1);
        notify.setContent("先上凉菜");
        app.getNotifyDAO().initData(notify, false);
        try (ServerSocket printerSocket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(printerSocket);
            startAndLogIn();
            // A1 and A3 both hold orders, while A2 stays free as the target of the table change.
            orderedTable(a1);
            orderedTable(a3);
            click(R.id.rb_main_eat);
            chooseTable(a1);
            otherControl(R.id.btn_print_total_order);
            assertTrue(next(tickets).contains("厨房总单"));
            Dialog remind = otherControl(R.id.btn_eat_remind);
            click(row((RecyclerView) remind.findViewById(R.id.rv_produce_remind_content), 0));
            click(remind, R.id.btn_produce_remind_confirm);
            assertTrue(next(tickets).contains("先上凉菜"));

            // Changing A1 to A2 moves the occupied state: A1 must drop to status 1 and A2 rise to
            // 3, with a 换桌单 ticket printed.
            tableAction(R.id.btn_change_table, a2);
            assertEquals(1, app.getSubbranchTableDAO().findDataById(a1.get_id()).getStatus());
            assertEquals(3, app.getSubbranchTableDAO().findDataById(a2.get_id()).getStatus());
            assertTrue(next(tickets).contains("换桌单"));
            // A2 is selected again because it now holds the moved order, and the following actions
            // apply to the selected table.
            chooseTable(a2);
            // Combining writes A2's id into A3's combineId; splitting A3 off must reset it to 0.
            tableAction(R.id.btn_combine_table, a3);
            assertEquals(a2.get_id(), app.getSubbranchTableDAO().findDataById(a3.get_id()).getCombineId());
            tableAction(R.id.btn_split_table, a3);
            assertEquals(0, app.getSubbranchTableDAO().findDataById(a3.get_id()).getCombineId());

            SubbranchTableData table = app.getSubbranchTableMap().get(a2.get_id());
            // The flag is set on the live object from the table map, so the later assert on that
            // same object sees whether the cancel-pre-checkout action cleared it.
            table.setHasPreCheckout(true);
            otherControl(R.id.btn_eat_table_cancel_previous);
            assertTrue(!table.isHasPreCheckout());
            Dialog share = otherControl(R.id.btn_share_table);
            // The first share count is picked; afterwards the table must hold two share entries.
            tap(share.findViewById(R.id.gv_share_count), 0);
            click(share, R.id.tv_table_action_confirm);
            assertEquals(2, table.getShareTableDataList().size());

            chooseTable(a3);
            // A3 is cleared by force with a typed reason; the table returns to status 1, and the
            // first clear record stores its name and the reason.
            Dialog clear = otherControl(R.id.btn_clear_table);
            shown((EditText) clear.findViewById(R.id.et_reason)).setText("客人离开");
            click(clear, R.id.btn_confirm);
            assertEquals(1, app.getSubbranchTableDAO().findDataById(a3.get_id()).getStatus());
            SubbranchTableClearRecordData record = app.getSubbranchTableClearRecordDAO().getAllDataList().get(0);
            assertEquals("A3", record.getTableName());
            assertEquals("客人离开", record.getClearReason());
        }
    }

    /** 营业记录：当天的流水，按桌台和按流水号查，补打结账单，反结账 */
    @Test
    public void businessRecordsOfTheDay() throws Exception {
        seed(true, 1, "eat_anti_checkout");
        seedShop();
        // A single enabled cash pay model is seeded; checkedOut pays with the same cash type.
        PayModelData cash = new PayModelData();
        cash.set_id(1);
        cash.setPayType("cash");
        cash.setPayName("现金");
        cash.setIsUse(1);
        app.getPayModelDAO().initData(cash, false);
        try (ServerSocket printerSocket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(printerSocket);
            startAndLogIn();
            // checkedOut goes through the worker, so the business screen must then show exactly
            // this one trade of the day.
            OrderTradeData trade = checkedOut(a1);
            assertTrue(next(tickets).contains("结账单"));
            click(R.id.rb_main_eat);
            click(R.id.btn_eat_business);
            TextView count = activity.findViewById(R.id.tv_business_order_count);
            // The count and the list are polled with waitFor instead of being asserted directly.
            waitFor("trades of the day", () -> "1".equals(count.getText().toString()));
            RecyclerView.Adapter<?> trades = ((RecyclerView) activity.findViewById(R.id.rv_business_order_trade)).getAdapter();
            waitFor("trade list", () -> trades.getItemCount() == 1);

            click(R.id.rb_business_order_query_by_table);
            Dialog select = ShadowDialog.getLatestDialog();
            // Querying by A2, which never had a trade, must empty the list; querying by the
            // trade's id must bring the single trade back.
            pick(select.findViewById(R.id.gv_fast_select_table), a2);
            click(select, R.id.tv_fast_select_table_confirm);
            waitFor("no trade at A2", () -> trades.getItemCount() == 0);
            click(R.id.rb_business_order_query);
            Dialog query = ShadowDialog.getLatestDialog();
            shown((EditText) query.findViewById(R.id.et_dialog_order_query_number)).setText(String.valueOf(trade.get_id()));
            click(query, R.id.btn_dialog_query_order_confirm);
            waitFor("trade by number", () -> trades.getItemCount() == 1);

            click(R.id.btn_business_order_reprint);
            assertTrue(next(tickets).contains("结账单"));
            // Anti-checkout goes through the confirm box; the test then expects the order flagged
            // as re-checkout, the trade at status 4 and the eat child screen shown again.
            click(R.id.btn_business_order_checkout);
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            waitFor("anti-checkout", () -> app.getOrderInfoDAO().findDataByTradeId(trade.get_id()).getIsReCheckout() == CateTableData.TRUE);
            assertEquals(4, app.getOrderTradeDAO().findDataById(trade.get_id()).getTradeStatus());
            assertEquals(EatFragment.class, activity.getCurrentFragment().getCurrentChildClass());
        }
    }

    /** 桌台点菜后经 app 自己的结账现金收 126 元，打印结账单 */
    private OrderTradeData checkedOut(SubbranchTableData table) {
        // Builds a checkout of one freshly ordered table for 126.00, the same amount as total,
        // amount due and amount paid, with one cash detail for the full sum under the logged-in
        // staff.
        VoidCheckoutData data = new VoidCheckoutData();
        data.setOrderInfoDatas(new ArrayList<>(Collections.singletonList(orderedTable(table))));
        BigDecimal amount = new BigDecimal("126.00");
        data.setAllAmount(amount);
        data.setShouldAmount(amount);
        data.setAllPayAmount(amount);
        data.setStaffAccountData(staff);
        OrderTradeDetailData cash = new OrderTradeDetailData();
        cash.setPayType("cash");
        cash.setAmount("126.00");
        data.setTradeDetailDatas(new ArrayList<>(Collections.singletonList(cash)));
        // The returned trade is what callers use to find the order and to expect a 结账单 ticket.
        return app.getRestaurantWorker().checkOut(data, "", true);
    }

    /** 首页的堂食统计：本班已结账和正在就餐的统计，并打印 */
    @Test
    public void dineInStatisticsFromHomeAndItsPrint() throws Exception {
        seed(true, 1);
        seedShop();
        printTicket(8, "stats", "stats", "堂食统计");
        try (ServerSocket printerSocket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(printerSocket);
            startAndLogIn();
            // 本班 3 小时前上班，1 小时前结过一桌（统计按分钟截止，不含当前这一分钟）
            WorkRecordData work = app.getWorkRecordDAO().findServerPadLastData();
            work.setStartTime(FrameUtilDate.date2String(System.currentTimeMillis() - 3 * 3600_000, "yyyy-MM-dd HH:mm:ss"));
            app.getWorkRecordDAO().update(work);
            OrderInfoData order = app.getOrderInfoDAO().findDataByTradeId(checkedOut(a1).get_id());
            order.setCreateTime(FrameUtilDate.date2String(System.currentTimeMillis() - 3600_000, "yyyy-MM-dd HH:mm:ss"));
            app.getOrderInfoDAO().update(order);
            assertTrue(next(tickets).contains("结账单"));
            // A2 is ordered but not checked out, so the statistics must show one eating table
            // alongside A1's 126.00 income.
            orderedTable(a2);

            click(R.id.ll_home_eat);
            // The statistics dialog is picked from all shown dialogs by its type rather than taken
            // as the latest one.
            Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogEatStatistics).findFirst().get();
            TextView eatingTables = dialog.findViewById(R.id.tv_eat_statistics_eating_table_count);
            // The eating-table field is polled until it fills in; the other fields are checked
            // only after that.
            waitFor("statistics", () -> eatingTables.getText().toString().contains("1"));
            assertTrue(((TextView) dialog.findViewById(R.id.tv_eat_statistics_open_count)).getText().toString().contains("1"));
            assertTrue(((TextView) dialog.findViewById(R.id.tv_eat_statistics_income_amount)).getText().toString().contains("126.00"));
            click(dialog, R.id.btn_eat_statistics_printer);
            String ticket = next(tickets);
            assertTrue(ticket, ticket.contains("堂食统计") && ticket.contains("126.00"));
        }
    }

    /** 其他操作对话框上点一项，返回随后打开的对话框 */
    private Dialog otherControl(int buttonId) throws Exception {
        // Opens the other-control menu, taps the given button and returns the newest dialog for
        // the caller to work in.
        click(R.id.btn_other_control);
        click(ShadowDialog.getLatestDialog(), buttonId);
        return ShadowDialog.getLatestDialog();
    }

    /** 转台、并台、拆台：在餐台操作对话框里选目标桌台并确定 */
    private void tableAction(int buttonId, SubbranchTableData target) throws Exception {
        // Table change, combine and split all use a dialog with the gv_table grid and the same
        // confirm button.
        Dialog dialog = otherControl(buttonId);
        pick(dialog.findViewById(R.id.gv_table), target);
        click(dialog, R.id.tv_table_action_confirm);
    }

    /** 桌台经 app 自己的开台和下单（不出单）点了 3 份鲈鱼和 1 份叫起的米饭 */
    private OrderInfoData orderedTable(SubbranchTableData table) {
        RestaurantWorker worker = app.getRestaurantWorker();
        // The live table object from the app map is used, not the seeded one, so the order ends up
        // on the instance the screens read.
        SubbranchTableData real = app.getSubbranchTableMap().get(table.get_id());
        worker.founding(real, 2, 1, false);
        ArrayList<OrderDetailData> details = new ArrayList<>();
        // Three fish and one rice are created from the app's product map; only the rice (index 1)
        // is passed to handUpDish, which the call-up step relies on.
        details.add(worker.createOrderDetailDataByProduct(app.getProductDataHashMap().get(fish.get_id()), null, 3, ""));
        details.add(worker.createOrderDetailDataByProduct(app.getProductDataHashMap().get(rice.get_id()), null, 1, ""));
        worker.handUpDish(details, new ArrayList<>(details.subList(1, 2)));
        // Submits the live table's single order with all the details; the order returned is the
        // one now held by that table.
        worker.orderSubmit(true, new ArrayList<>(Collections.singletonList(real.getOrderInfoData())), details, false, false);
        return real.getOrderInfoData();
    }

    /**
     * poll waits up to 20 seconds and returns null on timeout; String.valueOf turns that into the
     * text "null", so asserts fail with a message instead of a NullPointerException.
     */
    private static String next(BlockingQueue<String> tickets) throws Exception {
        return String.valueOf(tickets.poll(20, TimeUnit.SECONDS));
    }

    /** 在桌台列表里点一下目标桌台（并台的列表里同一桌台会出现两次） */
    private static void pick(AdapterView<?> tables, SubbranchTableData target) throws Exception {
        // Walks the adapter from position 0 until an item has the target id and taps that first
        // match; the target must be present in the list.
        int i = 0;
        while (((SubbranchTableData) tables.getItemAtPosition(i)).get_id() != target.get_id()) {
            i++;
        }
        tap(tables, i);
    }

    /** 对话框上依次按键 */
    private static void keys(Dialog dialog, int... ids) throws Exception {
        // Each id is clicked on the same dialog in the given order, for example calculator keys
        // followed by confirm.
        for (int id : ids) {
            click(dialog, id);
        }
    }

    /** 点菜要用的：鲈鱼的辣度属性、通用做法、按斤称重的鲜虾、出品部门，下单时的厨房分单 */
    private void seedMenu() {
        // Gives the fish one spicy property, 辣度, with the single choice 微辣 and max 1, and saves
        // the fish through update.
        ProductPropertyChooseData mild = new ProductPropertyChooseData();
        mild.setChooseId(1);
        mild.setChooseName("微辣");
        ProductPropertyData spicy = new ProductPropertyData();
        spicy.setPropertyId(1);
        spicy.setPropertyName("辣度");
        spicy.setMax(1);
        spicy.setChooseList(new ArrayList<>(Collections.singletonList(mild)));
        fish.setProperties(new ArrayList<>(Collections.singletonList(spicy)));
        app.getProductDAO().update(fish);
        // One general method, 做法, with the single choice 清蒸.
        ProductMethodChooseData steam = new ProductMethodChooseData();
        steam.set_id(1);
        steam.setChooseName("清蒸");
        ProductMethodData method = new ProductMethodData();
        method.set_id(1);
        method.setMethodName("做法");
        method.setChooseList(new ArrayList<>(Collections.singletonList(steam)));
        app.getProductMethodDAO().initData(method, false);
        // The shrimp has type 4, a 斤 weight unit and a 60.00 base price, and shares the fish's
        // category so it appears in the same product grid.
        ProductData shrimp = new ProductData();
        shrimp.set_id(1080000000003L);
        shrimp.setName("鲜虾");
        shrimp.setBasePrice("60.00");
        shrimp.setType(4);
        shrimp.setWeightUnit("斤");
        shrimp.setCategoryId(fish.getCategoryId());
        app.getProductDAO().initData(shrimp, false);
        ProductMakeData kitchen = new ProductMakeData();
        kitchen.set_id(1);
        kitchen.setMakeName("热菜间");
        app.getProductMakeDAO().initData(kitchen, false);
        // Dine-in submits print splits through setting 3, titled 分单.
        printTicket(3, "order", "split_order", "分单");
    }

    /** 打印动作的一种单据：开关，和打到回环打印机上的设置与模板（标题加菜品行） */
    private void printTicket(long id, String actionName, String typeName, String title) {
        // With no title only the print switch is stored; with a title, the setting and a template
        // are stored as well.
        if (title == null) {
            printSwitch(id, actionName, typeName);
        } else {
            // The template prints the title, incomeAmount, each dish's name, count and remark, and
            // each notify content, so ticket text can contain titles, dish names, 126.00 and 先上凉菜.
            printSetting(id, actionName, typeName, "<print id=\"b\"><b><r a=\"c\"><c>" + title + "</c></r><r a=\"l\"><c n=\"incomeAmount\"/></r></b>"
                    + "<b id=\"d\" n=\"dishList\"><d><r a=\"l\"><c n=\"dishName\" l=\"24\" a=\"l\"/><c n=\"count\" l=\"8\" a=\"r\"/></r>"
                    + "<r a=\"l\"><c n=\"remark\"/></r></d></b>"
                    + "<b id=\"d\" n=\"notifyList\"><d><r a=\"l\"><c n=\"content\"/></r></d></b></print>");
        }
    }

    /** 堂食桌台网格里选第 index 张桌台，输入人数开台，进入点菜 */
    private void openTable(SubbranchTableData table, String people) throws Exception {
        // Selects the table in the eat grid, fills the people count and opens the table; the call
        // returns only once the ordering fragment is current.
        click(R.id.rb_main_eat);
        chooseTable(table);
        shown((EditText) activity.findViewById(R.id.et_open_eat_count)).setText(people);
        click(R.id.btn_open_table);
        waitFor("order screen", () -> activity.getCurrentFragmentClass() == EatOrderFragment.class);
    }

    /** 在桌台网格里点选桌台 */
    private void chooseTable(SubbranchTableData table) throws Exception {
        pick(activity.findViewById(R.id.gv_eat_table), table);
    }

    /** 属性或做法面板里选第一项 */
    private void choose(int listId) throws Exception {
        // The first row of the property or method list holds a grid, and the first item of that
        // grid is tapped.
        AdapterView<?> chooses = row((ListView) activity.findViewById(listId), 0).findViewById(R.id.gv_package_detail);
        tap(chooses, 0);
    }
}
