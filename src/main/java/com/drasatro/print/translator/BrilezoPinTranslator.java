/*
 * Adapts the inherited translator: setFont stores a size of 1 or 2, and getResult puts a fixed
 * seven-byte sequence before the inherited result.
 */
package com.drasatro.print.translator;

import com.drasatro.utils.BrilezoPrintHelper;

import info.brilezo.frame.reflection.BrilezoClassParser;
import info.brilezo.frame.utils.BrilezoUtilsArray;

public class BrilezoPinTranslator extends BrilezoPosTranslator {
    @Override
    public void setFont(int size) {
        if (size != 1 && size != 3) {
            this.size = 2;
        } else {
            this.size = 1;
        }
        // The lookup key uses the argument, not the stored field, so size 3 gives getFont_33 while
        // the field holds 1.
        bs = BrilezoUtilsArray.combineArray(bs, (byte[]) BrilezoClassParser.invoke(methodMap.get("getFont_3" + size), BrilezoPrintHelper.getInstance()));
    }

    @Override
    public byte[] getResult() {
        return BrilezoUtilsArray.combineArray(new byte[]{0x1B, 0x33, 0x09,
                0x1C, 0x53, 0x00, 0x00}, super.getResult());
    }
}
