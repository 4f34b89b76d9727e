/*
 * Reads a fixed-position ASCII frame, passed as the notification argument, and hands net weight,
 * unit price and total to the subclass's result. Bytes 0-4 hold the weight, 7-11 the price and
 * 14-19 the total, and the bytes between fields are skipped. Each field is trimmed, converted by
 * BrilezoUtilsBigDecimal.getBigDecimal and scaled down: by 1000 for weight and by 100 for the two
 * money fields.
 */
package com.drasatro.utils;

import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;

import java.math.BigDecimal;
import java.util.Observable;
import java.util.Observer;

public abstract class BrilezoScaleObserver implements Observer {
    abstract public void result(BigDecimal netWeight, BigDecimal price, BigDecimal total);

    @Override
    public void update(Observable obs, Object obj) {
        byte[] scaleNum = (byte[]) obj;
        byte[] bNetWeight = new byte[5];//净重字节数组
        byte[] bPrice = new byte[5];//单价字节数组
        byte[] bTotal = new byte[6];//总价字节数组
        int a = 0, b = 0, c = 0;//净重、单价、总价数组的下标变量
        // A frame shorter than 20 bytes leaves the unfilled slots at 0, which trim removes because
        // they fall below the space character.
        for(int i=0;i<scaleNum.length;i++){
            if(i<5){//取得第一组数据
                bNetWeight[a++] = scaleNum[i];
            }else if(i>6 && i<12) {//取得第二组数据
                bPrice[b++] = scaleNum[i];
            }else if(i>13 && i<20){//取得第三组数据
                bTotal[c++] = scaleNum[i];
            }
        }
        String stNetWeight = new String(bNetWeight).trim();
        String stPrice = new String(bPrice).trim();
        String stTotal = new String(bTotal).trim();
        // A weight field reading 1250, scaled down by 1000, gives 1.25.
        BigDecimal netWeight = BrilezoUtilsBigDecimal.getBigDecimal(stNetWeight).divide(BrilezoUtilsBigDecimal.getBigDecimal("1000"));
        BigDecimal price = BrilezoUtilsBigDecimal.getBigDecimal(stPrice).divide(BrilezoUtilsBigDecimal.getBigDecimal("100"));
        BigDecimal total = BrilezoUtilsBigDecimal.getBigDecimal(stTotal).divide(BrilezoUtilsBigDecimal.getBigDecimal("100"));
        result(netWeight, price, total);
    }
}
