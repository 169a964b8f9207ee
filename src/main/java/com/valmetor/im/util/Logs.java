/*
 * Provides tagged and untagged d, e, i, v and w methods whose bodies are all empty, so a call does
 * nothing beyond evaluating its arguments at the call site; none of them reads TAG.
 */
package com.valmetor.im.util;

/**
 * @describe 日志工具（当前不输出任何内容）
 */
public class Logs {

    private static final String TAG = "LOG-->";

    public static void d(String content) {
    }

    public static void d(String tag, String content) {
    }

    public static void e(String content) {
    }

    public static void e(String tag, String content) {
    }

    public static void i(String content) {
    }

    public static void i(String tag, String content) {
    }

    public static void v(String content) {
    }

    public static void v(String tag, String content) {
    }

    public static void w(String content) {
    }

    public static void w(String tag, String content) {
    }

}
