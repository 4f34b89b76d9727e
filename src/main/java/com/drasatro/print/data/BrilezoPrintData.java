/*
 * Holds one translator whose output is already built, together with an opaque attachment.
 * BrilezoPrintWorker prints the translator's output, and the attachment is the value its
 * onPrintResult receives next to the success flag.
 */
package com.drasatro.print.data;

import com.drasatro.print.core.BrilezoBaseTranslator;

/**
 * 一条待打印数据：已翻译好的翻译器和附件（用于记录打印结果）
 */
public class BrilezoPrintData {

    private BrilezoBaseTranslator translator;

    private Object attachment;

    public BrilezoPrintData(BrilezoBaseTranslator translator, Object attachment) {
        this.translator = translator;
        this.attachment = attachment;
    }

    public BrilezoBaseTranslator getTranslator() {
        return translator;
    }

    public Object getAttachment() {
        return attachment;
    }
}
