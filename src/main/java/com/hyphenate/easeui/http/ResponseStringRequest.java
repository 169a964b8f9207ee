/*
 * Sends a Volley request, POST unless the full constructor is given another method, and hands the
 * raw UTF-8 reply text to a String listener without parsing it. Construction mirrors
 * ResponseEntityRequest: the URL is completed, a null parameter map becomes empty, null entries
 * are removed, caching is off and the context's class name tags the request. Errors are logged and
 * forwarded to the error listener, but no toast is shown. All callbacks are skipped once the
 * weakly held context is gone.
 */
package com.hyphenate.easeui.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * bodyParams 提交的形式1
 */
@Deprecated
public class ResponseStringRequest extends Request<String> {

    private Response.Listener<String> mListener;
    private WeakReference<Context> contextRef;
	private Map<String, String> params;
	private Response.ErrorListener errorListener;
 
	/** 默认Retry机制 */
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(30000, 0,
	        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	
	//日志标识
	private static final String HTTP_TAG = "Http_Log";

	/**
	 * Delegates with a null listener, so the reply is fetched but no one receives it.
	 */
	public ResponseStringRequest(String url, Context context) {
		this(url, null, context);
	}

	public ResponseStringRequest(String url,
			Response.Listener<String> listener, Context context) {
		this(Method.POST,url, null, listener,null, context);
	}

	public ResponseStringRequest(String url, Map<String, String> params,
			Response.Listener<String> listener, Context context) {
		this(Method.POST,url, params, listener, null, context);
	}

	public ResponseStringRequest(String url, Map<String, String> params,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, Context context) {
		this(Method.POST,url, params, listener, errorListener, context);
	}

	/**
	 * URLs starting with IPM_HOST, IDESIGN_HOST or IAPPM_HOST are used unchanged, and any other
	 * gets HOST prepended. This host list differs from ResponseEntityRequest's, so the same path
	 * can resolve differently in the two classes. The context must be non-null for the tag.
	 */
	public ResponseStringRequest(int method,String url, Map<String, String> params,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, Context context) {
		// POST不使用父类构造参数
		super(method, url.startsWith(RemoteAPI.IPM_HOST)
				|| url.startsWith(RemoteAPI.IDESIGN_HOST)
				|| url.startsWith(RemoteAPI.IAPPM_HOST) ? url : RemoteAPI.HOST
				+ url, null);
		this.params = params == null ? new HashMap<String, String>() : params;
		// Logs the map as passed, before null keys and values are stripped.
		Log.i(HTTP_TAG,"url="+getUrl()+"?"+joinParams(params));
		removeEmptyParamKeyAndValue();

		this.mListener = listener;

		contextRef = new WeakReference<Context>(context);
		this.errorListener = errorListener;
		setShouldCache(false);
		// Tagging by the context's class name lets a screen cancel all of its requests at once
		// through the queue.
		setTag(context.getClass().getName());
		// Own policy: 30 second timeout and zero retries.
		setRetryPolicy(mRetryPolicy);
	}
	
	/**
	 * Joins entries as "k=v" with "&" in iteration order, e.g. {a=1, b=2} gives "a=1&b=2". The
	 * guard returns "" for a null or empty map, where cutting the last character would throw.
	 */
	private String joinParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if(null!=params && !params.isEmpty()) {
			Set<Map.Entry<String,String>> set = params.entrySet();
			@SuppressWarnings("unchecked")
			Map.Entry<String, String>[] entries = (Map.Entry<String, String>[])set.toArray(new Map.Entry[set.size()]);
			for(int i=0;i<entries.length;i++) {
				sb.append(entries[i].getKey()+"="+entries[i].getValue()+"&");
			}
			String content = sb.toString();
			return content.substring(0,content.length()-1);
		}
		return "";
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// All six headers are always set from whatever UserEntity holds at send time, null values
		// included.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "Android-valmetorIM");
		headers.put("memberCode", UserEntity.memberCode);
		headers.put("OS", "Android");
		headers.put("VersionCode", UserEntity.versionCode);
		headers.put("version", UserEntity.versionCode);
		headers.put("token", UserEntity.token);
		return headers;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// For POST, Volley form-encodes these pairs into the request body.
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(
			NetworkResponse response) {
		try {
			// The decoded text goes to the listener unchanged; there is no JSON parsing or status
			// check in this class.
			String jsonString = new String(response.data, "UTF-8");
			LogUtils.iTag(HTTP_TAG, "params ==>"+params,"response ==> " + jsonString);

			return Response.success(jsonString, HttpHeaderParser
					.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e1) {
			return Response.error(new ParseError(e1));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		// A null body is reported as a ParseError through deliverError instead of reaching the
		// listener.
		if (response == null) {
			deliverError(new ParseError());
			return;
		}
		if (contextRef.get() != null && null != mListener) {
			mListener.onResponse(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		// Only logs and forwards, with no toast, and does nothing at all after the context has
		// been collected.
		if (contextRef.get() != null) {
			Log.e(HTTP_TAG ,"deliverError"+VolleyErrorHelper.getMessage(error, contextRef.get()));
			if(null!=errorListener) {
				errorListener.onErrorResponse(error);
			}
		}
	}

	@Override
	public String getUrl() {
		return new StringBuffer(super.getUrl()).toString();
	}

	/**
	 * Keys are collected before removal so the key set is not changed while it is being iterated.
	 * A caller-supplied map is modified in place.
	 */
	private void removeEmptyParamKeyAndValue() {
		List<String> keyList = new ArrayList<String>();
		for (String key : this.params.keySet()) {
			String value = params.get(key);
			if (null == key || null == value) {
				keyList.add(key);
			}
		}
		if (!keyList.isEmpty()) {
			for (String key : keyList) {
				this.params.remove(key);
			}
		}
	}
}
