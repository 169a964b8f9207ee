/*
 * Performs addition, subtraction, multiplication and division on Double values through BigDecimal
 * and rounds every result to two decimal places, half up; divide returns a Double and the others
 * return text. Each operand is built from its decimal string, so 0.1 stays exactly 0.1 instead of
 * its binary approximation.
 */
package com.valmetor.im.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/*
金额计算工具类

 */
public class CalcUtils {

    public final static int TYPE_ADD = 0;//加法
    public final static int TYPE_MULTIPLY = 1;//乘法
    public final static int TYPE_DIVIDE = 2;//除法
    public final static int TYPE_SUBTRACT = 3;//减法

    /**
     * decimal 加法
     */
    public static String add(Double a, Double b) {
        return calc(a, b, TYPE_ADD);
    }

    /**
     * decimal 减法
     */
    public static String sub(Double a, Double b) {
        return calc(a, b, TYPE_SUBTRACT);
    }

    /**
     * decimal 乘法
     */
    public static String multiply(Double a, Double b) {
        return calc(a, b, TYPE_MULTIPLY);
    }

    /**
     * BigDecimal 比较大小方法
     *
     */
    public static int compareTo(double a, double b) {
        // Unlike calc, these values are built from the exact binary doubles, so compareTo(0.1 +
        // 0.2, 0.3) returns 1.
        BigDecimal bigA = new BigDecimal(a);
        BigDecimal bigB = new BigDecimal(b);
        return bigA.compareTo(bigB);
    }

    /**
     * decimal 除法
     */
    public static Double divide(Double a, Double b) {
        //保留两位小数，四舍五入。
        return Double.valueOf(calc(a, b, TYPE_DIVIDE));
    }

    private static String calc(Double a, Double b, int type) {
        // A null argument becomes the text null here, which BigDecimal rejects with
        // NumberFormatException.
        BigDecimal db1 = new BigDecimal(String.valueOf(a));
        BigDecimal db2 = new BigDecimal(String.valueOf(b));
        BigDecimal db3 = null;
        switch (type) {
            case TYPE_ADD:
                db3 = db1.add(db2);
                break;
            case TYPE_SUBTRACT:
                db3 = db1.subtract(db2);
                break;
            case TYPE_MULTIPLY:
                db3 = db1.multiply(db2);
                break;
            case TYPE_DIVIDE:

                //保留两位小数，四舍五入
                try {
                    // Exact division throws for a non-terminating result such as 1 / 3, which then
                    // falls back to 0.33; a zero divisor throws again from the fallback.
                    db3 = db1.divide(db2);
                } catch (ArithmeticException e) {
                    db3 = db1.divide(db2, 2, RoundingMode.HALF_UP);//四舍五入，保留2位
                }

                break;
        }
        // Example: multiply(1.25, 1.25) computes 1.5625 and returns 1.56.
        return String.valueOf(db3.setScale(2, RoundingMode.HALF_UP));
    }
}
