/*
 * Holds one decoded server reply: a request status, a business code, an error code with its
 * description, and a map of returned data. ResponseEntityRequest fills it from the JSON body and
 * treats a null modelData as a failure.
 */
package com.hyphenate.easeui.http;

import java.util.Map;

@Deprecated
public class ResponseEntity {
	
	public static final int TOKEN_FAIL = -3;//token错误
	
	//请求状态
	public static final int SERVER_HAS_EXCEPTION_CODE = 500;//服务器异常
	public static final int SERVER_NO_EXCEPTION_CODE = 200;//服务器正常返回
	
	public static final int BUSI_SUCCESS_CODE = 0;//业务成功；
	
	/**
	 * 服务器返回的请求状态
	 */
	public int status;
	/**
	 * 业务状态
	 */
	public int code;
	/**
	 * 请求异常状态
	 */
	public int businessCode;
	/**
	 * 异常描述
	 */
	public String description;
	/**
	 * 返回的存储Map的数据
	 */
	public Map modelData;

	@Override
	public String toString() {
		return "ResponseEntity [status=" + status + ",code=" + code
				+ ", businessCode=" + businessCode + ", description="
				+ description + ", modelData=" + modelData + "]";
	}
}
