/*
 * Prints queue tickets, pre-checkout bills, plain text and raw byte commands through a printer
 * service reached over an Android bound-service interface. sunMiPrinterInitialize starts and binds
 * the service, but only on the matching device model, and returns a new instance. The binder
 * arrives later in onServiceConnected and is stored in a static field shared by every instance; it
 * is null until that callback runs and again after a disconnect. printCheckout runs on the
 * caller's thread, while the other print methods pass their work to
 * BrilezoThreadManager.executeCached and lock on the instance, so one document's commands are not
 * interleaved with another's. Column layouts and font byte commands are fixed in the constructor.
 */
package info.brilezo.cate.catepadserver.control.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.drasatro.print.data.BrilezoTranslateData;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * SUNMI打印机服务，通过IWoyouService发送SUNMI私有的打印指令
 */
public class SunMiPrinter  {

    /**
     * Static so the connection callback and every instance see the same binder. It is null before
     * binding and after a disconnect.
     */
    private static IWoyouService woyouService;

    /**
     * Set by the constructor, so the latest instance replaces the application used by earlier
     * ones. It is used to look up string resources.
     */
    private static MainApplication application;

    /**
     * Dish rows use widths 24+8+8+8 = 48, key/value rows 10+37 = 47, and full-width rows 48.
     */
    private int[] dishColumnWidths;
    private int[] pairColumnWidths;
    private int[] fullColumnWidths;
    /**
     * Each alignment array has one entry per column of its matching width array.
     */
    private int[] dishAlignments;
    private int[] pairAlignments;
    private int[] fullAlignments;
    /**
     * A one-column row holding the separator string from resources, always printed with the
     * full-width layout.
     */
    private String[] lineSeparator;

    // 正常大小字体
    private byte [] normalFontCmd;
    // 倍高倍宽字体
    private byte [] doubleSizeCmd;

    /**
     * 构造函数
     */
    private SunMiPrinter(MainApplication application) {
        SunMiPrinter.application = application;
        dishColumnWidths = new int[]{24, 8, 8, 8};
        pairColumnWidths = new int[]{10, 37};
        fullColumnWidths = new int[]{48};
        dishAlignments = new int[]{0, 1, 1, 1};
        pairAlignments = new int[]{0, 2};
        fullAlignments = new int[]{0};
        lineSeparator = new String[]{application.getString(R.string.label_print_line)};
        // 正常大小字体
        normalFontCmd = new byte[]{0x1D, 0x21, 0};
        // 字体高度和宽度均为2倍
        doubleSizeCmd = new byte[]{0x1D, 0x21, 0x11};
    }

    /**
     * Returns null on any device whose Build.MODEL is not exactly "t1host", so callers must check
     * for null. On a match it starts the service, binds it with BIND_AUTO_CREATE and returns a new
     * instance at once. Binding finishes asynchronously, so print calls made straight away may
     * still find woyouService null. Each call creates another connection and another instance.
     */
    public static SunMiPrinter sunMiPrinterInitialize(MainApplication application) {
        if (Build.MODEL.equals("t1host")){
            ServiceConnection connService = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    woyouService = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // 绑定后会得到实例对象iWoyouService,通过该对象可以对打印机进行操作
                    woyouService = IWoyouService.Stub.asInterface(service);
                }
            };
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            application.startService(intent);
            application.bindService(intent, connService, Context.BIND_AUTO_CREATE);

