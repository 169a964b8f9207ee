package com.hyphenate.easeui.http;

/**
 * Envelope whose recode is "1" on success, as checked in VolleyBodyParamsRequest.
 */
public class Result {

	public Object redata;//具体的数据

	public String recode;//返回码：1成功

	public String remsg;//返回信息

}
