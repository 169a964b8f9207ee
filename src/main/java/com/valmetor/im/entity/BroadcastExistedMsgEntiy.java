/*
 * Holds a numeric status code and a message as public fields, with no methods.
 */
package com.valmetor.im.entity;

public class BroadcastExistedMsgEntiy {
    public int code;
    public String msg;
}
