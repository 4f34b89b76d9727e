/*
 * Turns printing actions into stored print caches and feeds those caches to the print manager's
 * queue. Most ticket methods build template data with data() and pass it to layout(). layout()
 * picks ticket types from the action's print switches, then the printer, template and copy count
 * from each type's print settings, and save() stores the filled template XML for each printer. As
 * the registered BrilezoPrintWorker, nextPrintCacheData() hands out a printer's pending caches one
 * by one, translated into printer bytes. onPrintResult() then marks a cache printed, or flags its
 * printer in failIps so that the next request ends that round. The constructor must run first: it
 * registers this worker, opens the printers and restarts unfinished caches.
 */
package info.brilezo.cate.catepadserver.control.printer;

import android.os.Environment;

import com.drasatro.print.BrilezoPrintManager;
import com.drasatro.print.core.BrilezoBaseTranslator;
import com.drasatro.print.core.BrilezoPrintEngine;
import com.drasatro.print.core.BrilezoPrintWorker;
import com.drasatro.print.data.BrilezoPrintData;
import com.drasatro.print.data.BrilezoTranslateData;
import com.drasatro.print.printer.BrilezoNetworkPrinter;
import com.drasatro.print.printer.BrilezoUSBPrinter4Android;
import com.drasatro.print.translator.BrilezoLabelTranslator;
import com.drasatro.print.translator.BrilezoPosTranslatorAndroid;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.data.MasterAccount;
import info.brilezo.cate.catepadserver.model.data.WxAccount;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberRechargeSettingData;
import info.brilezo.cate.catepadserver.model.table.NotifyData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PrintCacheData;
import info.brilezo.cate.catepadserver.model.table.PrintDeviceData;
import info.brilezo.cate.catepadserver.model.table.PrintSettingData;
import info.brilezo.cate.catepadserver.model.table.PrintSwitchData;
import info.brilezo.cate.catepadserver.model.table.PrintTemplateData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.QueueOrderData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordDetailData;
import info.brilezo.frame.reflection.BrilezoClassParser;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsNetwork;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 打印控制：按门店的打印开关、打印设置和模板排版单据，存为各打印机的打印缓存（print_cache），
 * 并作为打印队列的BrilezoPrintWorker逐条取出缓存翻译成打印指令、记录打印结果
 */
public class PrintCacheHelper implements BrilezoPrintWorker {

    /**
     * Printer state names, indexed by the status code from getPrinterStatus (0 to 2) or
     * getUsbPrinterStatus (0 or 1), for the failure toast.
     */
    private static final String[] STATUS = {"正常", "脱机", "缺纸"};
    /**
     * Template keys that stats() fills from its arguments by position; the first value, startTime,
     * also becomes the cache key.
     */
    private static final String[] STATS_KEYS = {"startTime", "endTime", "openCount", "orderAmount", "peopleCount",
            "privilegeAmount", "unitPrice", "incomeAmount", "eatingTableCount", "eatingOrderAmount", "eatingPeopleCount",
            "eatingPrivilegeAmount", "eatingUnitPrice", "eatingIncomeAmount", "staffName"};

    private MainApplication application;
    /**
     * One engine serves both translate methods: filling a template into XML, and turning cache XML
     * into printer commands.
     */
    private BrilezoPrintEngine engine = BrilezoPrintEngine.createInstance();
    // 本轮打印失败的打印机：停止本轮，缓存留待下次打印
    private Set<String> failIps = Collections.synchronizedSet(new HashSet<>());

    /**
     * Registers this object as the print manager's worker, bound to the main activity, so the
     * queue calls nextPrintCacheData and onPrintResult here.
     */
    public PrintCacheHelper(MainApplication mainApplication) {
        this.application = mainApplication;
        // The built-in printer handler set next reports success only when the built-in printer
        // exists and its printCheckout accepts the translated bytes.
        BrilezoPrintManager manager = BrilezoPrintManager.setInstance(this, mainApplication.getMainActivity());
        // 打印机地址为空的是一体机内置打印机
        manager.setSelfPrinter(translator -> application.getSunMiPrinter() != null
                && application.getSunMiPrinter().printCheckout((byte[]) translator.getResult()));
        // Every configured printer address is opened with the manager before any pending cache is
        // restarted.
        manager.open(application.getPrintDeviceDAO().getAllDeviceIp());
        // 继续打印上次未打完的缓存
        for (String ip : application.getPrintCacheDAO().getDataListHashByIpAndPrinting().keySet()) {
            // The map keys are printer addresses, so each printer with pending caches is started
            // once.
            manager.startPrint(ip);
        }
    }

