/*
 * Callback contract: onSuccess receives the typed result, onFail an error message string.
 */
package com.hyphenate.easeui.http;

public abstract class HttpCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onFail(String error);
}
