/*
 * Posts a raw JSON string body through Volley and decodes the reply for an HttpCallBack. The reply
 * is read as UTF-8 text, then deliverResponse detects one of two envelopes: recode/remsg/redata,
 * where "1" means success, or code/msg/data, where "0" means success. sendData reads the
 * callback's generic type argument to decide the result. It either passes the whole body as a
 * String, parses it as Result or ApiResponse, or parses only the data field into that type.
 * Transport errors and non-success codes both reach onFail and show a toast while the context is
 * alive.
 */
package com.hyphenate.easeui.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * body JSON  提交
 */

public class VolleyBodyParamsRequest<T> extends JsonRequest<String> {
    /**
     * Its concrete class must carry the target type as the first argument of a parameterized
     * superclass, which sendData reads by reflection.
     */
    private HttpCallBack<T> mListener;
    private WeakReference<Context> contextRef;
	/**
	 * Never null: a null body is stored as "", which getBody sends as zero bytes.
	 */
	private String mRequestBody;

	/** 默认Retry机制 */
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(30000, 0,
	        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	private final String CON_CODE = "code";
	private final String CON_MSG = "msg";
	private final String CON_DATA = "data";
	//日志标识
	private static String HTTP_TAG = "Http_Log";
	/**
	 * URLs starting with WORKER_HOST, IPM_HOST or HOST are kept; others get IAPPM_HOST prepended,
	 * e.g. "/task/list" becomes IAPPM_HOST + "/task/list". The base class gets no Volley listener
	 * because deliverResponse is overridden and calls mListener itself. The context must be
	 * non-null for the tag.
	 */
	public VolleyBodyParamsRequest(String url, String requestBody, HttpCallBack<T> listener, Context context) {
		super(Method.POST, url.startsWith(RemoteAPI.WORKER_HOST)
				|| url.startsWith(RemoteAPI.IPM_HOST)
				|| url.startsWith(RemoteAPI.HOST) ? url : RemoteAPI.IAPPM_HOST + url, requestBody, null, null);
		mRequestBody = requestBody==null?"":requestBody;
		this.mListener = listener;
		contextRef = new WeakReference<>(context);
		setShouldCache(false);
		setTag(context.getClass().getName());
		setRetryPolicy(mRetryPolicy);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<>();
		headers.put("User-Agent", "Android-valmetorIM");
		headers.put("memberCode", UserEntity.memberCode);
		headers.put("OS", "Android");
		headers.put("VersionCode", UserEntity.versionCode);
		headers.put("version", UserEntity.versionCode);
		headers.put("token", UserEntity.token);
		return headers;
	}

	@Override
	public byte[] getBody() {
		try {
			// Encodes with the request's params encoding, the same charset getBodyContentType
			// names, so body and header always agree.
			return mRequestBody.getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=" + getParamsEncoding();
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		try {
			// Returns the text unparsed; envelope detection and type conversion happen later in
			// deliverResponse.
			String jsonString = new String(response.data, "UTF-8");
			return Response.success(jsonString,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		// Skipped entirely once the context is collected. Otherwise the toast text comes from
		// VolleyErrorHelper, which maps NetworkError and NoConnectionError to the no-internet
		// string and anything else to the generic error string.
		if (contextRef.get() != null) {
			Toast.makeText(contextRef.get(),
					VolleyErrorHelper.getMessage(error, contextRef.get()),
					Toast.LENGTH_LONG).show();
			//自定义输出log
			LogUtils.eTag(HTTP_TAG, "url=" + getUrl(),
					"memberCode:" + UserEntity.memberCode,
					"params=" + mRequestBody,
					"deliverError" + VolleyErrorHelper.getMessage(error, contextRef.get()));
			if (mListener != null) {
				// onFail receives the error's own message, which is null for errors built without
				// one, such as the ParseError raised for a null body.
				mListener.onFail(error.getMessage());
			}
		}
	}

	@Override
	protected void deliverResponse(String response) {
		if (response == null) {
			deliverError(new ParseError());
			return;
		} else {
			// Returns early only when both the context and the listener are gone; if just one is
			// missing, processing continues.
			if (contextRef.get() == null && mListener == null) {
				LogUtils.eTag("context or listener is null");
				return;
			}
		}
		LogUtils.iTag(HTTP_TAG,
				"url=>" + getUrl(),
				"memberCode=>" + UserEntity.memberCode,
				"params=>" + mRequestBody,
				"response => " + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			String code;
			// recode is checked first, so a body that has both keys uses the recode envelope.
			// getString also turns a numeric code into text, so "code":0 matches "0". A body with
			// neither key is logged and dropped with no callback.
			if (jsonObject.has("recode")) {
				code = jsonObject.getString("recode");
				sendData(response,jsonObject, code, "1", "remsg", "redata");
			} else if (jsonObject.has("code")) {
				code = jsonObject.getString("code");
				sendData(response, jsonObject, code, "0", "msg", "data");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in JSON parsing or in sendData, including a bad type argument, ends here
			// as onFail with a fixed message.
			mListener.onFail( "数据异常");
		}
	}

	private void sendData(String response, JSONObject jsonObject, String code,
			String success, String key, String redata) throws Exception {
		// Throws ClassCastException if the listener's superclass is not parameterized;
		// deliverResponse then reports it as a data error.
		Type t = getTType(mListener.getClass());
		// converter处理空的问题
		GsonBuilder gb = new GsonBuilder();
		// Registered for String so that string fields pass through VolleyHttpRequest's converter
		// when Gson fills the target type.
		VolleyHttpRequest.StringConverter converter = new VolleyHttpRequest.StringConverter();
		gb.registerTypeAdapter(String.class, converter);
		Gson gson = gb.create();
		String msg="";
		// A missing message or data key leaves "" instead of throwing, so the failure path below
		// still runs, with an empty message.
		if (jsonObject.has(key)) {
			msg = jsonObject.getString(key);
		}
		String data="";
		if (jsonObject.has(redata)) {
			data = jsonObject.getString(redata);
		}
		// Example: {"code":"0","data":{"id":5}} with a listener typed to a User class parses the
		// data field's JSON text into a User. A String listener would instead receive the whole
		// body, and a Result listener the whole body parsed as Result.
		if (code.equals(success)) {
			if(TextUtils.isEmpty(response)){
				return;
			}
			if (t == String.class) {
				mListener.onSuccess((T)response);
			} else if(t == Result.class){
				Result result=gson.fromJson(response, t);
				mListener.onSuccess((T)result);
			}else if(t == ApiResponse.class){
				ApiResponse result=gson.fromJson(response, t);
				mListener.onSuccess((T)result);
			}else{
				// On success, an empty or missing data field delivers nothing to the listener,
				// neither success nor failure.
				if(!TextUtils.isEmpty(data)){
					Object obj = gson.fromJson(data, t);
					mListener.onSuccess((T)obj);
					LogUtils.json(HTTP_TAG,obj);
				}
			}
		} else{
			// A non-success code reports the server's message both to the listener and as a short
			// toast, the toast only while the context is alive.
			mListener.onFail(msg);
			Context ctx = contextRef.get();
			if (ctx != null) {
				Toast.makeText(ctx,
						msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public String getUrl() {
		return new StringBuffer(super.getUrl()).toString();
	}

	/**
	 * Only the first actual type argument is used; for a class extending a generic base with
	 * argument Foo, this returns Foo.class.
	 */
	private Type getTType(Class<?> c) {
		Type t;
		ParameterizedType type = (ParameterizedType) c.getGenericSuperclass();
		Type[] types = type.getActualTypeArguments();
		if (types != null && types.length > 0) {
			t = types[0];
		} else {
			t = null;
		}
		return t;
	}

	/**
	 * Maps a null source and the literal text "null" to an empty string in both directions, so
	 * such values serialize as "" and read back as "".
	 */
	public static class StringConverter implements JsonSerializer<String>,
			JsonDeserializer<String> {
		public JsonElement serialize(String src, Type typeOfSrc,
				JsonSerializationContext context) {
			// 为了转换Json[null]时处理，必须处理
			if (src != null && !"null".equals(src)) {
				return new JsonPrimitive(src.toString());
			} else {
				return new JsonPrimitive("");
			}
		}

		public String deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			// A JSON string "null" reads as "", and any other primitive is returned as its string
			// form, e.g. the number 5 becomes "5".
			if (json.getAsString() != null && !"null".equals(json.getAsString())) {
				if (json.getAsJsonPrimitive().getAsString() == null
						|| "null".equals(json.getAsJsonPrimitive().getAsString())) {
					return "";
				}
				return json.getAsJsonPrimitive().getAsString();
			}
			return "";

		}
	}

}