    //***********************************打印队列***********************************//

    @Override
    public BrilezoPrintData nextPrintCacheData(String ip) {
        // The queue calls this for the next job of printer ip; returning null ends the round for
        // that printer.
        PrintCacheData data;
        // failIps.remove runs first on every pass. If a failure was flagged for ip, it clears the
        // flag and the method returns null, so one failed print stops the round and the next
        // startPrint begins afresh. Otherwise the first pending cache is taken, and the loop ends
        // when none is left.
        while (!failIps.remove(ip) && (data = application.getPrintCacheDAO().findFirstPrintingCacheByIp(ip)) != null) {
            try {
                // The cache itself travels along as the attachment that onPrintResult receives
                // back.
                return new BrilezoPrintData(translate(data), data);
            } catch (Exception e) {// 内容无法解析，记为缺单
                e.printStackTrace();
                // A cache that cannot be translated is marked as failed, so the loop moves on to
                // the next pending cache.
                application.getPrintCacheDAO().updatePrintedFailure(data.get_id());
            }
        }
        return null;
    }

    @Override
    public void onPrintResult(boolean result, Object attachment) {
        // The attachment is the PrintCacheData handed out by nextPrintCacheData.
        PrintCacheData data = (PrintCacheData) attachment;
        if (result) {
            application.getPrintCacheDAO().updatePrinted(data.get_id(), true);
            return;
        }
        // Flagging the address makes the next nextPrintCacheData call for it return null; the
        // cache stays unprinted for a later round.
        failIps.add(data.getIp());
        // An address that is not an IP is treated as a USB device name; either status code indexes
        // STATUS.
        int status = BrilezoUtilsNetwork.isIp(data.getIp()) ? getPrinterStatus(data.getIp()) : getUsbPrinterStatus(data.getIp());
        MainActivity activity = application.getMainActivity();
        // No toast is shown when the main activity is gone, but the failure is still flagged.
        if (activity != null) {
            activity.getFrameToastData().reset().setMessage(String.format("打印机%s(%s)%s，单据未打印，请检查打印机！",
                    data.getPrinterName(), data.getIp(), STATUS[status]));
            activity.showToast();
        }
    }

    /** 缓存内容（填好数据的模板xml）翻译为打印指令，标签打印机用标签指令 */
    private BrilezoBaseTranslator translate(PrintCacheData data) throws Exception {
        PrintDeviceData device = application.getPrintDeviceDAO().findDataByIp(data.getIp());
        // A printer with printType 2 gets the label translator; any other type, or an address with
        // no device record, gets the POS translator.
        BrilezoBaseTranslator translator = device != null && device.getPrintType() == 2 ? new BrilezoLabelTranslator() : new BrilezoPosTranslatorAndroid();
        // The cache content is already filled template XML, so only the command translation is
        // left here.
        return engine.printXmlData(data.getContent(), translator);
    }

    public byte[] getCacheBytes(PrintCacheData printCacheData) throws Exception {
        // printTotalOrderWithoutCache uses this to send bytes outside the queue; translation
        // errors propagate to the caller.
        return (byte[]) translate(printCacheData).getResult();
    }

    /** 重新打印一条缓存 */
    public void printData(PrintCacheData data) {
        // Resetting the printed flag in storage and on the object makes the cache pending again,
        // and starting its printer's queue lets nextPrintCacheData pick it up.
        application.getPrintCacheDAO().updatePrinted(data.get_id(), false);
        data.setPrinted(CateTableData.FALSE);
        BrilezoPrintManager.getInstance().startPrint(data.getIp());
    }

    public void printDataList(ArrayList<PrintCacheData> printCacheDatas) {
        // Each cache restarts its own printer, so one list may span several printers.
        for (PrintCacheData data : printCacheDatas) {
            printData(data);
        }
    }

    /** 网络打印机状态：0正常 1脱机 2缺纸 */
    public int getPrinterStatus(String ip) {
        return BrilezoNetworkPrinter.getInstance().getStatus(ip);
    }

