/*
 * Manages printing jobs for a set of named printers, queued by a worker that supplies the data and
 * receives the results. open or restart registers each printer name with a busy flag. startPrint
 * sets that flag and submits one task per name to the "printCache" cached pool. The task drains
 * the worker's queue and clears the flag once the queue is empty. printData routes bytes by
 * printer name: an IP goes to the network printer, a blank name goes to the custom printer, and
 * any other name goes to the USB printer on Android or the driver printer elsewhere. getInstance
 * returns null until one of the setInstance methods has been called.
 */
package com.drasatro.print;

import android.app.Activity;

import com.drasatro.print.core.BrilezoBaseTranslator;
import com.drasatro.print.core.BrilezoPrintWorker;
import com.drasatro.print.core.BrilezoSelfPrinter;
import com.drasatro.print.data.BrilezoPrintData;
import com.drasatro.print.printer.BrilezoDriverPrinter;
import com.drasatro.print.printer.BrilezoNetworkPrinter;
import com.drasatro.print.printer.BrilezoUSBPrinter4Android;

import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsNetwork;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 打印管理类
 */
public class BrilezoPrintManager {

    /**
     * 单例
     */
    private static BrilezoPrintManager instance = null;

    /**
     * 是否是安卓系统,默认false
     */
    private boolean isAndroid = false;

    /**
     * Supplies queued print data for each printer name, performs the actual print, and receives
     * each result together with its attachment.
     */
    private BrilezoPrintWorker worker;//打印信息管理者

    private BrilezoSelfPrinter selfPrinter;//自定义打印机

    /**
     * Maps each printer name to a flag that is true while a drain task is running for it;
     * startPrint ignores names missing from this map.
     */
    private HashMap<String, AtomicBoolean> printBooleanMap;

    private BrilezoPrintManager(BrilezoPrintWorker worker) {
        this.worker = worker;
        printBooleanMap = new HashMap<>();
        // Creates the pool that printCache submits to and stop shuts down.
        BrilezoThreadManager.getInstance().createNewCachedPool("printCache");
    }

    /**
     * 设置自定义打印机
     *
     * @param selfPrinter 自定义打印机
     */
    public void setSelfPrinter(BrilezoSelfPrinter selfPrinter) {
        this.selfPrinter = selfPrinter;
    }

    /**
     * 获得自定义打印机
     *
     * @return 自定义打印机
     */
    public BrilezoSelfPrinter getSelfPrinter() {
        return selfPrinter;
    }

    /**
     * 启动模块
     */
    public void open(List<String> names) {
        // Replaces the whole map, so names not in the list are dropped and every listed name
        // starts as not printing.
        printBooleanMap.clear();
        for (String name : names) {
            printBooleanMap.put(name, new AtomicBoolean(false));
        }
    }

    /**
     * 重加载模块
     */
    public void restart(List<String> names) {
        synchronized (printBooleanMap) {
            //添加新加入
            for (String name : names) {
                // Names that already exist keep their current flag, so a drain task that is
                // already running stays marked busy.
                if (!printBooleanMap.containsKey(name)) {
                    printBooleanMap.put(name, new AtomicBoolean(false));
                }
            }
            //剔除已经删除了的
            String[] keys = new String[printBooleanMap.size()];
            // Keys are copied into an array first so that removing entries does not change the key
            // set while it is being iterated.
            printBooleanMap.keySet().toArray(keys);
            for (String key : keys) {
                if (!names.contains(key)) {
                    printBooleanMap.remove(key);
                }
            }
        }
    }

    /**
     * 启动打印
     */
    public void startPrint(final String name) {
        AtomicBoolean atomicBoolean = printBooleanMap.get(name);
        if (atomicBoolean != null) {
            // The check and the set happen under the flag's lock, and the drain task clears the
            // flag under the same lock. If startPrint("A") is called twice, the first call submits
            // a task and the second sees true and returns; the running loop then picks up the
            // newly queued data.
            synchronized (atomicBoolean) {
                boolean isPrinting = atomicBoolean.get();
                if (!isPrinting) {
                    atomicBoolean.set(true);
                    printCache(name);
                }
            }
        }
    }

