/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMLog: the SDK's log, written to android.util.Log.
 */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
