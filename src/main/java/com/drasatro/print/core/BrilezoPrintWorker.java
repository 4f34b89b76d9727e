package com.drasatro.print.core;

import com.drasatro.print.BrilezoPrintManager;
import com.drasatro.print.data.BrilezoPrintData;

/**
 * 打印信息管理者：提供打印机的待打印数据，并记录打印结果
 */
public interface BrilezoPrintWorker {

    /**
     * 获取打印机的下一条待打印数据
     *
     * @param name 打印机名（网络打印机为ip）
     * @return 没有待打印数据时返回null，本轮打印结束
     */
    public BrilezoPrintData nextPrintCacheData(String name);

    /**
     * 打印一条数据，默认直连打印机打印翻译器的结果
     */
    public default boolean printData(String name, BrilezoPrintData data) {
        return BrilezoPrintManager.getInstance().printData(name, data.getTranslator());
    }

    /**
     * 打印结果
     *
     * @param result     是否打印成功
     * @param attachment 打印数据的附件
     */
    public void onPrintResult(boolean result, Object attachment);
}
