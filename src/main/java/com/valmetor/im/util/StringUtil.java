/*
 * String helpers for blank checks, mainland mobile-number validation, list joining and cutting a
 * number string at its decimal point.
 */
package com.valmetor.im.util;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /** 大陆手机号：1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null、空串或只有空白都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isMobileNo(String mobile) {
        // The input is trimmed first, so surrounding spaces do not fail the check; the second
        // digit must be 3–9.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 用分隔符连接，例如 join(",", [a, b]) → "a,b"；空列表返回空串
     */
    public static String join(String separator, List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    // The separator goes only between items, never before the first; a null list
                    // gives an empty string.
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * 上传后的图片地址用逗号连成一个字段
     */
    public static String appendImgUrls(List<String> urls) {
        return join(",", urls);
    }

    /**
     * 取小数点前的整数部分："8.0" → "8"，"3" → "3"；null 返回 "0"
     */
    public static String subsPointBefore(String str) {
        if (isEmpty(str)) {
            return "0";
        }
        String s = str.trim();
        int index = s.indexOf(".");
        // A leading dot, as in ".5", has no integer part and gives "0"; with no dot the trimmed
        // string is returned whole.
        if (index == 0) {
            return "0";
        }
        return index > 0 ? s.substring(0, index) : s;
    }
}
