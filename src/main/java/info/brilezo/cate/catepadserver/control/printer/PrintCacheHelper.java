package info.brilezo.cate.catepadserver.control.printer;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.PrintCacheData;

import java.util.ArrayList;

public class PrintCacheHelper {

    public PrintCacheHelper(MainApplication mainApplication) {

    }

    public byte[] getCacheBytes(PrintCacheData printCacheData) throws Exception {
        return null;
    }

    public void printData(PrintCacheData data){
    }

    public void printDataList(ArrayList<PrintCacheData> printCacheDatas) {
        for (PrintCacheData data:printCacheDatas) {
            printData(data);
        }
    }
}
