/*
 * Formats dates with SimpleDateFormat in Locale.CHINA and creates a new formatter on each call.
 */
package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。
 */
public class DateUtils {

    public static final String YMD = "yyyy-MM-dd";
    public static final String YMDHM = "yyyy-MM-dd HH:mm";

    /**
     * 毫秒时间戳（字符串）按 pattern 格式化；空或不是数字时返回 ""。
     */
    public static String stampToDate(String timeStamp, String pattern) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        try {
            // The input is epoch milliseconds after trimming. " 0 " formats the epoch instant in
            // the device time zone; "abc" reaches the catch and gives an empty string.
            long millis = Long.parseLong(timeStamp.trim());
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** 当前日期按 pattern 格式化 */
    public static String getCurDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
