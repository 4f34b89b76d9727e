package info.brilezo.baseframework.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

public class FrameUtilMath {

    /**
     * 获取四舍五入后保留一位小数的浮点数
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 四舍五入后保留一位小数的浮点数
     */
    public static String roundMath(float dividend, float divisor) {
        float actionResult = dividend / divisor;
        // new BigDecimal takes the exact binary value, so 0.35f (0.3499999940...) rounds to 0.3. A
        // zero divisor yields Infinity or NaN, which throws NumberFormatException.
        return String.valueOf(new BigDecimal(actionResult).setScale(1, RoundingMode.HALF_UP).floatValue());
    }

    /**
     * 按格式保留小数位数
     *
     * @param decimals 格式
     * @param source   操作原数
     * @return 操作结果
     */
    public static float decimalMath(String decimals, float source) {
        // Locale.US fixes '.' as the separator so parseFloat accepts the output. Rounding is
        // HALF_EVEN, and a grouping pattern produces commas that parseFloat rejects.
        DecimalFormat decimalFormat = new DecimalFormat(decimals, DecimalFormatSymbols.getInstance(Locale.US));
        return Float.parseFloat(decimalFormat.format(source));//创建新的float类型数字
    }

    /**
     * 判断字符串的最后两个字符是否为.0
     *
     * @param sourceNum 需判断的原字符串
     * @return 判断结果
     */
    public static boolean isLast2StrZero(String sourceNum) {
        boolean result = false;
        if (sourceNum.endsWith(".0")) {
            result = true;
        }
        return result;
    }

    /**
     * 转换0.0样式的小数字符串为0
     *
     * @param sourceNum 原小数字符串
     * @return 转换结果
     */
    public static String convertLast2StrZero2String(String sourceNum) {
        String resultStr = sourceNum;
        if (isLast2StrZero(sourceNum)) {
            resultStr = sourceNum.replace(".0", "");
        }
        return resultStr;
    }

    /**
     * 转换0.0样式的小数为0
     *
     * @param sourceNum 原小数
     * @return 转换结果
     */
    public static String convertLast2StrZero2String(float sourceNum) {
        String sourceNumStr = String.valueOf(sourceNum);
        String resultStr;
        // Scientific forms such as 1.0E10 do not end in ".0" and are returned unchanged.
        if (isLast2StrZero(sourceNumStr)) {
            resultStr = sourceNumStr.replace(".0", "");
        } else {
            resultStr = String.valueOf(sourceNum);
        }
        return resultStr;
    }

    /**
     * 向上取整
     *
     * @param sourceNum 小数
     * @return 向上取整结果
     */
    public static int toUpNumber(float sourceNum) {
        // The int cast saturates at Integer.MIN_VALUE and MAX_VALUE and turns NaN into 0.
        return (int) Math.ceil(sourceNum);
    }

    /**
     * 向下取整
     *
     * @param sourceNum 小数
     * @return 向下取整结果
     */
    public static int toDownNumber(float sourceNum) {
        return (int) Math.floor(sourceNum);
    }

    /**
     * 四舍五入
     *
     * @param sourceNum 小数
     * @return 四舍五入后的结果
     */
    public static int toRoundNumber(float sourceNum) {
        // Halves round toward positive infinity: 2.5f gives 3 and -2.5f gives -2.
        return Math.round(sourceNum);
    }

    /**
     * 保留小数位数（浮点类型）
     *
     * @param x 原数字
     * @param num 保留位数（num >= 0）
     * @return  保留位数后的数字
     */
    public static double xround(float x, int num) {

        // The float's binary value is kept, so xround(2.675f, 2) gives 2.67.
        return (double) Math.round(x * Math.pow(10,num)) / Math.pow(10,num);
    }

    /**
     * 随机返回字符串类型数字
     *
     * @param length 需要的随机数长度
     * @return 结果
     */
    public static String randomNum(int length) {
        Random random = new Random();
        String res = "";
        for (int i = 0; i < length; i++) {
            // The result may start with 0 and has exactly length digits; it is empty when length
            // <= 0.
            res += String.valueOf(random.nextInt(10));
        }
        return res;
    }
}
