/*
 * Wraps text in a Spannable without adding any spans. Null becomes an empty Spannable, and the
 * context argument is not used.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * 文本表情。本应用的表情（大表情、图片表情）都作为整条消息发送，没有嵌在文字里的表情码，
 * 文字中的 Unicode 表情由字体直接显示。
 */
public class EaseSmileUtils {

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return spannableFactory.newSpannable(text == null ? "" : text);
    }
}
