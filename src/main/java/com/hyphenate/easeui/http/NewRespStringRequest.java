/*
 * A Volley request that returns the raw response text and screens it before handing it over. The
 * constructor prefixes relative URLs with RemoteAPI.HOST, drops null keys and values from the
 * parameters, disables caching, tags the request with the context's class name and applies a 30 s,
 * no-retry policy. parseNetworkResponse decodes the bytes as UTF-8. deliverResponse parses them as
 * JSON and passes the string on only when recode is "1" or "0" or redata is present; otherwise it
 * toasts remsg and signals the error listener. A weakly held context decides whether anything is
 * delivered at all.
 */
package com.hyphenate.easeui.http;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
 * String类型的请求
 */

public class NewRespStringRequest extends Request<String> {

    /**
     * One per instance: 30 s timeout and no retries.
     */
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(
            30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    private static final String HTTP_TAG = "Http_Log";
    private Response.Listener<String> mListener;
    private Response.ErrorListener errorListener;
    /**
     * Weak reference, so a pending request does not keep the context reachable. Once the context
     * is cleared, deliverResponse only logs and deliverError does nothing.
     */
    private WeakReference<Context> contextRef;
    /**
     * Never null after construction: a null argument becomes an empty HashMap. A passed-in map is
     * pruned in place, so the caller's map loses its null entries too.
     */
    private Map<String, String> params;

    /**
     * GET with no parameters and with an error listener.
     */
    public NewRespStringRequest(String url,
                                Response.Listener<String> listener, Response.ErrorListener errorLister,
                                Context context) {
        this(Method.GET, url, null, listener, errorLister, context);
    }

    /**
     * GET with no parameters and no error listener, so failures only show a toast.
     */
    public NewRespStringRequest(String url, Response.Listener<String> listener, Context context) {
        this(Method.GET, url, null, listener, null, context);
    }

    /**
     * Caller chooses the method; there is no error listener.
     */
    public NewRespStringRequest(int method, String url,
                                Map<String, String> params,
                                Response.Listener<String> listener, Context context) {
        this(method, url, params, listener, null, context);
    }

    /**
     * POST when parameters are given without a method.
     */
    public NewRespStringRequest(String url, Map<String, String> params,
                                Response.Listener<String> listener,
                                Response.ErrorListener errorLister, Context context) {
        this(Method.POST, url, params, listener, errorLister, context);
    }

    public NewRespStringRequest(int method, String url,
                                Map<String, String> params,
                                Response.Listener<String> listener,
                                Response.ErrorListener errorLister, Context context) {
        // A URL that already starts with RemoteAPI.IAPPM_HOST is used as is, and anything else is
        // appended to RemoteAPI.HOST; for example "/a/b" becomes HOST + "/a/b". Request's own
        // error listener is null because deliverError below uses the errorListener field instead.
        super(method, url.startsWith(RemoteAPI.IAPPM_HOST) ? url
                : RemoteAPI.HOST + url, null);
        this.params =  params == null ? new HashMap<String, String>(): params;
        // Must come after the null-to-empty step, since removeEmptyParamKeyAndValue iterates
        // params directly.
        removeEmptyParamKeyAndValue();
        this.mListener = listener;
        this.contextRef = new WeakReference<Context>(context);
        this.errorListener = errorLister;
        setShouldCache(false);
        // context must not be null. Its class name becomes the tag, so all requests made from one
        // screen share it and can be cancelled together through the queue by that tag.
        setTag(context.getClass().getName());
        setRetryPolicy(mRetryPolicy);
    }

    /**
     * Builds key=value pairs joined by & without URL encoding; for example {a=1, b=2} gives
     * "a=1&b=2", in the map's iteration order. For an empty map rst is empty, and substring(0, -1)
     * throws StringIndexOutOfBoundsException.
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
     * Built fresh on every call from UserEntity, so the values are those current at send time, not
     * at construction. The version code is sent twice, under VersionCode and under version.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("memberCode", UserEntity.memberCode);
        headers.put("OS", "Android");
        headers.put("VersionCode", UserEntity.versionCode);
        headers.put("version", UserEntity.versionCode);
        headers.put("token", UserEntity.token);
        return headers;
    }

    /**
     * Volley form-encodes this map into the body for POST and PUT; it is not sent for GET.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * Runs on Volley's worker thread. It decodes the body as UTF-8 whatever charset the headers
     * name, and attaches parsed cache headers even though caching is off for this request.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String sRespData = new String(response.data, "UTF-8");
            return Response.success(sRespData,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Runs on the main thread. A null response, text fastjson fails to parse, and text that parses
     * to null each go to deliverError, which shows a toast.
     */
    @Override
    protected void deliverResponse(String response) {

        if (response == null) {
            deliverError(new ParseError());
        } else if (contextRef.get() != null && mListener != null) {

            JSONObject json;
            try {
                json = JSON.parseObject(response);
            } catch (RuntimeException e) {
                json = null;
            }
            if (json == null) {
                deliverError(new ParseError());
                return;
            }
            // All three fields are read as strings, and a missing key gives null.
            String recode =  json.getString("recode");
            String remsg=json.getString("remsg");
            String redata=json.getString("redata");

            LogUtils.iTag(HTTP_TAG
                     , getUrl()
                    , "memberCode=>" + UserEntity.memberCode
                    , "params=>" + params
                    , "response => " + response);

            // The response is accepted when recode is "1" or "0", or when redata is present
            // whatever recode says. For example {"recode":"2","redata":{}} still reaches the
            // listener, while {"recode":"2","remsg":"x"} is rejected. The listener receives the
            // full raw text, not redata.
            if ("1".equals(recode) || "0".equals(recode) || redata != null) {
                mListener.onResponse(response);
            } else {
                // The error listener gets a bare VolleyError without remsg, so the server message
                // appears only in the toast.
                if (errorListener != null) {
                    errorListener.onErrorResponse(new VolleyError());
                }
               Toast.makeText(contextRef.get(),remsg,Toast.LENGTH_SHORT).show();
            }
        } else {
            // A live context without a listener lands here too, so the response is dropped after
            // logging.
            LogUtils.eTag(HTTP_TAG, "context or listener is null");
        }
    }

    /**
     * Overrides Request's delivery, so the null listener given to super is never used. With a live
     * context it shows a long toast with the VolleyErrorHelper message, logs, then calls
     * errorListener; with the context gone nothing happens, not even the callback.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (contextRef.get() != null) {
            Toast.makeText(contextRef.get(),
                    VolleyErrorHelper.getMessage(error, contextRef.get()),
                    Toast.LENGTH_LONG).show();
            LogUtils.eTag(HTTP_TAG
                    , getUrl()
                    , "params=>" + params
                    , "deliverError"
                            + VolleyErrorHelper.getMessage(error, contextRef.get()));
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        }
    }

    @Override
    public String getUrl() {
        // The returned text equals super.getUrl(), which is the already prefixed URL.
        return new StringBuffer(super.getUrl()).toString();
    }

    /**
     * Collects keys that are null or have null values, then removes them after the loop, since
     * removing while iterating keySet would throw ConcurrentModificationException. Empty strings
     * are kept.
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
