/*
 * Keeps a singleton map from system print-service names to PrintService objects and sends raw byte
 * arrays to a named service as a single print job. checkNewDevice fills the map and must run
 * before send2Printer, or every lookup misses and the send returns false.
 */
package com.drasatro.print.printer;

import java.util.HashMap;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

/**
 * 驱动打印机（非安卓环境）：按系统打印机名把指令原样交给打印服务
 */
public class BrilezoDriverPrinter {

    private static BrilezoDriverPrinter instance = new BrilezoDriverPrinter();

    private HashMap<String, PrintService> printServiceMap = new HashMap<>();

    private BrilezoDriverPrinter() {
    }

    public static BrilezoDriverPrinter getInstance() {
        return instance;
    }

    /**
     * 重新查找系统中的打印机
     */
    public synchronized void checkNewDevice() {
        // Clearing first drops services that are no longer installed; if two services report the
        // same name, the later one keeps the slot.
        printServiceMap.clear();
        for (PrintService printService : PrintServiceLookup.lookupPrintServices(DocFlavor.BYTE_ARRAY.AUTOSENSE, null)) {
            printServiceMap.put(printService.getName(), printService);
        }
    }

    /**
     * Returns false without printing when the name is not in the map. Failures of the print job
     * itself propagate to the caller as exceptions.
     */
    public boolean send2Printer(String printerName, byte[] data) throws Exception {
        PrintService printService = printServiceMap.get(printerName);
        if (printService == null) {
            return false;
        }
        printService.createPrintJob().print(new SimpleDoc(data, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
        return true;
    }
}
