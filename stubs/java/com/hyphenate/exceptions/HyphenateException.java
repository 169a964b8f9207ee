/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * HyphenateException: a failed SDK call, with an error code.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
