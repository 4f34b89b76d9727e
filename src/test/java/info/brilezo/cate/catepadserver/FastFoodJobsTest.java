/*
 * Robolectric tests drive the fast-food screens end to end: the order board's actions on orders
 * pushed from the cloud, ordering then moving on to checkout, ordering and paying on one screen,
 * and the table-mode order detail. Cloud traffic is simulated by building JSON messages and
 * passing them straight to the socket message reader, so the orders land in the same DAOs the UI
 * reads from. Each step clicks real views, waits for spinners or fragment changes, and then checks
 * the DAO records, the toasts, the tickets captured by a fake printer socket, or the print cache.
 * Every pushed order, trade and dish id is an offset from ORDER, so the tests can look records up
 * by id.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.adapter.fast.FastOrderAdapter;
import info.brilezo.cate.catepadserver.control.fragment.child.CheckoutNewFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.FastFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.FastTableModelOrderDetailFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.FastSettingFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.FastOrderCheckoutFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.FastOrderFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.control.socket.ClientMessageReader4Internet;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.socket.BrilezoSocketMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** 快餐的工作：订单看板、点菜、点菜并结账、桌台模式订单详情 */
public class FastFoodJobsTest extends StoreStartTestBase {

    /** 云端单号为19位（看板显示第10-19位） */
    private static final long ORDER = 1080000000000000100L;
    /**
     * Text of the refusal raised when the cloud login fails; the toast shows it as is, while the
     * scan dialog shows it with ASCII exclamation marks.
     */
    private static final String REFUSED = "登录服务器失败，不能进行在线支付！！！";

    /**
     * Pushes three orders (only order 1 paid), runs every board action on them, then checks the
     * date filters, including a date old enough to need a cloud pull.
     */
    @Test
    public void orderBoard() throws Exception {
        // The permission keys passed here are the only ones granted to the logged-in cashier for
        // this test.
        store("eat_order_cancel", "eat_checkout", "eat_anti_checkout");
        setting(R.id.tbg_online_un_receive, false);
        // Try-with-resources closes the fake printer socket before the date-filter part, which
        // prints nothing.
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            push(1, a1, true);
            push(2, a2, false);
            push(3, a3, false);
            eat();
            assertEquals(3, board());
            // 接单：已付款的扫码单打印结账单和厨房总单
            click(1, R.id.btn_fast_confirm_order);
            assertEquals(2, order(1).getDeliverStatus());
            // Two tickets are read and joined, so the check passes whichever of the two prints
            // first; an empty string from a timeout makes the assertion fail and show what was
            // received.
            String printed = ticket(tickets) + ticket(tickets);
            assertTrue(printed, printed.contains("结账单") && printed.contains("厨房总单"));
            // 拒单（确认框），接单后取消（未付款的直接取消）
            click(2, R.id.btn_fast_refuse_order);
            // Refusing first raises an alert dialog, and the status only changes after its
            // positive button is pressed.
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals(3, order(2).getDeliverStatus());
            // Order 3 is unpaid, so after it is accepted the trade-cancel button cancels it
            // directly, without a refund step.
            click(3, R.id.btn_fast_confirm_order);
            click(3, R.id.btn_fast_trade_cancel_order);
            assertEquals(5, order(3).getDeliverStatus());
            // 催单：勾选菜品确认
            click(1, R.id.btn_fast_urge_product);
            Dialog urge = ShadowDialog.getLatestDialog();
            // Ticks the first dish row in the urge dialog; the remind count is then checked on the
            // first detail of order ORDER + 1.
            click(row((RecyclerView) urge.findViewById(R.id.rv_urge_product), 0));
            click(urge, R.id.btn_urge_confirm);
            assertEquals(1, app.getOrderDetailDAO().findDataListByOrderId(ORDER + 1).get(0).getRemindCount());
            // 换桌 A1 -> A3
            click(1, R.id.btn_fast_change_table);
            Dialog tables = ShadowDialog.getLatestDialog();
            pick(tables.findViewById(R.id.gv_fast_select_table), "A3");
            click(tables, R.id.tv_fast_select_table_confirm);
            assertEquals("A3", order(1).getTableName());
            // 补打结账单
            tickets.clear();
            click(1, R.id.btn_fast_trade_reprint_order);
            assertTrue(ticket(tickets).contains("结账单"));
            // 反结账，然后确认取餐
            click(1, R.id.btn_fast_trade_against_checkout);
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            // Order 1's trade shares its id (ORDER + 1) because push set both ids from the same
            // value; anti-checkout finishes asynchronously, so the test polls its status.
            waitFor("anti-checkout", () -> app.getOrderTradeDAO().findDataById(ORDER + 1).getTradeStatus() == 4);
            idle();
            click(1, R.id.btn_fast_confirm_get_dish);
            assertEquals(4, order(1).getDeliverStatus());
        }
        // 日期筛选：今天、昨天，3天以前的日期向云端拉取（6001），回应后按该日刷新
        RadioGroup dates = activity.findViewById(R.id.rg_date_change);
        // Child 1 keeps all three of today's orders and child 2 shows none; child 3 opens a date
        // picker.
        click(dates.getChildAt(1));
        assertEquals(3, board());
        click(dates.getChildAt(2));
        assertEquals(0, board());
        click(dates.getChildAt(3));
        Calendar old = Calendar.getInstance();
        // Five days back is beyond the three-day window, so choosing it leads to a confirm dialog
        // and a 6001 request.
        old.add(Calendar.DAY_OF_MONTH, -5);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(old.get(Calendar.YEAR), old.get(Calendar.MONTH), old.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
        // An empty data object in the 6001 reply means the board refreshes for that day and shows
        // no orders.
        feed("{\"action\":6001,\"uuid\":\"d1\",\"data\":{}}");
        idle();
        // The header label uses this pattern, so waiting for it to match shows that the refresh
        // for the chosen day has finished.
        String day = FrameUtilDate.date2String(old.getTimeInMillis(), "yyyy年MM月dd日");
        waitFor(day, () -> ((TextView) activity.findViewById(R.id.tv_fast_time)).getText().toString().equals(day));
        assertEquals(0, board());
    }

