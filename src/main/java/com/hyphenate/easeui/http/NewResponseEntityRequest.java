/*
 * A Volley request that parses each response into a RespEntity and passes it on only when recode
 * equals RespEntity.BUSI_SUCCESS_CODE. Construction works as in NewRespStringRequest: relative
 * URLs get RemoteAPI.HOST, null parameter keys and values are dropped, caching is off, the context
 * class name is the tag, and a 30 s no-retry policy applies. parseNetworkResponse logs the raw
 * text and maps it to RespEntity. deliverResponse then either calls the listener or toasts remsg
 * and informs the error listener. deliverError only logs and forwards, with no toast.
 */
package com.hyphenate.easeui.http;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
 * RespEntity类型的请求，即有返回码且经过统一处理的请求类型
 */

public class NewResponseEntityRequest extends Request<RespEntity> {

    /**
     * One per instance: 30 s timeout and no retries.
     */
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(
            30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    private static String HTTP_TAG = "Http_Log";
    private Response.Listener<RespEntity> mListener;
    private Response.ErrorListener errorListener;
    private Map<String, String> params;
    /**
     * Weak reference; once the context is cleared, deliverResponse only logs and deliverError does
     * nothing.
     */
    private WeakReference<Context> contextRef;


    /**
     * GET with no parameters and no error listener.
     */
    public NewResponseEntityRequest(String url,
                                    Response.Listener<RespEntity> listener,
                                    Context context) {
        this(Method.GET, url, null, listener, null, context);
    }

    /**
     * GET with neither listener, so any result is only logged as "context or listener is null".
     */
    public NewResponseEntityRequest(String url, Context context) {
        this(url, null, context);
    }

    /**
     * POST with parameters and no error listener.
     */
    public NewResponseEntityRequest(String url, Map<String, String> params,
                                    Response.Listener<RespEntity> listener, Context context) {
        this(Method.POST, url, params, listener, null, context);
    }

    /**
     * GET with no parameters and both listeners.
     */
    public NewResponseEntityRequest(String url,
                                    Response.Listener<RespEntity> listener,
                                    Response.ErrorListener errorLister, Context context) {
        this(Method.GET, url, null, listener, errorLister, context);
    }

    public NewResponseEntityRequest(int method, String url,
                                    Map<String, String> params,
                                    Response.Listener<RespEntity> listener,
                                    Response.ErrorListener errorLister, Context context) {
        // errorLister is also handed to Request, but deliverError is overridden, so errors still
        // reach it through the errorListener field. URLs starting with RemoteAPI.IAPPM_HOST are
        // kept; others are appended to RemoteAPI.HOST.
        super(method, url.startsWith(RemoteAPI.IAPPM_HOST) ? url
                : RemoteAPI.HOST + url, errorLister);
        // A null argument becomes an empty map; a passed-in map is pruned in place, which also
        // changes the caller's map.
        this.params = params == null ? new HashMap<String, String>(): params;
        removeEmptyParamKeyAndValue();

        this.mListener = listener;
        this.contextRef = new WeakReference<Context>(context);
        this.errorListener = errorLister;
        setShouldCache(false);
        setTag(context.getClass().getName());
        setRetryPolicy(mRetryPolicy);


    }

    /**
     * Joins entries as key=value separated by &, without URL encoding; for example {a=1} gives
     * "a=1". For an empty map, substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private String joinParams(Map<String,String> map){
        if (map == null)
            return "";
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String,String>> set = map.entrySet();
        Map.Entry<String,String> [] strings = set.toArray(new Map.Entry[set.size()]);
        for (int i=0;i<strings.length;i++){
            sb.append(strings[i].getKey()+"="+ strings[i].getValue()+"&");
        }
        String rst = sb.toString();
        return rst.substring(0,rst.length()-1);
    }

    /**
     * Built fresh on every call from UserEntity, plus a fixed User-Agent; the version code is sent
     * under both VersionCode and version.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "Android-valmetorIM");
        headers.put("memberCode", UserEntity.memberCode);
        headers.put("OS", "Android");
        headers.put("VersionCode", UserEntity.versionCode);
        headers.put("version", UserEntity.versionCode);
        headers.put("token", UserEntity.token);

        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * Runs on Volley's worker thread. fastjson fills recode, remsg and redata by field name. An
     * exception thrown by JSON.parseObject is not caught here, since the catch covers only the
     * encoding case. A body that parses to null is delivered as a null entity.
     */
    @Override
    protected Response<RespEntity> parseNetworkResponse(
            NetworkResponse response) {
        try {
            String sRespData = new String(response.data, "UTF-8");

            LogUtils.iTag(HTTP_TAG
                    , getUrl()
                    , "memberCode:" + UserEntity.memberCode
                    , params
                    , sRespData);

            return Response.success(JSON.parseObject(sRespData,
                    RespEntity.class), HttpHeaderParser
                    .parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * A null entity goes to deliverError. Success needs recode to be exactly "1"; for example
     * recode "0" is rejected here, though NewRespStringRequest accepts it.
     */
    @Override
    protected void deliverResponse(RespEntity response) {
        if (response == null) {
            deliverError(new ParseError());
        } else if (contextRef.get() != null && mListener != null) {
            if (RespEntity.BUSI_SUCCESS_CODE.equals(response.recode)) {
                mListener.onResponse(response);
            } else {
                if (errorListener != null) {
                    // The VolleyError carries remsg as its message, and the same text is also
                    // shown in a short toast.
                    errorListener.onErrorResponse(new VolleyError(response.remsg));
                }
                Toast.makeText(contextRef.get(),response.remsg,Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when the context is gone or no listener was given; the response is dropped.
            LogUtils.eTag("context or listener is null");
        }
    }

    /**
     * No toast here, unlike NewRespStringRequest. With a live context it logs and calls
     * errorListener; with the context gone the error is dropped silently.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (contextRef.get() != null) {
            LogUtils.eTag(HTTP_TAG
                    ,getUrl()
                    , "memberCode:" + UserEntity.memberCode
                    , params
                    , "deliverError" + VolleyErrorHelper.getMessage(error, contextRef.get()));

            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        }
    }

    @Override
    public String getUrl() {
        // The returned text equals super.getUrl(), the already prefixed URL.
        return new StringBuffer(super.getUrl()).toString();
    }

    /**
     * Gathers keys that are null or have null values first and removes them afterwards, avoiding
     * ConcurrentModificationException; empty strings are kept.
     */
    private void removeEmptyParamKeyAndValue() {
        List<String> discardList = new ArrayList<String>();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if(key == null || value == null){
                discardList.add(key);
            }
        }

        if (!discardList.isEmpty()) {
            for (String key : discardList) {
                params.remove(key);
            }
        }
    }
}
