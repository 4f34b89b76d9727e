/*
 * Exercises the member and credit screens whose data comes from the cloud. After login the test
 * hooks the client's write listener so every outgoing frame lands in sent, and it answers by
 * passing JSON straight to ClientMessageReader4Internet as if the cloud had replied. Each step
 * follows the same order: a UI action, request to wait for the matching outgoing frame, then cloud
 * with the reply, which also idles the main looper so the UI applies it. Printed receipts are read
 * from a local printer socket, and closing the client drives the disconnected paths.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberConsumeDetailFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberDetailFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberFragment;
import info.brilezo.cate.catepadserver.control.socket.ClientMessageReader4Internet;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketConfig;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.core.BrilezoWriteJson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** 会员与挂账：会员数据在云端，每个请求的回复由云端读取器交给界面（客户端连接在替身上，等级1） */
public class MemberJobsTest extends StoreStartTestBase {

    /**
     * Frames are added on the write path and consumed by request; frames that do not match a
     * request are removed from the queue and not seen again.
     */
    private final BlockingQueue<String> sent = new LinkedBlockingQueue<>();

    @Test
    public void searchPageAndAddMembers() throws Exception {
        // The first page reports recordTotal 3 but holds only two rows, so the list asks for page
        // 2, and the reply with 王五 must be appended as the third row.
        openMembers();
        RecyclerView list = activity.findViewById(R.id.rv_member);
        assertEquals("3", text(R.id.tv_member_current_count));
        assertEquals(2, list.getChildCount());
        // 第一页占不满列表：接着请求下一页，回复接在后面
        request(6002, "\"pageCurrent\":2");
        cloud(6002, "{\"page\":{\"pageCurrent\":2,\"recordTotal\":3},\"memberList\":[" + member(3, "王五", "C003") + "]}");
        assertEquals(3, list.getChildCount());
        assertEquals("王五", ((TextView) row(list, 2).findViewById(R.id.tv_member_item_name)).getText().toString());

        // 按手机号查询
        click(R.id.rb_query_with_phone_number);
        // member() gives member 2 the phone 1380000000 followed by 2, so this query targets 李四.
        shown((EditText) activity.findViewById(R.id.et_member_research)).setText("13800000002");
        click(R.id.btn_member_query);
        request(6002, "\"phone\":\"13800000002\"");

        // 添加会员：缺手机号被拒，填全后发 6004
        click(R.id.btn_member_add);
        Dialog add = ShadowDialog.getLatestDialog();
        shown((EditText) add.findViewById(R.id.et_nick_name)).setText("赵六");
        // Confirming with only a name must show the card-number/phone tip; once the phone is
        // filled, 6004 goes out carrying both fields.
        click(add, R.id.btn_add_member_confirm);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.tips_input_card_number_phone_pls)));
        shown((EditText) add.findViewById(R.id.et_phone_number)).setText("13900000004");
        click(add, R.id.btn_add_member_confirm);
        String request = request(6004, "\"name\":\"赵六\"");
        assertTrue(request, request.contains("\"phone\":\"13900000004\""));
        // errCode "0" is the success reply; after the toast the member list is requested again
        // from page 1.
        cloud(6004, "{\"errCode\":\"0\",\"errMsg\":\"\"}");
        assertTrue(ShadowToast.showedToast("操作成功！"));
        request(6002, "\"pageCurrent\":1");

        // 与云端的连接断了：确定只提示断网，对话框和填好的资料留着
        BrilezoSocketMain.getInstance().getClient("client").closeClient();
        click(R.id.btn_member_add);
        add = ShadowDialog.getLatestDialog();
        shown((EditText) add.findViewById(R.id.et_nick_name)).setText("钱七");
        shown((EditText) add.findViewById(R.id.et_phone_number)).setText("13900000005");
        click(add, R.id.btn_add_member_confirm);
        assertEquals("网络断开了！", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
    }

    @Test
    public void rechargeAMemberPrintsTheReceiptAndStoresTheTrade() throws Exception {
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            openMembers();
            // Recharging 100 for member 1 must send 6005 with receiveAmount 100.00; the reply's
            // balance of 170.00 equals the old 50.00 plus 100 paid plus the 20 gift of the
            // setting.
            recharge();
            String request = request(6005, "\"memberId\":\"1\"");
            assertTrue(request, request.contains("\"receiveAmount\":\"100.00\""));
            // replace only touches remainAmount, the one occurrence of 50.00 in the member JSON.
            cloud(6005, "{\"errCode\":\"0\",\"memberInfoData\":" + member(1, "张三", "C001").replace("50.00", "170.00")
                    + ",\"rechargeSettingData\":{\"settingName\":\"充100送20\",\"baseCash\":\"100.00\",\"giftCash\":\"20.00\"}," + TRADE + "}");
            assertEquals("张三：当前余额为170.00元", confirmMessage());
            assertTrue(ticket(tickets, "会员充值单").contains("余额：170.00"));
            // The trade from the reply is saved locally with isUpload 0, under the current work
            // record, with its one cash detail.
            OrderTradeData trade = app.getOrderTradeDAO().findDataById(TRADE_ID);
            assertEquals(0, trade.getIsUpload());
            assertEquals(app.getCurWorkRecordData().get_id(), trade.getWorkRecordId());
            assertEquals(1, app.getOrderTradeDetailDAO().findDataByTradeId(TRADE_ID).size());
            // 充值后会员页重新要第一页
            firstPage();

            // 与云端的连接断了（确定键防连击间隔1秒）
            BrilezoSocketMain.getInstance().getClient("client").closeClient();
            Thread.sleep(1000);
            // A second recharge after the disconnect must end in the failure message of the
            // confirm box.
            recharge();
            assertEquals("网络断开了！充值失败！", confirmMessage());
        }
    }

    @Test
    public void memberDetailEditPasswordLossCardsWalletHistoryAndRefund() throws Exception {
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            openMembers();
            // A local recharge trade with TRADE_ID is saved first, so the refund later has a row
            // to act on.
            OrderTradeData recharged = new OrderTradeData();
            recharged.set_id(TRADE_ID);
            recharged.setModuleKey("recharge");
            app.getOrderTradeDAO().initData(recharged, false);
            openDetail();
            assertEquals("张三", text(R.id.tv_member_detail_name));
            assertEquals("金卡", text(R.id.tv_member_detail_rank));
            // 50.00 is the remainAmount every member() record carries.
            assertEquals("50.00", text(R.id.tv_member_detail_wallet));
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_member_detail_consume_record)).getChildCount());

            // 编辑
            click(R.id.iv_member_detail_edit);
            Dialog edit = ShadowDialog.getLatestDialog();
            shown((EditText) edit.findViewById(R.id.et_edit_nick_name)).setText("张三丰");
            // Editing sends 6004 with the new name; after the success reply the member is
            // requested again with 6007.
            click(edit, R.id.btn_add_member_edit_confirm);
            request(6004, "\"name\":\"张三丰\"");
            cloud(6004, "{\"errCode\":\"0\",\"errMsg\":\"\"}");
            assertTrue(ShadowToast.showedToast("操作成功！"));
            request(6007, "\"memberId\":\"1\"");
            // 重置支付密码
            click(R.id.btn_member_reset_password);
            Dialog password = ShadowDialog.getLatestDialog();
            // The password is not sent as typed: the 6004 frame must contain the MD5 of the
            // password followed by the app's MD5 key.
            shown((EditText) password.findViewById(R.id.et_password)).setText("666666");
            shown((EditText) password.findViewById(R.id.et_password_sure)).setText("666666");
            click(password, R.id.btn_confirm);
            request(6004, FrameUtilMD5.getMD5Code("666666" + app.getMD5Key()));

            // 微信会员还没有实体卡：发卡（6013），录卡号，读卡器读芯片号
            click(R.id.btn_member_grant_card);
            Dialog card = ShadowDialog.getLatestDialog();
            shown((EditText) card.findViewById(R.id.et_entity_card_num)).setText("C100");
            // Tapping the status opens a reader dialog; swipeCard types the chip number, and the
            // status text is polled until it reports success before confirming.
            click(card, R.id.tv_read_card_status);
            swipeCard(ShadowDialog.getLatestDialog(), "0012345678");
            waitFor("chip read", () -> ((TextView) card.findViewById(R.id.tv_read_card_status)).getText().toString().equals(app.getString(R.string.tips_read_card_success_1)));
            click(card, R.id.btn_add_new_entity_card_confirm);
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            // Issuing must send 6013 with both the chip number and the card number C100.
            String request = request(6013, "\"chipNumber\":\"0012345678\"");
            assertTrue(request, request.contains("\"cardNumber\":\"C100\""));
            cloud(6013, "{\"errCode\":\"0\",\"errMsg\":\"发卡成功\",\"memberData\":" + member(1, "张三", "C100") + "}");
            assertTrue(ShadowToast.showedToast("发卡成功"));
            // 或绑定已有的实体卡（6014）：先查这张卡的会员，核对后绑定
            click(R.id.btn_member_bind_card);
            Dialog bind = ShadowDialog.getLatestDialog();
            shown((EditText) bind.findViewById(R.id.et_entity_card_num)).setText("C009");
            click(bind, R.id.btn_add_new_entity_card_confirm);
            // Binding first looks the card up with 6007; the reply names 实体卡 as its holder, and
            // two confirms then send 6014 for C009.
            request(6007, "\"cardNumber\":\"C009\"");
            cloud(6007, "{\"username\":\"manager\",\"memberList\":[" + member(9, "实体卡", "C009") + "]}");
            click(ShadowDialog.getLatestDialog(), R.id.btn_confirm);
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            request(6014, "\"cardNumber\":\"C009\"");
            cloud(6014, "{\"errCode\":\"0\",\"errMsg\":\"绑定成功\",\"memberData\":" + member(1, "张三", "C009") + "}");
            assertTrue(ShadowToast.showedToast("绑定成功"));
            // reload repeats the detail requests with card C009, so the page shows the bound card
            // number.
            reload("C009");
            assertEquals("C009", text(R.id.tv_member_detail_number));
            // 有卡后可挂失
            click(R.id.btn_member_report_loss);
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            // Reporting the loss sends 6004 with cardStatus 3.
            request(6004, "\"cardStatus\":\"3\"");

            // 撤销一笔充值（6008），有 eat_member_pay_cancel 权限
            click(row((RecyclerView) activity.findViewById(R.id.rv_member_detail_recharge_record), 0));
            click(R.id.btn_refund);
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            request = request(6008, "\"tradeId\":" + TRADE_ID);
            assertTrue(request, request.contains("\"recordId\":12"));
            cloud(6008, "{\"errCode\":\"0\",\"payCash\":\"100.00\",\"giftCash\":\"20.00\",\"memberInfoData\":" + member(1, "张三", "C009")
                    + ",\"tradeData\":{\"_id\":" + TRADE_ID + ",\"isDelete\":1},\"cashDetailList\":[]}");
            assertTrue(ShadowToast.showedToast("操作成功"));
            // After the reply marks the trade isDelete 1, the row must still exist while
            // findDataById returns null, and the refund receipt prints 退款 as its pay name.
            assertTrue(app.getOrderTradeDAO().exist(TRADE_ID));
            assertNull(app.getOrderTradeDAO().findDataById(TRADE_ID));
            assertTrue(ticket(tickets, "会员充值单").contains("方式：退款"));

            // 断网时编辑：确定只提示断网，对话框留着
            BrilezoSocketMain.getInstance().getClient("client").closeClient();
            click(R.id.iv_member_detail_edit);
            edit = ShadowDialog.getLatestDialog();
            // The edit is confirmed unchanged; only the disconnect toast appears, and the dialog
            // stays shown.
            click(edit, R.id.btn_add_member_edit_confirm);
            assertTrue(ShadowToast.showedToast("网络断开了！"));
            assertTrue(edit.isShowing());
        }
    }

    @Test
    public void spendingDetailAdvancedSearchAndHangUpRecords() throws Exception {
        openMembers();
        // 高级查询（子页面）
        click(R.id.btn_advanced_query);
        // The advanced-query page asks for page 1 on opening; the name 李 is sent next, and one
        // result row is shown.
        request(6002, "\"pageCurrent\":1");
        shown((EditText) activity.findViewById(R.id.et_member_advanced_query_name)).setText("李");
        click(R.id.btn_advanced_member_query);
        request(6002, "\"name\":\"李\"");
        cloud(6002, "{\"page\":{\"pageCurrent\":1,\"recordTotal\":1},\"memberList\":[" + member(2, "李四", "C002") + "]}");
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_advanced_query_member_data)).getChildCount());
        click(R.id.btn_advanced_query_member_back);

        // 挂账记录，撤销挂账
        click(R.id.btn_member_hand_up_record);
        // The list is polled until two rows show; the delete asks for confirmation, and the dialog
        // closes once it is confirmed.
        waitFor("hang-up records", () -> ((RecyclerView) activity.findViewById(R.id.rv_member_hand_up_people)).getChildCount() == 2);
        click(R.id.btn_member_hand_up_delete);
        Dialog writeOff = ShadowDialog.getLatestDialog();
        assertEquals("是否确认撤销该挂账记录？", confirmMessage());
        click(writeOff, R.id.dialog_confirm_btn_confirm);
        assertFalse(writeOff.isShowing());
        click(R.id.btn_member_hand_up_back);
        // Going back to the member page reloads page 1.
        firstPage();

        // 消费明细（6010）
        openDetail();
        click(row((RecyclerView) activity.findViewById(R.id.rv_member_detail_consume_record), 0));
        waitFor("spending detail", () -> activity.getCurrentFragmentClass() == MemberConsumeDetailFragment.class);
        // 5001 is the tradeId of the consume record that reload returned, so opening that record
        // asks 6010 for it.
        request(6010, "\"tradeId\":\"5001\"");
        cloud(6010, "{\"tradeData\":{\"_id\":5001,\"payableAmount\":\"38.00\",\"incomeAmount\":\"38.00\",\"payTypeList\":\"member_wallet\"},"
                + "\"orderData\":{\"_id\":5001,\"tableName\":\"A1\",\"peopleCount\":2},"
                + "\"orderDetailList\":[{\"_id\":5001,\"productName\":\"清蒸鲈鱼\",\"count\":1,\"allPrice\":\"38.00\"}]}");
        assertEquals("A1", text(R.id.tv_member_detail_table_name));
        assertEquals("38.00", text(R.id.tv_member_detail_should_pay));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_member_order_detail)).getChildCount());
    }

    @Test
    public void creditCustomerRepaysByCash() throws Exception {
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            openMembers();
            // A credit-back template is stored as setting 12, with the backAmount field the
            // receipt is checked for.
            printSetting(12, "credit_back", "credit_back", "<print id=\"b\"><b><r a=\"c\"><c f=\"2\">挂账还款单</c></r><r a=\"l\"><c>还款人：</c><c n=\"username\"/></r>"
                    + "<r a=\"l\"><c>还款：</c><c n=\"backAmount\"/></r></b></print>");
            CreditUserData customer = creditCustomer();

            click(R.id.btn_credit_users);
            RecyclerView users = activity.findViewById(R.id.rv_credit_user);
            waitFor("credit customers", () -> users.getChildCount() == 1);
            // The customer owes 150.00; repaying 80 must leave 150 - 80 = 70 shown, a stored
            // repaid total of 130.00, and one cash record of 80.00.
            assertEquals("￥150.00", ((TextView) row(users, 0).findViewById(R.id.tv_credit_pay)).getText().toString());
            click(row(users, 0).findViewById(R.id.btn_credit));
            Dialog back = ShadowDialog.getLatestDialog();
            shown((EditText) back.findViewById(R.id.et_credit)).setText("80");
            click(back, R.id.btn_dialog_confirm);
            assertTrue(confirmMessage().contains("还款金额：￥80"));
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            assertTrue(ShadowToast.showedToast("还款成功！"));
            assertEquals("130.00", app.getCreditUserDAO().findDataById(customer.get_id()).getCreditBackAmount());
            CreditRecordData record = app.getCreditRecordDAO().findDataByUserId(customer.get_id(), 1).get(0);
            assertEquals("80.00", record.getAmount());
            assertEquals("cash", app.getOrderTradeDAO().findDataById(record.getTradeId()).getPayTypeList());
            assertTrue(ticket(tickets, "挂账还款单").contains("还款：80.00"));
            // The row text is polled because the list refreshes after the toast; the same cell is
            // then read again through row.
            waitFor("list refreshed", () -> ((TextView) users.getChildAt(0).findViewById(R.id.tv_credit_pay)).getText().toString().equals("￥70.00"));
            assertEquals("￥70.00", ((TextView) row(users, 0).findViewById(R.id.tv_credit_pay)).getText().toString());
        }
    }

    /** 在班员工登录，客户端连上替身后等级置1（设备登录被拒），记下发往云端的每帧，进入会员页，云端回第一页 */
    private void openMembers() throws Exception {
        // Grants recharge, card and pay-cancel rights, then seeds one recharge setting (充100送20)
        // and a recharge receipt template before login.
        seed(true, 1, "member_recharge", "member_add_card", "eat_member_pay_cancel");
        seedShop();
        goldLevel();
        MemberRechargeSettingData recharge = new MemberRechargeSettingData();
        recharge.set_id(1080000000001L);
        recharge.setSettingName("充100送20");
        recharge.setBaseCash("100.00");
        recharge.setGiftCash("20.00");
        recharge.setDiscount("1.00");
        app.getMemberRechargeSettingDAO().initData(recharge, false);
        printSetting(11, "member_recharge", "member_recharge", "<print id=\"b\"><b><r a=\"c\"><c f=\"2\">会员充值单</c></r><r a=\"l\"><c>会员：</c><c n=\"name\"/></r>"
                + "<r a=\"l\"><c>余额：</c><c n=\"remainAmount\"/></r><r a=\"l\"><c>方式：</c><c n=\"payName\"/></r></b></print>");
        startAndLogIn();
        // The client is fetched only after the app reports the cloud connection, and the hook is
        // installed on it after this wait.
        waitFor("cloud", () -> app.isServerConnect());
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        client.getWorker().setLevel(1);
        // The listener records the frame as JSON and then calls super, so the frame is still
        // written out.
        client.setWriteListener(new BrilezoWriteJson<BrilezoClientWorker>() {
            @Override
            public void doWithJson(BrilezoClientWorker worker, BrilezoSocketData<?> data, BrilezoSocketConfig config) {
                sent.add(JSON.toJSONString(data));
                super.doWithJson(worker, data, config);
            }
        });
        click(R.id.rb_main_member);
        // The member fragment is found by its class-name tag; firstPage then answers its first
        // request.
        waitFor("members", () -> activity.findFragmentByTag(MemberFragment.class.getName()) != null);
        firstPage();
    }

    /** 会员页向云端要第一页（6002），云端回两个会员 */
    private void firstPage() throws Exception {
        request(6002, "\"pageCurrent\":1");
        // recordTotal 3 with only two members is what makes the list ask for page 2 in
        // searchPageAndAddMembers.
        cloud(6002, "{\"page\":{\"pageCurrent\":1,\"recordTotal\":3},\"memberList\":[" + member(1, "张三", "C001") + "," + member(2, "李四", "C002") + "]}");
    }

    /** 第一个会员（未领实体卡的微信会员）的详情（顶层页面） */
    private void openDetail() throws Exception {
        // The first row's detail button opens member 1, and reload with an empty card gives that
        // member no card.
        click(row((RecyclerView) activity.findViewById(R.id.rv_member), 0).findViewById(R.id.btn_member_item_check_detail));
        waitFor("detail", () -> activity.getCurrentFragmentClass() == MemberDetailFragment.class);
        reload("");
    }

    /** 详情页重新向云端要会员（6007），再要消费、充值记录（6003）后刷新 */
    private void reload(String card) throws Exception {
        // 6003 is answered twice, first with a consume record (type 2, trade 5001) and then a
        // recharge record (type 1, _id 12, TRADE_ID); each reply's search section says which list
        // it fills.
        request(6007, "\"memberId\":\"1\"");
        cloud(6007, "{\"username\":\"manager\",\"memberList\":[" + member(1, "张三", card) + "]}");
        request(6003, "\"recordType\":\"2\"");
        cloud(6003, "{\"page\":{\"pageCurrent\":1,\"recordTotal\":1},\"search\":{\"memberId\":\"1\",\"recordType\":\"2\"},"
                + "\"walletRecordList\":[{\"_id\":11,\"tradeId\":5001,\"payCash\":\"38.00\",\"recordType\":2,\"fromType\":1}]}");
        cloud(6003, "{\"page\":{\"pageCurrent\":1,\"recordTotal\":1},\"search\":{\"memberId\":\"1\",\"recordType\":\"1\"},"
                + "\"walletRecordList\":[{\"_id\":12,\"tradeId\":" + TRADE_ID + ",\"payCash\":\"100.00\",\"giftCash\":\"20.00\",\"recordType\":1,\"fromType\":1}]}");
    }

    /** 读卡器像键盘一样逐位输入卡号 */
    private static void swipeCard(Dialog dialog, String code) {
        // The reader field is the first child of ll_background, and appending one character at a
        // time lets it react to each keystroke.
        EditText reader = (EditText) ((ViewGroup) dialog.findViewById(R.id.ll_background)).getChildAt(0);
        for (char c : code.toCharArray()) {
            reader.append(String.valueOf(c));
        }
    }

    /** 选第一个会员，收100元，确认充值 */
    private void recharge() throws Exception {
        click(row((RecyclerView) activity.findViewById(R.id.rv_member), 0));
        View keyboard = activity.findViewById(R.id.keyboard_member_recharge);
        // Keys 100 then enter on the recharge keyboard, then the confirm dialog's button.
        click(keyboard.findViewById(R.id.btn_calculater_100));
        click(keyboard.findViewById(R.id.btn_calculater_enter));
        click(ShadowDialog.getLatestDialog(), R.id.btn_confirm);
    }

    /** 云端的充值流水和现金明细 */
    private static final long TRADE_ID = 1089000000001L;
    /**
     * The trade and its single cash detail share TRADE_ID; this fragment is spliced into the 6005
     * reply.
     */
    private static final String TRADE = "\"tradeData\":{\"_id\":" + TRADE_ID + ",\"moduleKey\":\"recharge\",\"payTypeList\":\"cash\",\"paidAmount\":\"100.00\"},"
            + "\"cashDetailList\":[{\"_id\":" + TRADE_ID + ",\"tradeId\":" + TRADE_ID + ",\"payType\":\"cash\",\"amount\":\"100.00\"}]";

    /** 发往云端的某个请求（含 part 的第一帧） */
    private String request(int action, String part) throws InterruptedException {
        // Polls sent in 50 ms steps for up to 5 seconds, idling the main looper by 50 ms whenever
        // nothing arrived so UI code that sends can run. A match needs "action":N followed by a
        // comma, so 6002 cannot match a longer number such as 60021, plus part anywhere in the
        // frame; every other frame goes into skipped for the failure message.
        StringBuilder skipped = new StringBuilder();
        for (long deadline = System.currentTimeMillis() + 5000; System.currentTimeMillis() < deadline; ) {
            String frame = sent.poll(50, TimeUnit.MILLISECONDS);
            if (frame == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else if (frame.contains("\"action\":" + action + ",") && frame.contains(part)) {
                return frame;
            } else {
                skipped.append(frame).append('\n');
            }
        }
        throw new AssertionError("no " + action + " request with " + part + ", sent:\n" + skipped);
    }

    private void cloud(int action, String data) throws Exception {
        // The envelope carries the action, a uuid of u plus the action number, and the data, and
        // is handed to a new reader on the client's worker; idle then lets the UI process the
        // reply.
        new ClientMessageReader4Internet(app).doWithString(BrilezoSocketMain.getInstance().getClient("client").getWorker(),
                "{\"action\":" + action + ",\"uuid\":\"u" + action + "\",\"data\":" + data + "}");
        idle();
    }

    private static String member(long id, String name, String card) {
        // The phone is 1380000000 followed by the id, so id 2 gives 13800000002; only member 1
        // gets wxUserId 5, all others 0; every member has remainAmount 50.00.
        return "{\"_id\":" + id + ",\"name\":\"" + name + "\",\"phone\":\"1380000000" + id + "\",\"cardNumber\":\"" + card
                + "\",\"wxUserId\":" + (id == 1 ? 5 : 0) + ",\"memberLevelId\":1080000000001,\"remainAmount\":\"50.00\",\"updateTime\":\"2024-05-01 12:00:00\"}";
    }

    /** 最新的确认框的提示 */
    private static String confirmMessage() {
        // Reads the message view of the newest dialog, which must be a confirm box holding
        // tv_dialog_confirm_message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm_message)).getText().toString();
    }

    private String text(int id) {
        // Returns an empty string when the view is not in the current layout, so a missing page
        // fails on the compared value rather than with an exception.
        View view = activity.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
