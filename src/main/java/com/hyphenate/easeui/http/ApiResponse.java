/*
 * Response envelope with a string code, message and status, and untyped data.
 */
package com.hyphenate.easeui.http;

public class ApiResponse {
    public String code;
    public String msg;
    public Object data;
    public String status;
}