    /**
     * 缓存打印方法
     */
    private void printCache(final String name) {
        BrilezoThreadManager.getInstance().executeCached("printCache", new Runnable() {
            @Override
            public void run() {
                boolean flag = true;
                while (flag) {
                    BrilezoPrintData cacheData = worker.nextPrintCacheData(name);
                    if (cacheData != null) {
                        worker.onPrintResult(worker.printData(name, cacheData), cacheData.getAttachment());
                        cacheData.getTranslator().clear();//翻译器清理一下，这样好做缓存
                    } else {
                        // The flag is looked up again because restart may have removed the name in
                        // the meantime; in that case there is nothing to clear.
                        AtomicBoolean atomicBoolean = printBooleanMap.get(name);
                        if (atomicBoolean != null) {
                            synchronized (atomicBoolean) {
                                atomicBoolean.set(false);
                            }
                        }
                        flag = false;
                    }
                }
            }
        });
    }

    /**
     * 直连打印机打印翻译器的结果
     */
    public boolean printData(String printerName, BrilezoBaseTranslator translator) {
        boolean result = false;
        try {
            // The IP test comes first, so an IP-shaped name never reaches the custom or local
            // printers.
            if (BrilezoUtilsNetwork.isIp(printerName)) {//网络打印机
                // The translator result is cast to byte[]; if it is not a byte array, the
                // ClassCastException is caught below and false is returned.
                result = BrilezoNetworkPrinter.getInstance().newSend2Printer(printerName, (byte[]) translator.getResult());
            } else {//安卓或者驱动打印机
                // A null or whitespace-only name selects the custom printer; if none has been set,
                // the result stays false.
                if (printerName == null || printerName.trim().isEmpty()) {//若打印机名为空，则使用自定义打印机
                    if (selfPrinter != null) {
                        result = selfPrinter.selfPrint(translator);
                    }
                } else {
                    if (isAndroid) {
                        result = BrilezoUSBPrinter4Android.getInstance().send2Printer(printerName, (byte[]) translator.getResult());
                    } else {
                        result = BrilezoDriverPrinter.getInstance().send2Printer(printerName, (byte[]) translator.getResult());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while printing leaves the result false.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 直连打印机打印字节数据
     */
    public boolean printData(String printerName, byte[] resultArray) {
        boolean result = false;
        try {
            // Unlike the translator variant, this one has no custom-printer branch, and any
            // exception is swallowed without logging.
            if (BrilezoUtilsNetwork.isIp(printerName)) {//网络打印机
                result = BrilezoNetworkPrinter.getInstance().newSend2Printer(printerName, resultArray);
            } else {//安卓或者驱动打印机
                if (isAndroid) {
                    result = BrilezoUSBPrinter4Android.getInstance().send2Printer(printerName, resultArray);
                } else {
                    result = BrilezoDriverPrinter.getInstance().send2Printer(printerName, resultArray);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 停止线程池
     */
    public void stop() {
        // Shuts down the pool that the constructor created.
        BrilezoThreadManager.getInstance().shutDownCachedPool("printCache");
    }

    /**
     * 获得活动的USB设备(主动查找)
     */
    public void checkNewDevice() {
        if (isAndroid) {
            BrilezoUSBPrinter4Android.getInstance().checkNewDevice();
        } else {
            BrilezoDriverPrinter.getInstance().checkNewDevice();
        }
    }

    /**
     * 初始化管理类--驱动打印机环境下使用
     */
    public static BrilezoPrintManager setInstance(BrilezoPrintWorker worker) {
        // Replaces any previous instance, which also asks for a new "printCache" pool, and scans
        // for driver devices immediately.
        instance = new BrilezoPrintManager(worker);
        BrilezoDriverPrinter.getInstance().checkNewDevice();
        instance.isAndroid = false;
        return instance;
    }

    /**
     * 初始化管理类--android环境下使用
     */
    public static BrilezoPrintManager setInstance(BrilezoPrintWorker worker, Activity activity) {
        // Unlike the driver variant, no device scan is done here, so checkNewDevice must be called
        // to look for USB devices.
        instance = new BrilezoPrintManager(worker);
        instance.isAndroid = true;
        return instance;
    }

    /**
     * 获得实例
     *
     * @return 管理类实例
     */
    public static BrilezoPrintManager getInstance() {
        return instance;
    }
}
