package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.cate.catepadserver.control.adapter.credit.CreditUserAdapter;
import info.brilezo.cate.catepadserver.control.fragment.child.CheckoutNewFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.EatFragment;
import info.brilezo.cate.catepadserver.control.socket.ClientMessageReader4Internet;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.cate.catepadserver.view.DialogCheckout;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

/** 结账的工作：现金、银行卡与自定义支付，在线支付，会员，挂账免单等，开钱箱，顾客显示 */
public class CheckoutJobsTest extends StoreStartTestBase {

    /** 现金找零（低于应收的金额被拒），银行卡，自定义支付方式；结账单打印，桌台释放 */
    @Test
    public void payByCashCardOrCustomMethod() throws Exception {
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            store();
            OrderInfoData order = bill(a1);
            payWith("cash");
            keypad("50");
            assertEquals("首次进入结账页，键盘输入落在金额框", "50", text(R.id.et_amount));
            enter();
            assertTrue(ShadowToast.showedToast(app.getString(R.string.tips_submit_error_with_not_enough_payment)));
            type("100");
            enter();
            assertEquals("12.00元", confirmCheckout(R.id.tv_change_amount));
            assertTrue(ticket(tickets, "结账单").contains("88.00"));
            assertEquals(1, app.getSubbranchTableDAO().findDataById(a1.get_id()).getStatus());
            assertEquals("12.00", trade(order).getChangeAmount());

            for (String pay : new String[]{"union", "voucher"}) {
                order = bill(pay.equals("union") ? a2 : a3);
                payWith(pay);
                type("88");
                enter();
                confirmCheckout(R.id.tv_pay_type_list);
                assertEquals(pay, trade(order).getPayTypeList());
            }
        }
    }

    /** 微信付款码：云端拒绝设备登录时的提示；云端登录后查询支付记录（15）、刷新一条（14），再扫码，支付结果（12）完成结账 */
    @Test
    public void payByWeChatWithAScannedCode() throws Exception {
        store();
        OrderInfoData order = bill(a1);
        payWith("wx");
        DialogCheckout pay = scan("134567890123456789");
        waitFor("refusal", () -> pay.findViewById(R.id.ll_pay_fail).isShown());
        assertEquals("登录服务器失败，不能进行在线支付!!!", ((TextView) pay.findViewById(R.id.tv_fail_msg)).getText().toString());

        cloud(3, "{}"); // 测试自己从登录检查之后开始：喂入云端登录成功的应答（替身总是拒绝登录）
        click(pay, R.id.btn_dialog_query_result);
        cloud(15, "{\"username\":\"manager\",\"recordList\":[{\"tradeId\":1,\"payType\":\"wx\",\"payAmount\":\"88.00\"}]}");
        cloud(14, "{\"username\":\"manager\",\"tradeId\":\"1\",\"tradeStatusZh\":\"未支付\"}");
        RecyclerView records = pay.findViewById(R.id.rv_pay_record);
        assertEquals("支付状态：未支付", ((TextView) row(records, 0).findViewById(R.id.tv_pay_status)).getText().toString());
        click(pay, R.id.btn_dialog_pay_again);
        scan("134567890123456789");
        paid(12);
        assertEquals("wx", trade(order).getPayTypeList());
        assertEquals(1, app.getSubbranchTableDAO().findDataById(a1.get_id()).getStatus());
    }

    /** 会员：按手机号查（6007），核销现金券（6011、6012），会员折扣后用钱包付（6006）；下一桌扫会员码（6016）付 */
    @Test
    public void payAsAMember() throws Exception {
        store();
        MemberLevelData level = goldLevel();
        MarketDiscountData discount = new MarketDiscountData();
        discount.set_id(1080000000001L);
        discount.setMemberLevelId(level.get_id());
        discount.setModuleKey("eatIn");
        discount.setLimitPayList("member_wallet");
        discount.setDiscount(new BigDecimal("0.9"));
        discount.setMostExchangeAmount(BigDecimal.ZERO);
        discount.setLimitLeastCost(BigDecimal.ZERO);
        app.getMarketDiscountDAO().initData(discount, false);
        String member = "{\"_id\":1089000000001,\"name\":\"王芳\",\"phone\":\"13800000001\",\"cardNumber\":\"8001\",\"memberLevelId\":1080000000001,"
                + "\"remainAmount\":\"200.00\",\"memberPayPwd\":\"" + FrameUtilMD5.getMD5Code("6666" + app.getMD5Key()) + "\"}";
        cloud(3, "{}"); // 同上，从登录检查之后开始
        OrderInfoData order = bill(a1);

        shown((EditText) activity.findViewById(R.id.et_member_query_info)).setText("13800000001");
        click(R.id.btn_query_member);
        cloud(6007, "{\"username\":\"manager\",\"memberList\":[" + member + "]}");
        waitFor("member", () -> text(R.id.tv_wallet_member_name).equals("王芳"));
        assertEquals("金卡", text(R.id.tv_wallet_member_rank));

        click(R.id.btn_checkout_card_verify);
        Dialog verify = ShadowDialog.getLatestDialog();
        scan((ViewGroup) verify.findViewById(R.id.ll_scan), "880123");
        waitFor("coupon query", () -> verify.findViewById(R.id.fl_loading).isShown());
        cloud(6011, "{\"errCode\":\"0\",\"memberData\":" + member + ",\"couponData\":{\"CouponRelationId\":\"880123\",\"couponStatus\":\"1\","
                + "\"cardType\":\"CASH\",\"cashAmount\":\"10\",\"moduleKey\":\"eatIn\",\"limitLeastCost\":\"0\",\"limitSuperposed\":\"0\","
                + "\"startTime\":\"0\",\"expireTime\":\"4102444800\",\"memberId\":\"1089000000001\"}}");
        click(verify, R.id.btn_dialog_verify);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
        cloud(6012, "{\"errCode\":\"0\",\"errMsg\":\"核销成功\"}");
        assertEquals("78.00", text(R.id.tv_checkout_should_pay));

        payWith("member_wallet");
        Dialog wallet = ShadowDialog.getLatestDialog();
        assertEquals("69.20", text(R.id.tv_checkout_should_pay));
        shown((EditText) wallet.findViewById(R.id.et_member_password)).setText("6666");
        click(wallet, R.id.btn_dialog_confirm);
        paid(6006);
        assertEquals("member_wallet", trade(order).getPayTypeList());
        assertEquals(1089000000001L, trade(order).getMemberId());

        order = bill(a2);
        payWith("member_wallet");
        scan((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay_by_code), "800123");
        waitFor("barcode query", () -> ShadowDialog.getLatestDialog() instanceof DialogCountBackwards);
        cloud(6016, "{\"username\":\"manager\",\"memberData\":" + member + "}");
        waitFor("discounted", () -> ShadowDialog.getLatestDialog() instanceof DialogConfirm);
        assertEquals("79.20", text(R.id.tv_checkout_should_pay));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
        paid(6006);
        assertEquals("member_wallet", trade(order).getPayTypeList());
    }

    /** 备注、折扣与优惠券、抹零、预结单后挂账；免单（原因）；混合支付；重新收银时退菜，多收的（一份鱼）退回到银行卡 */
    @Test
    public void otherWaysToSettle() throws Exception {
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            app.getFrameUtilSharePreferences().saveDataBoolean("switch_hybrid_pay", true);
            store("eat_pre_order", "eat_order_zero", "eat_product_cancel");
            printSetting(9, "pre_checkout", "pre_checkout", "<print id=\"b\"><b><r a=\"c\"><c>预结单</c></r><r a=\"l\"><c>应收：</c><c n=\"payableAmount\"/></r></b></print>");
            DictReasonData reason = new DictReasonData();
            reason.set_id(1080000000001L);
            reason.setReasonType(4);
            reason.setReason("老板请客");
            app.getDictReasonDAO().initData(reason, false);

            OrderInfoData order = bill(a1);
            click(R.id.btn_checkout_remark);
            Dialog remark = ShadowDialog.getLatestDialog();
            shown((EditText) remark.findViewById(R.id.et_remark)).setText("少放辣");
            click(remark, R.id.btn_confirm);
            click(R.id.btn_coupon_and_discount);
            Dialog privilege = ShadowDialog.getLatestDialog();
            keys(privilege.findViewById(R.id.keyboard), "6");
            click(privilege, R.id.ll_discount);
            keys(privilege.findViewById(R.id.keyboard), "95");
            click(privilege, R.id.btn_confirm);
            assertEquals("77.60", text(R.id.tv_checkout_should_pay));
            click(R.id.btn_end_with_zero_action);
            assertEquals("77.00", text(R.id.tv_checkout_should_pay));
            click(R.id.btn_fast_checkout_pre_print_order);
            assertTrue(ticket(tickets, "预结单").contains("77.00"));
            payWith("credit");
            Dialog credit = ShadowDialog.getLatestDialog();
            click(credit, R.id.rb_credit_add);
            shown((EditText) credit.findViewById(R.id.et_credit_name)).setText("李总");
            shown((EditText) credit.findViewById(R.id.et_credit_phone)).setText("13900000001");
            click(credit, R.id.btn_credit_action);
            click(credit, R.id.btn_dialog_confirm);
            confirmCheckout(R.id.tv_dialog_confirm_message);
            OrderTradeData trade = trade(order);
            assertEquals("credit", trade.getPayTypeList());
            assertEquals("77.00", trade.getPayableAmount());
            assertEquals("李总", app.getCreditUserDAO().findDataById(app.getCreditRecordDAO().findDataByTradeId(trade.get_id()).getCreditUserId()).getUsername());
            assertEquals("少放辣", app.getOrderInfoDAO().findDataById(order.get_id()).getRemark());

            order = bill(a2);
            payWith("free");
            Dialog free = ShadowDialog.getLatestDialog();
            waitFor("reasons", () -> ((RecyclerView) free.findViewById(R.id.rv_free_season)).getChildCount() == 1);
            click(row((RecyclerView) free.findViewById(R.id.rv_free_season), 0));
            click(free, R.id.btn_confirm);
            waitFor("back to tables", () -> child() == EatFragment.class);
            assertEquals("老板请客", trade(order).getReason());

            order = bill(a3);
            click(R.id.chb_hybrid_pay);
            payWith("cash");
            type("50");
            payWith("union");
            type("38");
            enter();
            confirmCheckout(R.id.tv_pay_type_list);
            trade = trade(order);
            assertEquals("cash,union", trade.getPayTypeList());

            app.getRestaurantWorker().cashAgain(trade);
            waitFor("checkout", () -> child() == CheckoutNewFragment.class);
            idle();
            assertEquals("已收金额：￥88.00", text(R.id.tv_checkout_had_received));
            click(R.id.btn_fast_checkout_return);
            Dialog retreat = ShadowDialog.getLatestDialog();
            RecyclerView dishes = retreat.findViewById(R.id.rv_retreat_detail);
            for (int i = 0; i < dishes.getAdapter().getItemCount(); i++) {
                if (((TextView) row(dishes, i).findViewById(R.id.tvName)).getText().toString().equals(fish.getName())) {
                    click(row(dishes, i).findViewById(R.id.btnAdd));
                }
            }
            click(retreat, R.id.btn_confirm);
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            assertEquals("应退金额：￥-38.00", text(R.id.tv_checkout_should_refund));
            enter();
            Dialog refund = ShadowDialog.getLatestDialog();
            RadioGroup ways = refund.findViewById(R.id.rg_refund_pay_type);
            click(ways.getChildAt(1));
            click(refund, R.id.btn_refund_confirm);
            waitFor("back to tables", () -> child() == EatFragment.class);
            OrderRefundData back = app.getOrderRefundDAO().getAllRefundDataDuringDutyByWorkRecordId(1080000000001L).get(0);
            assertEquals("38.00 union", back.getRefundFee() + " " + back.getPayType());
        }
    }

    /** 带小数的折扣（88.5 折）按原值计算，不先舍成 89 折；挂账查无此人时，先前选中的挂账人不再能被挂账 */
    @Test
    public void aFractionalDiscountAndCreditOnlyToAPersonShown() throws Exception {
        store();
        creditCustomer();

        bill(a1);
        click(R.id.btn_coupon_and_discount);
        Dialog privilege = ShadowDialog.getLatestDialog();
        click(privilege, R.id.ll_discount);
        keys(privilege.findViewById(R.id.keyboard), "88.5");
        assertEquals("¥77.88", ((TextView) privilege.findViewById(R.id.tv_order_amount_after_privilege)).getText().toString());
        click(privilege, R.id.btn_confirm);
        assertEquals("77.88", text(R.id.tv_checkout_should_pay));

        payWith("credit");
        Dialog credit = ShadowDialog.getLatestDialog();
        CreditUserAdapter users = (CreditUserAdapter) ((RecyclerView) credit.findViewById(R.id.rv_credit_user)).getAdapter();
        waitFor("credit users", () -> users.getData().size() == 1);
        shown((EditText) credit.findViewById(R.id.et_credit_name)).setText("没有这个人");
        click(credit, R.id.btn_credit_action);
        waitFor("no credit user", () -> users.getData().isEmpty());
        click(credit, R.id.btn_dialog_confirm);
        assertTrue(ShadowToast.showedToast("请选择挂账人！"));
        assertTrue(credit.isShowing());
    }

    /** 结账页开钱箱：踢钱箱指令（ESC p）经结账单打印机送出 */
    @Test
    public void openTheCashDrawer() throws Exception {
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            store();
            bill(a1);
            click(R.id.btn_open_cash_box);
            ticket(tickets, "\u001bp");
        }
    }

    /** 副屏：启动 4 秒后在第二块屏上显示订单，结账页的应收同步过去；微信付款时显示付款图片。LED 客显（串口是个普通文件）显示应收 */
    @Test
    public void theCustomerDisplaysShowTheBill() throws Exception {
        File port = File.createTempFile("ttyS", "");
        port.deleteOnExit();
        System.setProperty("android_serialport_api.devices", port.getPath());
        ShadowDisplayManager.addDisplay("w800dp-h480dp");
        store();
        waitFor("second screen", () -> activity.getOrderPresentation() != null && activity.getOrderPresentation().isShowing());
        click(R.id.imb_eat_setting);
        click(R.id.btn_select_serial_port);
        click(row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_serial_port), 0));
        bill(a1);
        assertTrue(new String(Files.readAllBytes(port.toPath()), StandardCharsets.US_ASCII).contains("\u001bs2\u001bQA88.00\u0000\u0000\u0000\u0000\r"));
        TextView should = activity.getOrderPresentation().findViewById(R.id.tv_should_pay);
        assertTrue(should.getText().toString(), should.getText().toString().contains("88.00"));
        assertEquals("桌台：A1", ((TextView) activity.getOrderPresentation().findViewById(R.id.tv_table_name)).getText().toString());
        payWith("wx");
        waitFor("pay picture", () -> activity.getWxOrAliPayPresentation().isShowing());
        click(activity.getDialogCheckout(), R.id.btn_cancel);
        assertTrue(!activity.getWxOrAliPayPresentation().isShowing());
        activity.getOrderPresentation().dismiss();
    }

    /** 在线支付已发往云端，云端回来支付成功（action），结账完成回到桌台 */
    private void paid(int action) throws Exception {
        waitFor("paying", () -> !app.getOrderTradeDataIdCheckoutDataHashMap().isEmpty());
        long tradeId = app.getOrderTradeDataIdCheckoutDataHashMap().keySet().iterator().next();
        cloud(action, "{\"tradeId\":" + tradeId + ",\"username\":\"manager\",\"moduleKey\":\"eatIn\",\"errCode\":0,\"errMsg\":\"\"}");
        waitFor("back to tables", () -> child() == EatFragment.class);
    }

    /** 已在班的店长（结账、免单、挂账和 extra 的权限），门店（菜品可整单打折）、支付方式（含自定义的代金券），结账后清台 */
    private void store(String... extra) throws Exception {
        String[] all = new String[extra.length + 3];
        all[0] = "eat_checkout";
        all[1] = "eat_order_free";
        all[2] = "eat_credit_pay";
        System.arraycopy(extra, 0, all, 3, extra.length);
        seed(true, 1, all);
        staff.setOrderMinDiscount("0.8");
        staff.setOrderMaxCoupon("20");
        app.getStaffAccountDAO().update(staff);
        seedShop();
        SubbranchSettingData setting = app.getSubbranchSettingDAO().findDataById(8);
        setting.setAccuracyType("00");
        setting.setOrderDiscountBase(1110000000L);
        setting.setIsRefundOrigin(1);
        app.getSubbranchSettingDAO().update(setting);
        for (ProductData product : new ProductData[]{fish, rice}) {
            product.setIsOrderDiscount(1);
            app.getProductDAO().update(product);
        }
        String[][] pays = {{"cash", "现金"}, {"union", "银行卡"}, {"member_wallet", "会员钱包"}, {"credit", "挂账"},
                {"wx", "微信"}, {"alipay", "支付宝"}, {"free", "免单"}, {"voucher", "代金券"}};
        for (int i = 0; i < pays.length; i++) {
            PayModelData pay = new PayModelData();
            pay.set_id(1080000000000L + i + 1);
            pay.setPayType(pays[i][0]);
            pay.setPayName(pays[i][1]);
            pay.setIsSystem(i < 7 ? 1 : 0);
            pay.setIsUse(1);
            app.getPayModelDAO().initData(pay, false);
        }
        app.getFrameUtilSharePreferences().saveDataBoolean("switch_clear_table", true);
        startAndLogIn();
    }

    /** 桌台开台点两份鱼一份饭（88 元），在堂食桌台选中它按收银，进入结账页 */
    private OrderInfoData bill(SubbranchTableData seeded) throws Exception {
        SubbranchTableData table = app.getSubbranchTableMap().get(seeded.get_id());
        app.getRestaurantWorker().founding(table, 2, 1, true);
        ArrayList<OrderInfoData> orders = new ArrayList<>();
        orders.add(table.getOrderInfoData());
        ArrayList<OrderDetailData> dishes = new ArrayList<>();
        dishes.add(app.getRestaurantWorker().createOrderDetailDataByProduct(app.getProductDataHashMap().get(fish.get_id()), null, 2, ""));
        dishes.add(app.getRestaurantWorker().createOrderDetailDataByProduct(app.getProductDataHashMap().get(rice.get_id()), null, 1, ""));
        app.getRestaurantWorker().orderSubmit(true, orders, app.getRestaurantWorker().combineOrderDetailList4Order(dishes), true, true);
        idle();
        click(R.id.rb_main_eat);
        GridView grid = activity.findViewById(R.id.gv_eat_table);
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getAdapter().getItem(i) == table) {
                tap(grid, i);
            }
        }
        click(R.id.btn_eat_cashier);
        waitFor("checkout", () -> child() == CheckoutNewFragment.class);
        idle();
        assertEquals("88.00", text(R.id.tv_checkout_should_pay));
        return table.getOrderInfoData();
    }

    /** 结账确认框里的一项，确认后回到堂食桌台 */
    private String confirmCheckout(int field) throws Exception {
        Dialog confirm = ShadowDialog.getLatestDialog();
        String value = shown((TextView) confirm.findViewById(field)).getText().toString();
        click(confirm, R.id.dialog_confirm_btn_confirm);
        waitFor("back to tables", () -> child() == EatFragment.class);
        return value;
    }

    /** 扫码枪逐个字符敲进付款框 */
    private DialogCheckout scan(String code) throws Exception {
        waitFor("pay dialog", () -> activity.getDialogCheckout() != null && activity.getDialogCheckout().isShowing());
        scan((ViewGroup) activity.getDialogCheckout().findViewById(R.id.ll_scanner), code);
        return activity.getDialogCheckout();
    }

    /** 扫码枪逐个字符敲进 box 里的扫码框 */
    private static void scan(ViewGroup box, String code) {
        EditText scanner = (EditText) box.getChildAt(0);
        for (char c : code.toCharArray()) {
            scanner.append(String.valueOf(c));
        }
    }

    /** 云端发来的一帧（连接为登录后的等级 1） */
    private void cloud(int action, String data) throws Exception {
        BrilezoClientWorker worker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
        worker.setLevel(1);
        ClientMessageReader4Internet.getInstance().doWithString(worker, "{\"action\":" + action + ",\"uuid\":\"u" + action + "\",\"data\":" + data + "}");
        idle();
    }

    private OrderTradeData trade(OrderInfoData order) {
        return app.getOrderTradeDAO().findDataById(app.getOrderInfoDAO().findDataById(order.get_id()).getTradeId());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Class<?> child() {
        return activity.getCurrentFragment().getCurrentChildClass();
    }

    /** 支付方式网格里点一种 */
    private void payWith(String payType) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.rv_pay_type);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (app.getPayModelDatas().get(i).getPayType().equals(payType)) {
                click(row(grid, i).findViewById(R.id.ll_background));
                return;
            }
        }
        throw new AssertionError("no pay type " + payType);
    }

    /** 点金额框，用结账键盘输入 */
    private void type(String amount) throws Exception {
        shown(activity.findViewById(R.id.et_amount)).requestFocus();
        keypad(amount);
    }

    /** 结账键盘输入，落在有焦点的框里 */
    private void keypad(String amount) throws Exception {
        View keyboard = activity.findViewById(R.id.keyboard_checkout);
        click(keyboard.findViewById(R.id.keyboard_button_clear));
        keys(keyboard, amount);
    }

    /** 键盘上的“结账”（按键间隔 4 秒） */
    private void enter() throws Exception {
        Thread.sleep(4100);
        click(R.id.btn_calculater_enter);
    }

}
