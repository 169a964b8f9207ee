/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMValueCallBack: the result of an asynchronous call that yields a value.
 */
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
