/*
 * Writes log messages to Logcat by joining the given values one per line, under the shared tag or
 * a tag the caller passes. json logs a String unchanged and turns any other object into JSON with
 * fastjson.
 */
package com.hyphenate.easeui.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * 日志工具：多段内容按行拼接后写入 Logcat。
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(Object... contents) {
        Log.d(TAG, join(contents));
    }

    public static void i(Object... contents) {
        Log.i(TAG, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, join(contents));
    }

    public static void iTag(String tag, Object... contents) {
        Log.i(tag, join(contents));
    }

    public static void eTag(String tag, Object... contents) {
        Log.e(tag, join(contents));
    }

    public static void json(Object content) {
        json(TAG, content);
    }

    public static void json(String tag, Object content) {
        Log.d(tag, content instanceof String ? (String) content : JSON.toJSONString(content));
    }

    /**
     * Values are appended with StringBuilder.append(Object), so null prints as "null". For
     * example, d("a", 1) logs "a\n1", and a call with no values logs an empty message.
     */
    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(content);
        }
        return sb.toString();
    }
}
