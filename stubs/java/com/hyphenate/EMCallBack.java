/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMCallBack: the result of an asynchronous call (login, logout, file download).
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    /** progress in percent */
    void onProgress(int progress, String status);
}