    /**
     * Orders two dishes on the ordering screen, then sends them to the cashier and checks that an
     * order with two detail rows was saved.
     */
    @Test
    public void orderDishesAndGoOnToCheckout() throws Exception {
        store("eat_checkout");
        eat();
        click(R.id.btn_fast_order_dish);
        waitFor("ordering", () -> activity.getCurrentFragmentClass() == FastOrderFragment.class);
        idle();
        GridView products = activity.findViewById(R.id.gv_fast_order_product);
        tap(products, "清蒸鲈鱼");
        tap(products, "米饭");
        View ordering = activity.getCurrentFragment().getView();
        // Fish plus rice comes to 2 items and 50.00 with this seed data; shown() is given the view
        // before it is read.
        assertEquals("2", ((TextView) shown(ordering.findViewById(R.id.tv_fast_order_amount))).getText().toString());
        assertEquals("50.00", ((TextView) shown(ordering.findViewById(R.id.tv_fast_order_price))).getText().toString());
        click(R.id.btn_fast_order_cashier);
        waitFor("checkout", () -> activity.getCurrentFragmentClass() == MainFragment.class && child() == CheckoutNewFragment.class);
        ArrayList<OrderInfoData> orders = app.getOrderInfoDAO().getEatDataDuringDate(FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
        assertEquals(1, orders.size());
        // Sending the order to the cashier saves it with deliver status 2, the same value that
        // accepting an order sets on the board.
        assertEquals(2, orders.get(0).getDeliverStatus());
        assertEquals(2, app.getOrderDetailDAO().findDataListByOrderId(orders.get(0).get_id()).size());
    }

    /**
     * With order-and-checkout turned on, one screen takes the order and the payment; cash
     * succeeds, while WeChat scan and member wallet both hit the refused cloud login.
     */
    @Test
    public void orderAndPayOnOneScreen() throws Exception {
        store("eat_checkout");
        setting(R.id.tgb_fast_order_checkout, true);
        // Both toggles are flipped in one visit, because setting() only navigates when the
        // settings child is not already showing.
        setting(R.id.tgb_not_auto_print_total_order, true);
        eat();
        click(R.id.btn_fast_order_dish);
        waitFor("order and pay", () -> activity.getCurrentFragmentClass() == FastOrderCheckoutFragment.class);
        idle();
        GridView products = activity.findViewById(R.id.rv_fast_order_2_product);
        View keyboard = activity.findViewById(R.id.keyboard_fast_order_2_checkout);
        // 现金：点菜、收100、提交
        tap(products, "清蒸鲈鱼");
        tap(products, "米饭");
        click(keyboard.findViewById(R.id.btn_calculater_100));
        click(keyboard.findViewById(R.id.btn_calculater_enter));
        waitFor("paid", () -> paidOrders() == 1);
        OrderInfoData paid = app.getOrderInfoDAO().getEatDataDuringDate(FrameUtilDate.getCurrentDate("yyyy-MM-dd")).get(0);
        OrderTradeData trade = app.getOrderTradeDAO().findDataById(paid.getTradeId());
        assertEquals("50.00", trade.getIncomeAmount());
        // Tendering 100 against a 50.00 bill: 50.00 is recorded as income and 100 - 50 = 50.00 as
        // change.
        assertEquals("50.00", trade.getChangeAmount());
        // 微信扫码：云端登录被拒，代码自己的拒绝
        idle();
        tap(products, "米饭");
        click(R.id.btn_fast_order_2_wx);
        Dialog scan = ShadowDialog.getLatestDialog();
        // The scanner field is the first child of the scan layout; typing a full code into it
        // starts the payment attempt with no extra click.
        type((EditText) ((ViewGroup) scan.findViewById(R.id.ll_scanner)).getChildAt(0), "134567890123456789");
        waitFor("online pay refused", () -> ((TextView) scan.findViewById(R.id.tv_fail_msg)).getText().toString().equals(REFUSED.replace("！", "!")));
        click(scan, R.id.btn_dialog_close);
        // 会员钱包：刷会员卡查会员（6016），云端回应后支付同样被拒
        click(R.id.btn_fast_order_2_member_wallet);
        Dialog member = ShadowDialog.getLatestDialog();
        type((EditText) ((ViewGroup) member.findViewById(R.id.ll_pay_by_code)).getChildAt(0), "8800001");
        // The member dialog closes once the card code has been read; only then is the 6016 reply
        // fed in as the cloud's answer.
        waitFor("member lookup", () -> !member.isShowing());
        feed("{\"action\":6016,\"uuid\":\"m1\",\"data\":{\"username\":\"manager\",\"memberData\":{\"_id\":1080000000000000001,\"name\":\"张三\",\"remainAmount\":\"100.00\"}}}");
        waitFor("member pay refused", () -> ShadowToast.showedToast(REFUSED));
        // Still 1: neither refused attempt created a trade, so only the cash order counts as paid.
        assertEquals(1, paidOrders());
        // 设置了不自动打印总单：付款后只打结账单
        assertNotNull(app.getPrintCacheDAO().findDataByTypeNameKey("checkout", String.valueOf(trade.get_id())));
        assertNull(app.getPrintCacheDAO().findDataByTypeNameKey("total_order", String.valueOf(paid.get_id())));
    }

    /**
     * In table mode, edits order A1's dishes (discount, return, transfer to A2's order), checks
     * print and pay, continues ordering, and reprints for the paid A3 order.
     */
    @Test
    public void tableModeOrderDetail() throws Exception {
        store("eat_checkout", "eat_product_cancel");
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            push(1, a1, false);
            push(2, a2, false);
            push(3, a3, true);
            eat();
            click(R.id.rb_fast_table_model);
            detail("A1");
            // The fish and rice detail ids follow push(): order id ORDER + 1 plus 1000 and plus
            // 2000, giving ORDER + 1001 and ORDER + 2001.
            long fishId = ORDER + 1001, riceId = ORDER + 2001;
            // 打折：鱼打8折
            click(R.id.btn_detail_discount);
            Dialog discount = ShadowDialog.getLatestDialog();
            // Keying 8 then 0 enters 80, which is stored as a base discount of "0.80".
            click(discount, R.id.btn_calculater_eight);
            click(discount, R.id.btn_calculater_zero);
            click(discount, R.id.btn_order_detail_confirm);
            assertEquals("0.80", app.getOrderDetailDAO().findDataById(fishId).getBaseDiscount());
            // 退菜：退一份鱼
            click(R.id.btn_detail_food_back);
            Dialog retreat = ShadowDialog.getLatestDialog();
            // Pressing add on the first row marks one of the two fish for return; the count drops
            // from 2 to 1 after both confirms.
            click(row((RecyclerView) retreat.findViewById(R.id.rv_retreat_detail), 0).findViewById(R.id.btnAdd));
            click(retreat, R.id.btn_confirm);
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            assertEquals(1, app.getOrderDetailDAO().findDataById(fishId).getCount());
            // 转菜：米饭转到 A2 的单
            click(R.id.btn_detail_product_exchange);
            Dialog exchange = ShadowDialog.getLatestDialog();
            GridView dishes = exchange.findViewById(R.id.gv_detail_exchange_product), tables = exchange.findViewById(R.id.gv_detail_exchange_table);
            // The rice row is found by its detail id rather than by name, and only that row is
            // tapped.
            for (int i = 0; i < dishes.getCount(); i++) {
                if (((OrderDetailData) dishes.getItemAtPosition(i)).get_id() == riceId) {
                    tap(dishes, i);
                }
            }
            pick(tables, "A2");
            click(exchange, R.id.btn_detail_exchange_confirm);
            // After the transfer, the rice detail points to order ORDER + 2.
            assertEquals(ORDER + 2, app.getOrderDetailDAO().findDataById(riceId).getOrderId());
            // 未收银的单不能补打；结账进入结账页
            click(R.id.btn_detail_print);
            waitFor("not paid", () -> ShadowToast.showedToast("当前订单还未收银！"));
            click(R.id.btn_detail_pay);
            waitFor("checkout", () -> activity.getCurrentFragmentClass() == MainFragment.class && child() == CheckoutNewFragment.class);
            // 继续点菜：加一份米饭
            detail("A1");
            click(R.id.btn_detail_continue);
            waitFor("ordering", () -> activity.getCurrentFragmentClass() == FastOrderFragment.class);
            idle();
            tap(activity.findViewById(R.id.gv_fast_order_product), "米饭");
            click(R.id.btn_fast_order_cashier);
            waitFor("checkout", () -> activity.getCurrentFragmentClass() == MainFragment.class && child() == CheckoutNewFragment.class);
            // Rice was moved off A1's order, leaving only fish; the rice added here makes two
            // detail rows again.
            assertEquals(2, app.getOrderDetailDAO().findDataListByOrderId(ORDER + 1).size());
            // 已收银的单补打结账单（补打按钮是 ListenableButton：距上次点击不足3秒的点击被忽略，上面刚点过，先等过3秒）
            detail("A3");
            Thread.sleep(3000);
            tickets.clear();
            click(R.id.btn_detail_print);
            assertTrue(ticket(tickets).contains("结账单"));
        }
    }

