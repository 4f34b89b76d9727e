package com.drasatro.print.core;

/**
 * 自定义打印机（打印机名为空时使用，如一体机内置打印机）
 */
public interface BrilezoSelfPrinter {

    /**
     * 打印翻译器的结果
     *
     * @return 是否打印成功
     */
    public boolean selfPrint(BrilezoBaseTranslator translator);
}
