package info.brilezo.cate.catepadserver.control.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.brilezo.cate.catepadserver.StoreStartTestBase;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.PrintDeviceData;
import info.brilezo.cate.catepadserver.model.table.PrintSettingData;
import info.brilezo.cate.catepadserver.model.table.PrintSwitchData;
import info.brilezo.cate.catepadserver.model.table.PrintTemplateData;
import info.brilezo.cate.catepadserver.model.table.SubbranchSettingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** 门店的网络打印机（127.0.0.1:9100的回环监听）收到厨房单和结账单的ESC/POS数据 */
@RunWith(RobolectricTestRunner.class)
public class PrintCacheHelperTest {

    private static final String IP = "127.0.0.1";
    private static final String KITCHEN = "<print id=\"b\"><b><r a=\"c\"><c f=\"2\">厨房总单</c></r><r a=\"l\"><c>桌台：</c><c n=\"tableName\"/></r></b>"
            + "<b id=\"d\" n=\"dishList\"><d><r a=\"l\"><c n=\"dishName\" l=\"24\" a=\"l\"/><c n=\"count\" l=\"8\" a=\"r\"/></r></d></b></print>";
    private static final String CHECKOUT = "<print id=\"b\"><b><r a=\"c\"><c>结账单</c></r></b>"
            + "<b id=\"d\" n=\"dishList\"><d><r a=\"l\"><c n=\"dishName\" l=\"20\" a=\"l\"/><c n=\"allPrice\" l=\"12\" a=\"r\"/></r></d></b>"
            + "<b><r a=\"l\"><c>应收：</c><c n=\"payableAmount\"/></r></b></print>";

    private MainApplication application;
    private PrintDeviceData printer;

    @Before
    public void seedStore() {
        application = (MainApplication) RuntimeEnvironment.getApplication();
        application.getFrameUtilSharePreferences().saveDataString("subbranch10Number", "101234567");
        application.openDatabase("app1");
        application.getSubbranchSettingDAO().initData(new SubbranchSettingData());
        application.setSubbranchSettingData();
        printer = new PrintDeviceData();
        printer.setName("厨房");
        printer.setIp(IP);
        printer.setInType(1);
        printer.setPrintType(1);
        application.getPrintDeviceDAO().addData(printer);
        printSetting("order", "total_order", KITCHEN);
        printSetting("checkout", "checkout", CHECKOUT);
        application.setPrintControl();
    }

    @Test
    public void kitchenTicketAndReceiptArriveAsEscPos() throws Exception {
        try (ServerSocket printerSocket = new ServerSocket(9100, 10, InetAddress.getByName(IP))) {
            BlockingQueue<String> tickets = StoreStartTestBase.listenAsPrinter(printerSocket);
            OrderInfoData order = order();
            application.getPrintControl().printOrder(order, order.getOrderDetailDatas(), "");
            String kitchen = tickets.poll(10, TimeUnit.SECONDS);
            assertNotNull(kitchen);
            assertTrue(kitchen, kitchen.contains("厨房总单") && kitchen.contains("A1") && kitchen.contains("宫保鸡丁") && kitchen.contains("鱼香肉丝"));

            OrderTradeData trade = new OrderTradeData();
            trade.setTableName("A1");
            trade.setPayableAmount("58.00");
            application.getOrderTradeDAO().addData(trade);
            application.getPrintControl().printCheckout(trade, order, "");
            String receipt = tickets.poll(10, TimeUnit.SECONDS);
            assertNotNull(receipt);
            assertTrue(receipt, receipt.contains("宫保鸡丁") && receipt.contains("40.00") && receipt.contains("58.00"));
            assertTrue(receipt.startsWith("\u001Ba\u0001"));// ESC a 1 居中

            for (int i = 0; i < 50 && application.getPrintCacheDAO().findPrintedCountByIp(IP) < 2; i++) {
                Thread.sleep(100);
            }
            assertEquals(2, application.getPrintCacheDAO().findPrintedCountByIp(IP));
        }
    }

    /** 模板的数字列按格式（%.2f）排；时间列按格式排，超出宽度的部分另起一行 */
    @Test
    public void numberAndTimeColumnsFollowTheirFormat() throws Exception {
        printSetting("checkout", "checkout_format", "<print id=\"b\"><b><r a=\"l\"><c>应收：</c><c n=\"payableAmount\" type=\"number\" format=\"%.2f\"/></r>"
                + "<r a=\"l\"><c n=\"endTime\" type=\"time\" format=\"yyyy-MM-dd HH:mm\" l=\"10\"/></r></b></print>");
        try (ServerSocket printerSocket = new ServerSocket(9100, 10, InetAddress.getByName(IP))) {
            BlockingQueue<String> tickets = StoreStartTestBase.listenAsPrinter(printerSocket);
            OrderInfoData order = order();
            order.setEndTime("2024-05-01 12:30:00");
            OrderTradeData trade = new OrderTradeData();
            trade.setPayableAmount("12.5");
            application.getOrderTradeDAO().addData(trade);
            application.getPrintControl().printCheckout(trade, order, "");
            tickets.poll(10, TimeUnit.SECONDS);// 结账单
            String receipt = tickets.poll(10, TimeUnit.SECONDS);
            assertNotNull(receipt);
            assertTrue(receipt, receipt.contains("12.50") && receipt.contains("2024-05-0") && receipt.contains("1 12:30"));
        }
    }

    @Test
    public void withNoPrinterListeningTheRowStaysUnprinted() throws Exception {
        OrderInfoData order = order();
        application.getPrintControl().printOrder(order, order.getOrderDetailDatas(), "");
        Thread.sleep(1500);
        assertEquals(1, application.getPrintCacheDAO().findPrintingCountByIp(IP));
        assertEquals(0, application.getPrintCacheDAO().findPrintedCountByIp(IP));
        assertEquals(1, application.getPrintControl().getPrinterStatus(IP));// 脱机
    }

    private void printSetting(String actionName, String typeName, String xml) {
        PrintTemplateData template = new PrintTemplateData();
        template.setTypeName(typeName);
        template.setStyleXML(xml);
        application.getPrintTemplateDAO().addData(template);
        PrintSwitchData printSwitch = new PrintSwitchData();
        printSwitch.setActionName(actionName);
        printSwitch.setTypeName(typeName);
        application.getPrintSwitchDAO().addData(printSwitch);
        PrintSettingData setting = new PrintSettingData();
        setting.setTypeName(typeName);
        setting.setDeviceId(printer.get_id());
        setting.setTemplateId(template.get_id());
        setting.setPrintTimes(1);
        application.getPrintSettingDAO().addData(setting);
    }

    private OrderInfoData order() {
        OrderInfoData order = new OrderInfoData();
        order.setTableName("A1");
        application.getOrderInfoDAO().addData(order);
        ArrayList<OrderDetailData> details = new ArrayList<>();
        details.add(detail(order, "宫保鸡丁", 2, "20.00"));
        details.add(detail(order, "鱼香肉丝", 1, "18.00"));
        order.setOrderDetailDatas(details);
        return order;
    }

    private OrderDetailData detail(OrderInfoData order, String name, int count, String price) {
        OrderDetailData detail = new OrderDetailData();
        detail.setOrderId(order.get_id());
        detail.setProductName(name);
        detail.setCount(count);
        detail.setBasePrice(price);
        application.getOrderDetailDAO().addData(detail);
        return detail;
    }
}