    public int getUsbPrinterStatus(String deviceName) {
        BrilezoUSBPrinter4Android usbPrinter = BrilezoUSBPrinter4Android.getInstance();
        // Returns 0 (normal) when the USB printer exists and reports the device as connected,
        // otherwise 1 (offline), matching the first two STATUS entries.
        return usbPrinter != null && usbPrinter.isConnected(deviceName) ? 0 : 1;
    }

    //***********************************排版与缓存***********************************//

    /**
     * 按打印动作排版：动作的打印开关给出单据类型，每个类型的打印设置给出打印机、模板和联数，每台打印机一张单；
     * 分单（split_order）每道菜一张；设置了出品部门的只打该部门的菜，设置了楼面的只打该楼面的桌台
     *
     * @param ip 指定的打印机（钱箱打印机、选择的打印机），不为空时分单以外的单据只打到该打印机
     */
    private ArrayList<PrintCacheData> layout(String actionName, String key, String tableName, long floorId,
                                             BrilezoTranslateData data, List<OrderDetailData> details, String ip) {
        // Caches are only collected here; callers save them all, filter them first (printOrder) or
        // send them directly (printTotalOrderWithoutCache).
        ArrayList<PrintCacheData> caches = new ArrayList<>();
        // Any exception, such as a non-numeric copies value or a template error, ends the whole
        // layout and returns only the caches built so far.
        try {
            for (PrintSwitchData printSwitch : application.getPrintSwitchDAO().findDataListByActionName(actionName)) {
                String typeName = printSwitch.getTypeName();
                boolean split = "split_order".equals(typeName);
                // An appointed printer applies to every type except split_order, whose tickets
                // always go to each setting's own printer.
                boolean appointed = !split && ip != null && !ip.isEmpty();
                for (PrintSettingData setting : application.getPrintSettingDAO().findDataListByTypeName(typeName)) {
                    // With an appointed address, every setting resolves to that one printer, and
                    // the break below keeps only the first usable setting.
                    PrintDeviceData device = appointed ? application.getPrintDeviceDAO().findDataByIp(ip)
                            : application.getPrintDeviceDAO().findDataById(setting.getDeviceId());
                    PrintTemplateData template = application.getPrintTemplateDAO().findDataById(setting.getTemplateId());
                    // floorId 0 (no known table) skips the floor check; otherwise the setting's
                    // floor list must include the floor, and an empty list means all floors.
                    if (device == null || template == null || floorId != 0 && !contains(setting.getFloorIdList(), floorId)) {
                        continue;
                    }
                    String copies = data.getValueHash().get("copies");
                    // amount = max(printTimes, 1) × copies, with copies defaulting to 1:
                    // printTimes 0 with copies "3" gives 3, and printTimes 2 with no copies gives
                    // 2.
                    int amount = Math.max(setting.getPrintTimes(), 1) * (copies == null ? 1 : Integer.parseInt(copies));
                    // The shared data object is overwritten for each setting and translated at
                    // once, so each cache captures its own amount and printer name.
                    data.getValueHash().put("amount", String.valueOf(amount));
                    data.getValueHash().put("printerName", device.getName());
                    // With no dish list (notify, queue, recharge and similar tickets), each
                    // setting gives one ticket without dishList.
                    if (details == null) {
                        caches.add(cache(actionName, typeName, key, tableName, device, translate(template, data)));
                    } else {
                        ArrayList<BrilezoTranslateData> dishList = new ArrayList<>();
                        for (OrderDetailData detail : details) {
                            // Dishes are filtered by production department only when isNeedMake is
                            // TRUE; otherwise every dish goes on the ticket.
                            if (setting.getIsNeedMake() != CateTableData.TRUE || contains(setting.getPrintMakeList(), detail.getProductMakeId())) {
                                dishList.add(dish(detail));
                            }
                        }
                        // 没有菜品的单据（如没有销售的交班单）也打一张，分单除外
                        for (int i = 0; i < dishList.size() || i == 0 && details.isEmpty() && !split; i++) {
                            // A split ticket gets a one-dish copy of the list; other tickets get
                            // the whole filtered list.
                            data.getValueListHash().put("dishList", split ? new ArrayList<>(dishList.subList(i, i + 1)) : dishList);
                            caches.add(cache(actionName, typeName, key, tableName, device, translate(template, data)));
                            if (!split) {
                                break;
                            }
                        }
                    }
                    // Stops after the first setting that passed the device, template and floor
                    // checks, so the appointed printer gets one set per ticket type.
                    if (appointed) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return caches;
    }

    /** 排版并存入打印缓存，存入即开始打印 */
    private void print(String actionName, String key, String tableName, long floorId,
                       BrilezoTranslateData data, List<OrderDetailData> details, String ip) {
        for (PrintCacheData cache : layout(actionName, key, tableName, floorId, data, details, ip)) {
            save(cache);
        }
    }

    private void save(PrintCacheData cache) {
        application.getPrintCacheDAO().setId(cache);
        application.getPrintCacheDAO().addData(cache);
    }

    private String translate(PrintTemplateData template, BrilezoTranslateData data) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The template XML is fed in as UTF-8 bytes and the filled output is decoded as UTF-8,
        // which keeps the Chinese text intact both ways.
        engine.translate2Stream(new ByteArrayInputStream(template.getStyleXML().getBytes("utf-8")), data, outputStream);
        return outputStream.toString("utf-8");
    }

    private PrintCacheData cache(String actionName, String typeName, String key, String tableName, PrintDeviceData device, String content) {
        // Only fills fields; nothing is stored until save().
        PrintCacheData cache = new PrintCacheData();
        cache.setActionName(actionName);
        cache.setTypeName(typeName);
        cache.setKey(key);
        cache.setIp(device.getIp());
        cache.setPrinterName(device.getName());
        cache.setTableName(tableName);
        cache.setContent(content);
        return cache;
    }

    /** 以逗号等分隔的id列表，空表示全部 */
    private boolean contains(String idList, long id) {
        // Null, or a list with no digits, matches every id. Otherwise the list is split on runs of
        // non-digits and compared as text, so "3,12" matches 12 but not 1; a leading separator
        // only adds an empty entry, which never matches.
        return idList == null || idList.replaceAll("\\D", "").isEmpty()
                || Arrays.asList(idList.split("\\D+")).contains(String.valueOf(id));
    }

    /** 模板数据：门店信息、当前员工、打印时间，再加上各对象的字段 */
    private BrilezoTranslateData data(Object... beans) {
        // Store fields go in first, so any bean passed in overrides a store field with the same
        // name.
        HashMap<String, String> hash = put(new HashMap<>(), application.getSubbranchData());
        // 门店二维码和打印logo：主界面下载到照片目录的本地文件（模板img类型读本地路径）
        for (String key : new String[]{"qrcode", "printLogo"}) {
            // A non-empty qrcode or printLogo is replaced by a local file of the same name: a
            // value ending in logo.png becomes the external storage path, plus the download photo
            // folder, plus "/logo.png".
            if (!hash.getOrDefault(key, "").isEmpty()) {
                hash.put(key, Environment.getExternalStorageDirectory().getAbsolutePath()
                        + application.getString(R.string.folder_download_photo) + "/" + new File(hash.get(key)).getName());
            }
        }
        // Beans are merged in argument order, so later ones win on shared field names; put skips
        // null beans.
        for (Object bean : beans) {
            put(hash, bean);
        }
        StaffAccountData staff = application.getCurrentStaffAccount();
        // staffName and printTime are set last, overriding any bean fields of those names; callers
        // that need another staff name put it afterwards.
        hash.put("staffName", staff == null ? "" : staff.getRealName());
        hash.put("printTime", String.valueOf(System.currentTimeMillis()));
        // The list map starts empty; callers add dishList, payList and similar lists before
        // layout.
        return new BrilezoTranslateData(hash, new HashMap<>());
    }

    /** 对象的文字和数字字段放入模板数据，时间转为毫秒（模板time类型按format格式化） */
    private HashMap<String, String> put(HashMap<String, String> hash, Object bean) {
        if (bean != null) {
            // Only non-static fields whose value is a String or a Number are copied; null values,
            // booleans and other objects are left out.
            for (Field field : BrilezoClassParser.getAllFields(bean.getClass())) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                BrilezoClassParser.openField(field);
                try {
                    Object value = field.get(bean);
                    if (value instanceof String || value instanceof Number) {
                        // Values pass through time(), so date-time strings reach the template as
                        // epoch milliseconds.
                        hash.put(field.getName(), time(String.valueOf(value)));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return hash;
    }

    private String time(String value) {
        // Only a string in exactly yyyy-MM-dd HH:mm:ss form is converted to milliseconds; any
        // other text is returned unchanged.
        return value.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")
                ? String.valueOf(FrameUtilDate.string2LongDate(value, FrameUtilDate.DATE_YMDHMS)) : value;
    }

    private ArrayList<BrilezoTranslateData> list(List<?> beans) {
        ArrayList<BrilezoTranslateData> list = new ArrayList<>();
        for (Object bean : beans) {
            // Each row carries only its own fields, with no nested lists.
            list.add(new BrilezoTranslateData(put(new HashMap<>(), bean), null));
        }
        return list;
    }

    /** 菜品行：菜名（含叫起、做法）、单价、金额 */
    private BrilezoTranslateData dish(OrderDetailData detail) {
        HashMap<String, String> hash = put(new HashMap<>(), detail);
        BigDecimal price = detail.getAmountWithoutPrivilege();
        hash.put("dishName", detail.getSplitOrderTrueName());
        hash.put("price", FrameUtilBigDecimal.bigDecimal2String_2(price));
        // price is the amount before privileges, and allPrice multiplies it by the count, so 12.50
        // × 2 gives 25.00; both are written by bigDecimal2String_2.
        hash.put("allPrice", FrameUtilBigDecimal.bigDecimal2String_2(price.multiply(new BigDecimal(detail.getCount()))));
        return new BrilezoTranslateData(hash, null);
    }

    private ArrayList<OrderDetailData> details(ArrayList<OrderInfoData> orders) {
        ArrayList<OrderDetailData> details = new ArrayList<>();
        for (OrderInfoData order : orders) {
            // The dishes of all orders are concatenated in order.
            details.addAll(order.getOrderDetailDatas());
        }
        return details;
    }

    private long floorId(OrderInfoData order) {
        SubbranchTableData table = application.getSubbranchTableMap().get(order.getTableId());
        // A table missing from the map gives 0, which turns off floor filtering in layout.
        return table == null ? 0 : table.getFloorId();
    }

    private String dutyKey() {
        WorkDutyTimeData duty = application.getCurWorkDutyTimeData();
        // The key is empty when there is no current duty period.
        return duty == null ? "" : String.valueOf(duty.get_id());
    }

    //***********************************单据***********************************//

    /** 订单的单据：订单和结账的字段、付款明细（payList）和菜品，有结账的以结账id为key */
    private void printOrderTicket(String actionName, BrilezoTranslateData data, OrderInfoData order, OrderTradeData trade,
                                  List<OrderDetailData> details, String ip) {
        // Without a trade there is no payList; with one, every payment detail becomes a row named
        // by its pay type.
        if (trade != null) {
            ArrayList<OrderTradeDetailData> payDetails = application.getOrderTradeDetailDAO().findDataByTradeId(trade.get_id());
            ArrayList<BrilezoTranslateData> payList = list(payDetails);
            for (int i = 0; i < payList.size(); i++) {
                // The payList rows come from payDetails in the same order, so index i names row i.
                payList.get(i).getValueHash().put("payName", application.getPayModelDAO().getPayName(payDetails.get(i).getPayType()));
            }
            data.getValueListHash().put("payList", payList);
        }
        // The key is the trade id when there is a trade, otherwise the order id;
        // printCheckoutAgain finds checkout caches by this trade id.
        print(actionName, String.valueOf(trade == null ? order.get_id() : trade.get_id()), order.getTableName(), floorId(order), data, details, ip);
    }

    /** 下单：厨房分单、总单（ip为钱箱打印机） */
    public void printOrder(OrderInfoData order, ArrayList<OrderDetailData> details, String ip) {
        printOrder(order, details, ip, true);
    }

    /** 下单：printTotal为false（设置了不自动打印总单）时只打厨房分单 */
    public void printOrder(OrderInfoData order, ArrayList<OrderDetailData> details, String ip, boolean printTotal) {
        // The caches are laid out without saving, so total_order caches can be dropped when
        // printTotal is false; every other type is saved.
        for (PrintCacheData cache : layout("order", String.valueOf(order.get_id()), order.getTableName(), floorId(order), data(order), details, ip)) {
            if (printTotal || !"total_order".equals(cache.getTypeName())) {
                save(cache);
            }
        }
    }

    /** 线上下单：deviceIp钱箱打印机，printerIp桌台楼面的打印机 */
    public void printOrder(OrderInfoData order, ArrayList<OrderDetailData> details, String deviceIp, String printerIp) {
        // An empty deviceIp falls back to printerIp as the appointed printer.
        printOrderTicket("order", data(order), order, null, details, deviceIp.isEmpty() ? printerIp : deviceIp);
    }

    public void printSplitOrder(OrderInfoData order, ArrayList<OrderDetailData> details, String ip) {
        printOrderTicket("split_order", data(order), order, null, details, ip);
    }

    public void printSelfTakeSplitOrder(OrderInfoData order, ArrayList<OrderDetailData> details, String ip) {
        printOrderTicket("self_take_order", data(order), order, null, details, ip);
    }

    public void printTakeOutOrder(OrderInfoData order, OrderTradeData trade) {
        // An empty ip means no appointed printer, so each setting's own printer is used.
        printTakeOutOrder(order, trade, "");
    }

    public void printTakeOutOrder(OrderInfoData order, OrderTradeData trade, String ip) {
        printOrderTicket("take_out", data(order, trade), order, trade, order.getOrderDetailDatas(), ip);
    }

    public void printSelfTakeCheckout(OrderTradeData trade, OrderInfoData order, String ip) {
        printOrderTicket("self_take_checkout", data(order, trade), order, trade, order.getOrderDetailDatas(), ip);
    }

    /** 结账单 */
    public void printCheckout(OrderTradeData trade, OrderInfoData order, String ip) {
        printOrderTicket("checkout", data(order, trade), order, trade, order.getOrderDetailDatas(), ip);
    }

    /** 结账单（多个订单一起结账，会员结账附带本次积分和余额） */
    public void printCheckout(OrderTradeData trade, ArrayList<OrderInfoData> orders, BigDecimal point, String ip,
                              String remainAmount, MemberInfoData member, CreditUserData creditUser) {
        // Fields merge in the order member, creditUser, first order, trade, so trade fields win;
        // member and creditUser may be null.
        BrilezoTranslateData data = data(member, creditUser, orders.get(0), trade);
        // point and remainAmount are set after data(), so they override any bean fields with the
        // same names.
        data.getValueHash().put("point", FrameUtilBigDecimal.bigDecimal2String_2(point));
        data.getValueHash().put("remainAmount", remainAmount);
        // Order fields, table and floor come from the first order only, while the dishes come from
        // all orders; orders must not be empty.
        printOrderTicket("checkout", data, orders.get(0), trade, details(orders), ip);
    }

    /** 补打结账单：有缓存则重打，没有返回false */
    public boolean printCheckoutAgain(String tradeId) {
        boolean printed = false;
        // Only caches with action checkout are reprinted; other caches sharing the key are left
        // alone.
        for (PrintCacheData data : application.getPrintCacheDAO().findDatasByKey(tradeId)) {
            if ("checkout".equals(data.getActionName())) {
                printData(data);
                printed = true;
            }
        }
        return printed;
    }

    /** 预结账单 */
    public void printPreCheckout(ArrayList<OrderInfoData> orders, BigDecimal allAmount, BigDecimal couponPrivilege,
                                 BigDecimal discountPrivilege, BigDecimal zeroAmount, BigDecimal shouldAmount, String discount, String ip) {
        // orders must not be empty; the first order supplies the key, the table and the floor.
        OrderInfoData order = orders.get(0);
        BrilezoTranslateData data = data(order);
        HashMap<String, String> hash = data.getValueHash();
        hash.put("totalPrice", FrameUtilBigDecimal.bigDecimal2String_2(allAmount));
        hash.put("orderCoupon", FrameUtilBigDecimal.bigDecimal2String_2(couponPrivilege));
        hash.put("orderDiscount", FrameUtilBigDecimal.bigDecimal2String_2(discountPrivilege));
        hash.put("zeroAmount", FrameUtilBigDecimal.bigDecimal2String_2(zeroAmount));
        // couponAmount sums couponPrivilege, discountPrivilege and zeroAmount: 5 + 10 + 0.50 gives
        // 15.50.
        hash.put("couponAmount", FrameUtilBigDecimal.bigDecimal2String_2(couponPrivilege.add(discountPrivilege).add(zeroAmount)));
        hash.put("payableAmount", FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount));
        hash.put("discount", discount);
        print("pre_checkout", String.valueOf(order.get_id()), order.getTableName(), floorId(order), data, details(orders), ip);
    }

    /** 总单：桌台全部订单的菜品，直接打印不存缓存 */
    public void printTotalOrderWithoutCache(ArrayList<OrderInfoData> orders) {
        if (orders.isEmpty()) {
            return;
        }
        OrderInfoData order = orders.get(0);
        // Runs on a cached worker thread. The caches are laid out with no appointed printer and
        // sent straight to each printer, so nothing is stored, and a send that throws is logged
        // and skipped without a retry.
        BrilezoThreadManager.getInstance().executeCached(() -> {
            for (PrintCacheData cache : layout("total_order", String.valueOf(order.get_id()), order.getTableName(),
                    floorId(order), data(order), details(orders), "")) {
                try {
                    BrilezoPrintManager.getInstance().printData(cache.getIp(), getCacheBytes(cache));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 换桌单 */
    public void fastChangeTable(String oldTableName, String newTableName, ArrayList<OrderDetailData> details, String ip) {
        // Carries only store data, staff and print time; there are no order fields.
        BrilezoTranslateData data = data();
        data.getValueHash().put("oldTableName", oldTableName);
        data.getValueHash().put("tableName", newTableName);
        // The new table name serves as both key and table name; floor 0 turns off floor filtering.
        print("change_table", newTableName, newTableName, 0, data, details, ip);
    }

    /** 厨房通知（催菜等） */
    public void printNotify(ArrayList<NotifyData> notifyDatas, OrderInfoData order) {
        BrilezoTranslateData data = data(order);
        // The notifyList rows come from the notify records; with no details, each setting prints
        // one ticket without dishList.
        data.getValueListHash().put("notifyList", list(notifyDatas));
        print("notify", String.valueOf(order.get_id()), order.getTableName(), floorId(order), data, null, "");
    }

    /** 排队取号单 */
    public void startQueue(QueueOrderData queueOrder, String ip) {
        BrilezoTranslateData data = data(queueOrder);
        data.getValueHash().put("code", queueOrder.getCodePrefix() + queueOrder.getCode());
        // Queue tickets have no table and no floor filtering.
        print("queue", String.valueOf(queueOrder.get_id()), "", 0, data, null, ip);
    }

    /** 交班单 */
    public void printOffDuty(WorkRecordData workRecord, ArrayList<OrderDetailData> details) {
        // details may be empty; layout still prints one ticket for each setting.
        print("off_duty", String.valueOf(workRecord.get_id()), "", 0, data(workRecord), details, "");
    }

    /** 交班单：门店汇总和堂食、外卖、自取、预点单各模块的统计 */
    public void newPrintOffDuty(WorkRecordData workRecord, ArrayList<OrderDetailData> details, WorkRecordDetailData subbranch,
                                WorkRecordDetailData eatIn, WorkRecordDetailData takeOut, WorkRecordDetailData selfTake, WorkRecordDetailData book) {
        BrilezoTranslateData data = data(workRecord);
        String[] names = {"subbranch", "eatIn", "takeOut", "selfTake", "book"};
        WorkRecordDetailData[] moduleDatas = {subbranch, eatIn, takeOut, selfTake, book};
        for (int i = 0; i < names.length; i++) {
            // Each present module goes in as a one-row list under its name; null modules are left
            // out, so the template gets no list for them.
            if (moduleDatas[i] != null) {
                data.getValueListHash().put(names[i], list(Collections.singletonList(moduleDatas[i])));
            }
        }
        print("off_duty", String.valueOf(workRecord.get_id()), "", 0, data, details, "");
    }

    /** 多钱箱：各钱箱的交班单 */
    public void printOffDuty4ManyBox(MasterAccount masterAccount, String ip) {
        BrilezoTranslateData data = data(masterAccount);
        data.getValueListHash().put("tradeList", list(masterAccount.getOrderTradeDataArrayList()));
        // Keyed by the current duty period id, which is empty when there is none.
        print("off_duty_cashbox", dutyKey(), "", 0, data, null, ip);
    }

    /** 多钱箱：线上收款汇总的交班单 */
    public void printOffDuty4All(WxAccount wxAccount) {
        print("off_duty_all", dutyKey(), "", 0, data(wxAccount), null, "");
    }

    /** 会员充值（退款）单 */
    public void printMemberRecharge(MemberInfoData member, String time, MemberRechargeSettingData rechargeSetting, String payName, String username) {
        BrilezoTranslateData data = data(rechargeSetting, member);
        // The recharge time is converted to milliseconds when it is in yyyy-MM-dd HH:mm:ss form,
        // and staffName is replaced by the given username.
        data.getValueHash().put("rechargeTime", time(time));
        data.getValueHash().put("payName", payName);
        data.getValueHash().put("staffName", username);
        print("member_recharge", String.valueOf(member.get_id()), "", 0, data, null, "");
    }

    /** 挂账还款单 */
    public void printCreditBack(CreditUserData creditUser, String username, BigDecimal amount, String creditType) {
        BrilezoTranslateData data = data(creditUser);
        data.getValueHash().put("staffName", username);
        data.getValueHash().put("backAmount", FrameUtilBigDecimal.bigDecimal2String_2(amount));
        // The pay name is looked up from creditType.
        data.getValueHash().put("payName", application.getPayModelDAO().getPayName(creditType));
        print("credit_back", String.valueOf(creditUser.get_id()), "", 0, data, null, "");
    }

    /** 堂食统计单，参数依次为STATS_KEYS */
    public void stats(String... values) {
        BrilezoTranslateData data = data();
        // Values map to STATS_KEYS by position, so at most 15 may be given; a fifteenth value
        // replaces the staffName from data().
        for (int i = 0; i < values.length; i++) {
            data.getValueHash().put(STATS_KEYS[i], values[i]);
        }
        // The first value (startTime) is the cache key, so at least one value is needed.
        print("stats", values[0], "", 0, data, null, "");
    }

    /** 商品标签：每个商品一张，打印printCount份 */
    public void printProductLabel(ArrayList<ProductData> products, String createTime, String shelfLife, int printCount) {
        for (ProductData product : products) {
            BrilezoTranslateData data = data(product);
            data.getValueHash().put("labelTime", createTime);
            data.getValueHash().put("shelfLife", shelfLife);
            // copies multiplies each setting's printTimes in layout: printCount 3 with printTimes
            // 1 gives 3.
            data.getValueHash().put("copies", String.valueOf(printCount));
            // One layout per product, keyed by the product id.
            print("label", String.valueOf(product.get_id()), "", 0, data, null, "");
        }
    }

    /** 打开钱箱：内置打印机直接打开，否则向结账打印机发送空内容（翻译为开钱箱指令） */
    public void openCashBox() {
        // The built-in printer takes precedence; no caches are stored when it exists.
        if (application.getSunMiPrinter() != null) {
            application.getSunMiPrinter().openCashBox();
            return;
        }
        // Bypasses the print switches and layout: each checkout setting that has a device gets one
        // empty-content cache, so a printer used by two settings gets two.
        for (PrintSettingData setting : application.getPrintSettingDAO().findDataListByTypeName("checkout")) {
            PrintDeviceData device = application.getPrintDeviceDAO().findDataById(setting.getDeviceId());
            if (device != null) {
                save(cache("open_cash_box", "cash_box", "", "", device, ""));
            }
        }
    }

    /** 打印机测试页 */
    public void devicePrintTest(PrintDeviceData device) {
        // The content is written directly in the cache XML format instead of being filled from a
        // template, so it goes through the same translate path as other caches.
        save(cache("test", "test", "", "", device, String.format(
                "<print><r a=\"c\"><c f=\"2\">打印测试</c></r><r a=\"l\"><c>打印机：%s</c></r><r a=\"l\"><c>地址：%s</c></r><r a=\"l\"><c>时间：%s</c></r></print>",
                device.getName(), device.getIp(), FrameUtilDate.date2String(System.currentTimeMillis(), FrameUtilDate.DATE_YMDHMS))));
    }
}
