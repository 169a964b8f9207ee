/*
 * Maps a weekday given as a digit or an English name onto a Chinese label, using one shared table
 * for both lookups in weekToString.
 */
package com.valmetor.im.util;

import java.util.Locale;

/**
 * 字符串转换
 */
public class ConvertStringUtils {

    /**
     * Has eight entries so that both 0 and 7 resolve to Sunday, while indexes 0–6 line up with
     * WEEK_EN.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] WEEK_EN = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    /**
     * 星期转中文：数字 1–7（0 或 7 为周日）或英文（Monday / MON …）转成“周一”…；
     * 已是中文或无法识别的原样返回，null 返回空串。
     */
    public static String weekToString(String week) {
        if (week == null) {
            return "";
        }
        String w = week.trim();
        if (w.matches("[0-7]")) {
            return WEEK_NAMES[Integer.parseInt(w)];
        }
        String lower = w.toLowerCase(Locale.US);
        for (int i = 0; i < WEEK_EN.length; i++) {
            // Matching is by prefix after lower-casing, so "Tuesday", "TUE" and "tue" all resolve
            // to index 2.
            if (lower.startsWith(WEEK_EN[i])) {
                return WEEK_NAMES[i];
            }
        }
        return week;
    }
}
