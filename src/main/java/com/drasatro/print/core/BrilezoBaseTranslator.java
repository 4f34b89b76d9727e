package com.drasatro.print.core;

/**
 * 定义了一个翻译打印数据的统一接口
 */
public interface BrilezoBaseTranslator {
    /**
     * 当遇到xml中可以打开钱箱的地方则会调用此函数
     */
    public void openCashbox();

    /**
     * 翻译器的结果进行获取
     *
     * @return result
     */
    public Object getResult();

    /**
     * 是否是标签
     */
    public boolean isLabel();

    /**
     * 清空翻译内容
     */
    public void clear();
}
