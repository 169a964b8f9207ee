/*
 * Filters typed text into a non-negative amount no greater than 999.99, with limits on the digits
 * after the point. filter returns the text that replaces dest's range dstart..dend. Returning the
 * source accepts the edit, returning "" drops the insertion, and returning
 * dest.subSequence(dstart, dend) keeps the old text. Checks run in this order: deletion, character
 * and point rules, the value of the would-be text, then its length.
 */
package com.valmetor.im.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumInputFilterUtil implements InputFilter {

    // 要验证的正则表达式
    Pattern p = Pattern.compile("([0-9]|\\.)*");
    private static final double MAX_VALUE = 999.99;
    private static final String ZERO = "0";
    private static final String POINTER = ".";
    private static final String COMMA = ",";
    private static final int POINTER_LENGTH = 2;

    Context mContext;

    public NumInputFilterUtil(Context context) {
        this.mContext = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        /* 验证删除等按键 */
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }

        /* 验证非数字或者小数点的情况 */
        Matcher matcher = p.matcher(source);
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(source.toString())) {  // 已经输入小数点的情况下，只能输入数字
                    return "";
                }
                // 验证小数点精度
                int index = destText.indexOf(POINTER);
                // With dest "12.34" and a digit typed at the end, dend is 5 and the point is at 2,
                // so the length 3 exceeds 2 and the edit is refused.
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else if (matcher.matches()) {   // 没有输入小数点的情况下，只能输入小数点或者数字
            // 首位不能输入小数点，首位为0时只能接着输入小数点
            if (POINTER.equals(sourceText) && TextUtils.isEmpty(destText)) {
                return "";
            } else if (!POINTER.equals(sourceText) && ZERO.equals(destText)) {
                return "";
            }
        } else if (!sourceText.contains(COMMA)) {
            return "";
        }

        /* 验证输入金额的大小 */
        String sumText = (destText.substring(0, dstart) + sourceText + destText.substring(dend)).replaceAll(COMMA, "");
        if (TextUtils.isEmpty(sumText)) {
            return "";
        }
        double sumValue;
        try {
            // A value with two points such as "1..2" fails to parse and is refused. "999" followed
            // by "1" gives 9991, which is above MAX_VALUE, and is refused too.
            sumValue = Double.parseDouble(sumText);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (sumValue > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        //总长度不能大于13
        if ((destText.replaceAll(",", "") + sourceText.replaceAll(",", "")).length() > 13) {
            return "";
        }

        // The returned source replaces the range dstart..dend.
        return sourceText;
    }
}