            SunMiPrinter sunMiPrinter = new SunMiPrinter(application);
            return sunMiPrinter;
        }
        return null;
    }

    /**
     * Sends raw bytes on the caller's thread while holding the instance lock. Returns false if the
     * service is not bound or the remote call fails, and true once the bytes have been handed
     * over.
     */
    public synchronized boolean printCheckout(byte [] bytes){
        // Read once into a local so that a disconnect between the check and the call cannot turn
        // it null.
        IWoyouService service = woyouService;
        if (service == null) {
            return false;
        }
        try {
            service.sendRAWData(bytes, null);
            return true;
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * 打开钱箱
     */
    public void openCashBox() {
        // Runs off the caller's thread and without the instance lock, so the drawer can open while
        // a print job holds the lock. If the service is unbound it does nothing.
        BrilezoThreadManager.getInstance().executeCached(()->{
            IWoyouService service = SunMiPrinter.woyouService;
            if (service == null) {
                return;
            }
            try {
                service.openDrawer(null);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        });
    }

    /**
     * 叫号小票打印
     */
    public void printQueue(BrilezoTranslateData translateData) {
        BrilezoThreadManager.getInstance().executeCached(()->{
            // The lock is held across all copies, so another document cannot be printed between
            // them.
            synchronized (SunMiPrinter.this) {
            try {
                HashMap<String, String> valueHash = translateData.getValueHash();
                // amount is parsed as a decimal long and truncated to int. A value of 0 or below
                // prints nothing.
                int copyNum = Long.valueOf(valueHash.get("amount")).intValue();
                for (int i = 0; i < copyNum; i++) {
                    // Each copy starts with the doubled-font command and a centered header, then
                    // switches back to the normal command before the left-aligned details, so no
                    // font state carries over from the previous copy.
                    SunMiPrinter.woyouService.sendRAWData(doubleSizeCmd, null);
                    SunMiPrinter.woyouService.setAlignment(1, null);
                    SunMiPrinter.woyouService.printText(valueHash.get("subbranchName"), null);
                    SunMiPrinter.woyouService.lineWrap(1, null);
                    SunMiPrinter.woyouService.printText(valueHash.get("code"), null);
                    SunMiPrinter.woyouService.lineWrap(1, null);

                    SunMiPrinter.woyouService.sendRAWData(normalFontCmd, null);
                    SunMiPrinter.woyouService.setAlignment(0, null);
                    SunMiPrinter.woyouService.printColumnsText(lineSeparator, fullColumnWidths, fullAlignments, null);
                    SunMiPrinter.woyouService.printColumnsText(new String[]{application.getResources().getString(R.string.label_queue_table_type_), valueHash.get("tableType")}, pairColumnWidths, pairAlignments, null);
                    SunMiPrinter.woyouService.printColumnsText(new String[]{application.getResources().getString(R.string.label_queue_eat_number_), valueHash.get("peopleCount")}, pairColumnWidths, pairAlignments, null);
                    SunMiPrinter.woyouService.printColumnsText(new String[]{application.getResources().getString(R.string.label_contact_phone_), valueHash.get("phone")}, pairColumnWidths, pairAlignments, null);
                    SunMiPrinter.woyouService.printColumnsText(new String[]{application.getResources().getString(R.string.label_wait_people_count_), valueHash.get("waiteCount")}, pairColumnWidths, pairAlignments, null);
                    // createTime is parsed as a long and formatted as yyyy-MM-dd HH:mm by
                    // FrameUtilDate.
                    SunMiPrinter.woyouService.printColumnsText(new String[]{application.getResources().getString(R.string.label_queue_get_number_time_), FrameUtilDate.date2String(Long.valueOf(valueHash.get("createTime")), "yyyy-MM-dd HH:mm")}, pairColumnWidths, pairAlignments, null);
                    SunMiPrinter.woyouService.printColumnsText(new String[]{application.getResources().getString(R.string.label_other_), ""}, pairColumnWidths, pairAlignments, null);
                    SunMiPrinter.woyouService.printColumnsText(lineSeparator, fullColumnWidths, fullAlignments, null);
                    SunMiPrinter.woyouService.printColumnsText(new String[]{"地址：", valueHash.get("address")}, pairColumnWidths, pairAlignments, null);
                    SunMiPrinter.woyouService.printColumnsText(new String[]{"电话：", valueHash.get("telephone")}, pairColumnWidths, pairAlignments, null);

                    SunMiPrinter.woyouService.setAlignment(1, null);
                    // The QR code is printed centered; a line feed and a cut then finish each
                    // copy.
                    SunMiPrinter.woyouService.printQRCode(valueHash.get("wxQueueUrl"), 6, 0, null);
                    SunMiPrinter.woyouService.lineWrap(1, null);
                    SunMiPrinter.woyouService.cutPaper(null);
                }
            }catch (RemoteException e) {
                // A RemoteException ends the whole loop, so the remaining copies are not printed.
                ThrowableExtension.printStackTrace(e);
            }
            }
        });
    }

    /**
     * 商家预结账单据
     */
    public void printPreCheckout(BrilezoTranslateData translateData) {
        BrilezoThreadManager.getInstance().executeCached(()->{
            synchronized (SunMiPrinter.this) {
            HashMap<String, String> valueHash = translateData.getValueHash();
            // Raw cast. Each entry's value hash is read for dishName, price, count and allPrice.
            ArrayList<BrilezoTranslateData> dishList = (ArrayList) translateData.getValueListHash().get("dishList");
            int copyNum = Long.valueOf(valueHash.get("amount")).intValue();
            // Unlike printQueue, the try is inside the loop and catches any Exception, so a failed
            // copy is logged and the next copy is still attempted.
            for (int i = 0; i < copyNum; i++) {
                try {
                    woyouService.sendRAWData(doubleSizeCmd, null);
                    woyouService.setAlignment(1, null);
                    woyouService.printText(String.format("预结账单(%s)", valueHash.get("tableName")), null);
                    woyouService.lineWrap(1, null);
                    woyouService.sendRAWData(normalFontCmd, null);
                    woyouService.setAlignment(0, null);
                    woyouService.printColumnsText(lineSeparator, fullColumnWidths, fullAlignments, null);
                    woyouService.printColumnsText(
                        new String[]{application.getResources().getString(R.string.label_order_num),
                                     valueHash.get("orderNumber")},
                        pairColumnWidths,
                        pairAlignments,
                        null
                    );
                    woyouService.printColumnsText(
                        new String[]{application.getResources().getString(R.string.label_new_time),
                                     FrameUtilDate.date2String(Long.valueOf(valueHash.get("createTime")),
                                     "yyyy-MM-dd HH:mm")},
                        pairColumnWidths,
                        pairAlignments,
                        null
                    );
                    woyouService.printColumnsText(lineSeparator, fullColumnWidths, fullAlignments, null);

                    //    打印表格表头
                    woyouService.printColumnsText(new String[]{"菜品", "单价", "数量", "金额"}, dishColumnWidths, dishAlignments, null);
                    woyouService.printColumnsText(lineSeparator, fullColumnWidths, fullAlignments, null);

                    for (BrilezoTranslateData dish : dishList) {
                        HashMap<String, String> dishValueHash = dish.getValueHash();
                        woyouService.printColumnsText(new String[]{dishValueHash.get("dishName"), dishValueHash.get("price"), dishValueHash.get("count"), dishValueHash.get("allPrice")}, dishColumnWidths, dishAlignments, null);
                    }
                    // The totals row after this separator uses widths 24, 8, 8 and 7 with the dish
                    // alignments and leaves the unit-price column blank.
                    woyouService.printColumnsText(lineSeparator, fullColumnWidths, fullAlignments, null);

                    //    打印表格小计部分
                    woyouService.printColumnsText(new String[]{"合计：", "", valueHash.get("orderCount"), valueHash.get("totalPrice")}, new int[]{24, 8, 8, 7}, dishAlignments, null);
                    woyouService.printColumnsText(new String[]{"直接优惠：", valueHash.get("orderCoupon")}, pairColumnWidths, pairAlignments, null);
                    woyouService.printColumnsText(new String[]{"折扣优惠：", valueHash.get("orderDiscount")}, pairColumnWidths, pairAlignments, null);
                    woyouService.printColumnsText(new String[]{"优惠总额：", valueHash.get("couponAmount")}, pairColumnWidths, pairAlignments, null);
                    woyouService.printColumnsText(lineSeparator, fullColumnWidths, fullAlignments, null);
                    woyouService.printColumnsText(new String[]{"应收：", valueHash.get("payableAmount")}, pairColumnWidths, pairAlignments, null);

                    // The setting is read again for every copy, at print time.
                    if(MainApplication.getSubbranchSettingData().getOnlineMethod() == 1) { //线上支付
                        woyouService.setAlignment(1, null);
                        woyouService.printQRCode(valueHash.get("payUrl"), 6, 0, null);
                        woyouService.printText("使用微信或支付宝扫一扫快捷支付", null);
                    }

                    // Two line feeds are added before the cut.
                    woyouService.lineWrap(2, null);
                    woyouService.cutPaper(null);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
            }
        });
    }

    /**
     * Runs asynchronously under the instance lock. The message is printed as a single column of
     * width 50 and then the paper is cut.
     */
    public void printText(String message){
        BrilezoThreadManager.getInstance().executeCached(()->{
            synchronized (SunMiPrinter.this) {
            try {
                woyouService.printColumnsText(new String[]{message}, new int[]{50}, new int[]{0}, null);
                woyouService.cutPaper(null);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
            }
        });

    }

    /**
     * Returns a new array holding all of aBytes followed by all of bBytes; lengths 3 and 2 give a
     * 5-byte result.
     */
    private byte [] combineByte(byte [] aBytes,byte [] bBytes){
        byte [] resultByte = new byte[aBytes.length+bBytes.length];
        System.arraycopy(aBytes, 0, resultByte, 0, aBytes.length);
        System.arraycopy(bBytes, 0, resultByte, aBytes.length, bBytes.length);
        return resultByte;
    }

    /**
     * Builds a new three-byte array on every call, so each caller gets its own copy to change.
     */
    public static byte[] setHigh() {
        byte[] result=new byte[3];
        result[0]=0x1B;
        result[1]=0x33;
        result[2]=(byte)100;
        return result;
    }
}
