/*
 * Four public boolean flags, each false until set.
 */
package com.valmetor.im.fuchi.entity;

public class CheckScaleListCountEntity {

    public boolean isConfirm;
    public boolean isDone;
    public boolean isReCheck;
    public boolean isWaitUpload;
}