    /** 快餐门店（onlineMethod=2）开门营业：门店设置带抹零方式、现金支付方式，登录到主界面 */
    private void store(String... permissions) throws Exception {
        // The 2 passed to seed matches the onlineMethod=2 named above.
        seed(true, 2, permissions);
        seedShop();
        seedCashier();
        startAndLogIn();
    }

    private long paidOrders() {
        // Counts today's orders that have a nonzero trade id; the tests treat that as the number
        // of paid orders.
        return app.getOrderInfoDAO().getEatDataDuringDate(FrameUtilDate.getCurrentDate("yyyy-MM-dd")).stream().filter(o -> o.getTradeId() != 0).count();
    }

    /** 扫码枪逐字输入（扫码枪的输入框是代码以 0x0 放进对话框的，用户看不到也不点它） */
    private static void type(EditText scanner, String code) throws InterruptedException {
        // Appends one character at a time, as a scanner would, so each change is seen one by one,
        // then lets the UI settle.
        for (char c : code.toCharArray()) {
            scanner.append(String.valueOf(c));
        }
        idle();
    }

    /**
     * Taps the first product with this exact name and fails the test if the grid has none.
     */
    private void tap(GridView grid, String name) throws InterruptedException {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ProductData) grid.getItemAtPosition(i)).getName().equals(name)) {
                tap(grid, i);
                return;
            }
        }
        throw new AssertionError("no product " + name);
    }

    /** 桌台模式：选中桌台，打开它第一张单的详情 */
    private void detail(String table) throws Exception {
        // Detail is reached from the main fragment, so the test first backs out of any other
        // screen, such as checkout or ordering.
        if (activity.getCurrentFragmentClass() != MainFragment.class) {
            activity.onBackPressed();
            waitFor("main", () -> activity.getCurrentFragmentClass() == MainFragment.class);
        }
        click(R.id.rb_main_home);
        eat();
        pick(activity.findViewById(R.id.gv_fast_table), table);
        // Waits for the table's orders to load before opening the detail, which opens the first
        // order.
        waitFor("table orders", () -> activity.findViewById(R.id.pb_fast_table_order_detail).getVisibility() == View.GONE);
        click(R.id.btn_table_order_detail);
        waitFor("order detail", () -> activity.getCurrentFragmentClass() == FastTableModelOrderDetailFragment.class);
        idle();
    }

    /**
     * Taps each table with a matching name and keeps scanning after a match; if no name matches,
     * nothing is tapped.
     */
    private static void pick(GridView tables, String name) throws InterruptedException {
        for (int i = 0; i < tables.getCount(); i++) {
            if (((SubbranchTableData) tables.getItemAtPosition(i)).getTableName().equals(name)) {
                tap(tables, i);
            }
        }
    }

    /**
     * Opens the eat tab and waits until the board child fragment is showing.
     */
    private void eat() throws InterruptedException {
        click(R.id.rb_main_eat);
        waitFor("board", () -> child() == FastFragment.class);
        idle();
    }

    private Class<?> child() {
        // Reads the child fragment class of the current main fragment, which these tests use to
        // tell the board, settings and checkout apart.
        return activity.getCurrentFragment().getCurrentChildClass();
    }

    private static String ticket(BlockingQueue<String> tickets) throws InterruptedException {
        // Waits up to 10 seconds for a printed ticket and returns an empty string on timeout, so
        // callers can use contains() without a null check.
        String ticket = tickets.poll(10, TimeUnit.SECONDS);
        return ticket == null ? "" : ticket;
    }

    /** 看板上列出的订单数 */
    private int board() throws InterruptedException {
        // The count is read only once the board's spinner is gone, so a list that is still loading
        // is not counted.
        waitFor("board", () -> activity.findViewById(R.id.pb_fast).getVisibility() == View.GONE);
        return ((RecyclerView) activity.findViewById(R.id.rv_fast_order)).getAdapter().getItemCount();
    }

    /** 在看板上点选一张单，再点一个按钮 */
    private void click(long n, int button) throws Exception {
        // Finds the row whose order id is ORDER + n, selects it, waits for its detail to load,
        // then presses the button; if no row matches, the test fails.
        board();
        RecyclerView list = activity.findViewById(R.id.rv_fast_order);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            OrderInfoData data = ((FastOrderAdapter) list.getAdapter()).getItem(i);
            if (data != null && data.get_id() == ORDER + n) {
                click(row(list, i));
                waitFor("detail", () -> activity.findViewById(R.id.pb_fast_detail).getVisibility() == View.GONE);
                click(button);
                return;
            }
        }
        throw new AssertionError("no order " + n);
    }

    private void feed(String json) {
        // Hands the JSON straight to the message reader with the worker of the socket client named
        // "client", as if the cloud had sent it.
        new ClientMessageReader4Internet(app).doWithString(BrilezoSocketMain.getInstance().getClient("client").getWorker(), json);
    }

    private OrderInfoData order(long id) {
        // Looks an order up by its offset from ORDER, matching the ids that push() assigns.
        return app.getOrderInfoDAO().findDataById(ORDER + id);
    }

    /** 首页的就餐设置（快餐）里拨一个开关 */
    private void setting(int toggle, boolean on) throws Exception {
        // Navigates to the fast-food settings only when they are not already shown, and clicks
        // only when the state differs, so repeating a call changes nothing.
        if (child() != FastSettingFragment.class) {
            click(R.id.rb_main_home);
            click(R.id.imb_eat_setting);
            waitFor("fast setting", () -> child() == FastSettingFragment.class);
            idle();
        }
        CompoundButton button = activity.findViewById(toggle);
        if (button.isChecked() != on) {
            click(button);
        }
    }

    /** 云端推来一张扫码点的堂食单（4001）：鱼两份、饭一份共88元；paid 为已用微信付款 */
    private void push(long n, SubbranchTableData table, boolean paid) {
        // Builds a 4001 message for order ORDER + n: two fish for 76.00 and one rice for 12.00 add
        // up to 3 items and 88.00.
        long id = ORDER + n;
        String now = FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        OrderInfoData order = new OrderInfoData();
        order.set_id(id);
        order.setModuleKey("eatIn");
        order.setTableId(table.get_id());
        order.setTableName(table.getTableName());
        order.setCreateTime(now);
        order.setProductCount(3);
        order.setProductAmount("88.00");
        order.setPayableAmount("88.00");
        JSONObject sync = new JSONObject();
        sync.put("order", order);
        // Detail ids are the order id plus 1000 and plus 2000, so each order's dishes get distinct
        // ids.
        sync.put("orderDetail", new OrderDetailData[]{dish(id + 1000, order, fish, 2, "76.00"), dish(id + 2000, order, rice, 1, "12.00")});
        if (paid) {
            OrderTradeData trade = new OrderTradeData();
            trade.set_id(id);
            trade.setModuleKey("eatIn");
            trade.setTableName(table.getTableName());
            trade.setPayTypeList("wx");
            trade.setTradeStatus(1);
            trade.setPayStatus(3);
            trade.setProductRealAmount("88.00");
            trade.setPayableAmount("88.00");
            trade.setIncomeAmount("88.00");
            trade.setCreateTime(now);
            // The trade id is set after the order was put into sync; this works because the JSON
            // text is only built when the message is fed in below.
            order.setTradeId(id);
            sync.put("orderTrade", trade);
        }
        JSONObject data = new JSONObject();
        // recordId and the uuid suffix both come from n, so each push is a separate message.
        data.put("recordId", (int) n);
        data.put("syncList", new Object[]{sync});
        feed("{\"action\":4001,\"uuid\":\"p" + n + "\",\"data\":" + JSON.toJSONString(data) + "}");
    }

    /**
     * Copies the product's id, name and base price; the true amount is given as is, not worked out
     * from price times count.
     */
    private static OrderDetailData dish(long id, OrderInfoData order, ProductData product, int count, String amount) {
        OrderDetailData detail = new OrderDetailData();
        detail.set_id(id);
        detail.setOrderId(order.get_id());
        detail.setProductId(product.get_id());
        detail.setProductName(product.getName());
        detail.setBasePrice(product.getBasePrice());
        detail.setCount(count);
        detail.setTrueAmount(amount);
        detail.setCreateTime(order.getCreateTime());
        return detail;
    }
}
