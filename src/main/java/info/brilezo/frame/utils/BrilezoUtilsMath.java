/*
 * Number helpers for display and text input: rounding floats to fixed decimal places, trimming a
 * trailing ".0" from number strings, building strings of random digits, and regex checks that
 * decide whether typed text is an integer or a number with at most two decimals.
 */
package info.brilezo.frame.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrilezoUtilsMath {
    /**
     * Rounds the quotient half-up to one decimal, so 1 and 3 give "0.3" and 4 and 2 give "2.0"; a
     * zero divisor yields Infinity or NaN, which the BigDecimal constructor rejects with
     * NumberFormatException.
     */
    public static String roundMath(float top,float down){
        float actionResult = top/down;
        BigDecimal bigDecimal = new BigDecimal(actionResult);
        return String.valueOf(bigDecimal.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());
    }
    // 按指定格式转换小数位
    public static float decimalMath(String format,float rotation){
        // US symbols keep '.' as the decimal separator so Float.parseFloat can read the text in
        // any default locale; "0.00" with 3.14159 gives 3.14.
        DecimalFormat decimalFormat = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.US));
        return Float.parseFloat(decimalFormat.format(rotation));
    }
    /**
     * 判断字符是否以 ".0" 结尾
     * @param sourceNum 源字符
     */
    public static boolean isLast2StrZero(String sourceNum){
        boolean isLast2StrZero = false;
        if(sourceNum.endsWith(".0")){
            isLast2StrZero = true;
        }
        return isLast2StrZero;
    }

    /**
     * 对于以 ".0" 结尾的数值，去除它们
     * @param sourceNum 源字符
     * @return String
     */
    public static String convertLast2StrZero2String(String sourceNum){
        String resultStr;
        if(isLast2StrZero(sourceNum))//以 ".0" 结尾时，去掉 ".0"
            resultStr = sourceNum.replace(".0","");
        else
            resultStr = sourceNum;

        return resultStr;
    }

    /**
     * 对于以 ".0" 结尾的数值，去除（float）它们
     * @param sourceNum 源数
     * @return String
     */
    public static String convertLast2StrZero2String(float sourceNum){
        // Whole floats render with a trailing ".0", so 3f gives "3.0" and then "3"; exponent forms
        // such as "1.0E10" do not end in ".0" and stay as they are.
        String sourceNumStr =String.valueOf(sourceNum);
        String resultStr;
        if(isLast2StrZero(sourceNumStr))
            resultStr = sourceNumStr.replace(".0","");
        else
            resultStr = String.valueOf(sourceNum);

        return  resultStr;
    }

    /**
     * 向上取整
     */
    public static int toUpNumber(float sourceNum){
        return (int)Math.ceil(sourceNum);
    }

    /**
     * 向下取整
     */
    public static int toDownNumber(float sourceNum){
        return (int)Math.floor(sourceNum);
    }
    /**
     * float 四舍五入
     */
    public static int toRoundNumber(float sourceNum){
        // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2.
        return Math.round(sourceNum);
    }

    /**
     * 实现四舍五入的保留小数位的方法
     * @param x 源数
     * @param places 保留的小数位数
     */
    public static double xround(float x,int places){
        // Scales by 10^places, rounds to a long and scales back: xround(1.25f, 1) goes 12.5, 13,
        // 1.3.
        double sum= Math.round(x*Math.pow(10,places))/Math.pow(10,places);
        return sum;
    }

    /**
     * 产生随机数
     * @param num 数的位数
     */
    public static String randomNum(int num){
        // Each of the num digits is drawn separately from 0–9, so leading zeros are kept, which is
        // why the result is text; num of zero or less gives "".
        String str = "";
        Random random = new Random();
        for(int i = 0;i < num;i++){
            int digit = random.nextInt(10);
            str = str +String.valueOf(digit);
        }
        return  str;
    }
    /**
     * 判断是否是整数 - true:删除；false:继续写入
     */
    public static boolean isNotInteger(String oldValue,String newValue){
        //新值比旧值长（即输入而非删除）且不是整数
        return  ((newValue.length() - oldValue.length()) > 0)
                && (!(isInteger(newValue)));

    }

    /**
     * 判断是否是整数
     */
    public static boolean isInteger(String string){
        if(string.isEmpty())
            return false;
        // The whole string must match an optional minus and one or more digits, so "007" and "-3"
        // pass while "-", "+5" and "1.0" fail.
        Pattern pattern = Pattern.compile("-?[0-9]+");
        Matcher matcher = pattern.matcher(string);
        if(matcher.matches()){
            return true;
        }else {
            return false;
        }
    }
    /**
     * 判断是否是小数和整数的组合(只能是两位小数)，空串返回 true
     */
    public static boolean isNumericOrEmpty(String string){
        if(string.isEmpty())
            return true;
        // Every part of this pattern is optional, so besides "12.5" and "-.75" it accepts "-", "."
        // and "12.", and rejects a third decimal such as "1.234".
        Pattern pattern = Pattern.compile("-?[0-9]*\\.?[0-9]{0,2}");
        Matcher matcher = pattern.matcher(string);
        if(matcher.matches()){
            return true;
        }else {
            return false;
        }
    }


    /**
     * 判断是否是小数和整数的组合(只能是两位小数)
     */
    public static boolean isNumeric(String string){
        // The pattern also matches the empty string, so this check alone makes isNumeric reject ""
        // where isNumericOrEmpty accepts it.
        if(string.isEmpty())
            return false;
        Pattern pattern = Pattern.compile("-?[0-9]*\\.?[0-9]{0,2}");
        Matcher matcher = pattern.matcher(string);
        if(matcher.matches()){
            return true;
        }else {
            return false;
        }
    }

}
