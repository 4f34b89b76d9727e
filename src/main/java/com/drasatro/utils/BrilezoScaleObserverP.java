/*
 * Handles a scale frame only when byte 2 is 'S' (0x53) and ignores all others. It reports the net
 * weight together with a two-character unit taken from bytes 10-11. The weight is read as seven
 * bytes from index 3 when byte 3 is '-', and as six bytes from index 4 otherwise. update is
 * synchronized, so overlapping notifications are parsed one at a time.
 */
package com.drasatro.utils;

import java.math.BigDecimal;
import java.util.Observable;
import java.util.Observer;

public abstract class BrilezoScaleObserverP implements Observer {
    abstract public void result(BigDecimal netWeight, String unit);

    @Override
    public synchronized void update(Observable obs, Object obj) {

        byte[] scaleNum = (byte[]) obj;
        // Frames need at least 12 bytes, since the unit is copied from indexes 10 and 11.
        if(scaleNum[2] == 0x53) {
            byte[] bNetWeight = null;
            if(scaleNum[3] == 0x2D){
                 bNetWeight = new byte[7];//净重字节数组（带负号）
                System.arraycopy(scaleNum, 3, bNetWeight, 0, 7);
            }else{
                bNetWeight = new byte[6];//净重字节数组(不带负号)
                System.arraycopy(scaleNum, 4, bNetWeight, 0, 6);
            }

            byte[] by = new byte[2];//单位字节数组
            System.arraycopy(scaleNum, 10, by, 0, 2);

            String stNetWeight = new String(bNetWeight);
            String s = new String(by);

            // The text must be a valid decimal, e.g. "-12.345" gives -12.345. Padding or other
            // characters make the BigDecimal constructor throw NumberFormatException.
            BigDecimal price = new BigDecimal(stNetWeight); //净重
            result(price, s);
        }
    }
}
