/*
 * Builds and runs a Volley string request for the app's JSON API and hands typed results to an
 * HttpCallBack. The constructor resolves the final URL, prefixing a default host and adding an
 * encoded query string for GET. It also drops null parameter entries and turns off caching and
 * retries. Volley then calls getHeaders and getParams, decodes the body as UTF-8 in
 * parseNetworkResponse and calls deliverResponse, which reads a recode or a code envelope and lets
 * sendData pick the Gson target from the listener's generic type argument. Network failures go
 * through deliverError, which shows a toast and reports only while the context is still alive.
 */
package com.hyphenate.easeui.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class VolleyHttpRequest<T> extends Request<String> {

    private static String HTTP_TAG = "Http_Log";
    /**
     * One per request: 30 s timeout, no retries, backoff multiplier 1.0.
     */
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(30000, 0, 1.0f);

    /**
     * Form parameters, used both for the GET query string and as the POST body through getParams.
     * When a map is passed in, this is the caller's own map, so removing null entries also changes
     * that map.
     */
    private Map<String, String> params;
    /**
     * Receives the parsed result or a failure message, and its class also supplies T through
     * getTType.
     */
    private HttpCallBack<T> mListener;
    /**
     * Held weakly so a pending request does not keep a closed screen alive; toasts and error
     * reporting stop once it is cleared.
     */
    private WeakReference<Context> contextRef;

    public VolleyHttpRequest(String url, HttpCallBack<T> mResultCallback, Context context) {
        this(url, null, mResultCallback, context);
    }

    public VolleyHttpRequest(int tag, String url, HttpCallBack<T> mResultCallback, Context context) {
        this(tag, url, null, mResultCallback, context);
    }

    public VolleyHttpRequest(String url, Map<String, String> mParams, HttpCallBack<T> mResultCallback, Context context) {
        this(Method.POST, url, mParams, mResultCallback, context);
    }

    /**
     * tag is passed to Request as the HTTP method, so it must be a Request.Method constant such as
     * Method.GET. context must not be null, since its class name becomes the request tag.
     */
    public VolleyHttpRequest(int tag, String url, Map<String, String> mParams, HttpCallBack<T> mListener, Context context) {
        // The URL must come from a static helper here because super has to be the first statement,
        // so the query string is built from the raw map before null entries are removed.
        super(tag, buildUrl(tag, url, mParams), null);

        this.params = (mParams == null) ? new HashMap<String, String>() : mParams;

        // Keeps only complete key/value pairs, so getParams never returns an entry with a null key
        // or value.
        removeEmptyParamKeyAndValue();

        this.mListener = mListener;
        this.contextRef = new WeakReference<>(context);

        // Caching is off, and the tag is the calling class name, so all requests from one screen
        // can be cancelled together with RequestQueue.cancelAll.
        this.setShouldCache(false);
        this.setTag(context.getClass().getName());
        this.setRetryPolicy(mRetryPolicy);
    }

    /**
     * URLs that already start with one of the three known hosts are used as given, and anything
     * else is treated as a path on IAPPM_HOST. Only GET adds a query string. Example: GET,
     * "/user", {id=5} gives IAPPM_HOST + "/user?id=5"; POST with the same values gives IAPPM_HOST
     * + "/user", and the map goes in the body instead.
     */
    private static String buildUrl(int method, String url, Map<String, String> mParams) {
        String compileUrl;

        if (url.startsWith(RemoteAPI.WORKER_HOST) || url.startsWith(RemoteAPI.IPM_HOST) || url.startsWith(RemoteAPI.HOST)) {
            if (method == Method.GET) {
                compileUrl = url + addGetParam(mParams);
            } else {
                compileUrl = url;
            }
        } else {
            if (method == Method.GET) {
                compileUrl = RemoteAPI.IAPPM_HOST + url + addGetParam(mParams);
            } else {
                compileUrl = RemoteAPI.IAPPM_HOST + url;
            }
        }
        return compileUrl;
    }

    private String getUrl(int mMethod, String url) {
        String compileUrl = RemoteAPI.IAPPM_HOST + url;
        if (mMethod == Request.Method.GET) {
            compileUrl += addGetParam(params);
        }
        return compileUrl;
    }

    private String joinParams(Map<String, String> mParams) {
        if (mParams == null) {
            return "";
        }
        StringBuilder sBuilder = new StringBuilder();

        Set<Map.Entry<String, String>> params = mParams.entrySet();
        Map.Entry<String, String>[] allParams = params.toArray(new Map.Entry[params.size()]);

        for (int i = 0; i < allParams.length; i++) {
            sBuilder.append(allParams[i].getKey() + "=" + allParams[i].getValue() + "&");
        }
        String param = sBuilder.toString();
        return param.substring(0, param.length() - 1);
    }

    /**
     * Keys and values are URL encoded as UTF-8 and joined in map iteration order: {a=1, b=2} gives
     * "?a=1&b=2". Entries with a null key or value are skipped. A null or empty map gives "".
     */
    private static String addGetParam(Map<String, String> mParams) {
        if (mParams == null || mParams.isEmpty()) {
            return "";
        }

        StringBuilder sBuilder = new StringBuilder();

        Set<Map.Entry<String, String>> params = mParams.entrySet();
        Map.Entry<String, String>[] allParams = params.toArray(new Map.Entry[params.size()]);

        for (int i = 0; i < allParams.length; i++) {
            String key = allParams[i].getKey();
            String value = allParams[i].getValue();
            if (key == null || value == null) {
                continue;
            }
            try {
                sBuilder.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        if (sBuilder.length() == 0) {
            return "";
        }
        String param = sBuilder.toString();
        return "?" + param.substring(0, param.length() - 1);
    }

    /**
     * Headers are read from UserEntity's static fields each time the request is sent, so a token
     * set after construction but before dispatch is still used. The version code is sent under two
     * header names.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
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
        return this.params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }

    /**
     * The body is always decoded as UTF-8, whatever charset the response headers declare.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String mResponse;
        try {
            mResponse = new String(response.data, "UTF-8");
            return Response.success(mResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Runs after a successful fetch. The body must be a JSON object in one of two envelopes:
     * "recode"/"remsg"/"redata", where "1" means success, or "code"/"msg"/"data", where "0" means
     * success. A body with neither key triggers no callback. Invalid JSON or any exception from
     * sendData ends in onFail with a fixed data-error message.
     */
    @Override
    protected void deliverResponse(String response) {
        if (response == null) {
            deliverError(new ParseError());
        } else {
            if (contextRef.get() == null && mListener == null) {
                LogUtils.eTag("context or listener is null");
                return;
            }
            LogUtils.iTag(HTTP_TAG, getUrl(), "memberCode=>" + UserEntity.memberCode, "token=>" + UserEntity.token, "params=>" + params, "response=> " + response);

            try {
                JSONObject json = new JSONObject(response);
                // recode is checked first, so a body that carries both keys is treated as the
                // first envelope.
                if (json.has("recode")) {
                    String recode = json.getString("recode");
                    sendData(response, json, recode, "1", "remsg", "redata");

                } else if (json.has("code")) {
                    String recode = json.getString("code");
                    sendData(response, json, recode, "0", "msg", "data");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mListener.onFail("数据异常");
            }

        }
    }

    /**
     * Success is an exact string match of recode against success. The target type decides what
     * gets parsed: String receives the raw body, Result and ApiResponse are parsed from the whole
     * body, and any other type is parsed from the data field alone. Example:
     * {"code":"0","msg":"ok","data":{"id":5}} with T=Foo parses Foo from {"id":5};
     * {"recode":"2","remsg":"busy"} calls onFail("busy") and toasts it.
     */
    private void sendData(String response, JSONObject json, String recode, String success, String msg, String key) throws Exception {

        Type tType = getTType(mListener.getClass());

        GsonBuilder gsonBuilder = new GsonBuilder();
        // StringConverter makes a string field holding the text "null" arrive as an empty string.
        gsonBuilder.registerTypeAdapter(String.class,
                new StringConverter());
        Gson gson = gsonBuilder.create();

        // A missing message or data field defaults to "". getString returns a nested object or
        // array as its JSON text, which Gson then parses.
        String message = (json.has(msg)) ? json.getString(msg) : "";
        String data = (json.has(key)) ? json.getString(key) : "";


        if (recode.equals(success)) {
            if (TextUtils.isEmpty(response)) {
                return;
            }

            if (tType == String.class) {
                mListener.onSuccess((T) response);
            } else if (tType == Result.class) {
                Result result = gson.fromJson(response, tType);
                mListener.onSuccess((T) result);
            } else if (tType == ApiResponse.class) {
                ApiResponse apiResponse = gson.fromJson(response, tType);
                mListener.onSuccess((T) apiResponse);
            } else {
                // An empty or missing data field produces no callback at all, neither success nor
                // failure.
                if (!TextUtils.isEmpty(data)) {
                    T t = gson.<T>fromJson(data, tType);
                    mListener.onSuccess(t);
                    LogUtils.json(HTTP_TAG, t);
                }
            }
        } else {
            mListener.onFail(message);
            Context context = contextRef.get();
            if (context != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Volley calls this for network, timeout and parse errors, and deliverResponse calls it for a
     * null body. Once the context has been cleared nothing happens, not even the listener
     * callback. Otherwise the message from VolleyErrorHelper is toasted, logged and passed to
     * onFail.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (contextRef.get() != null) {
            Toast.makeText(contextRef.get(), com.hyphenate.easeui.http.VolleyErrorHelper.getMessage(error, contextRef.get()), Toast.LENGTH_LONG).show();
            LogUtils.eTag(HTTP_TAG, "url=" + getUrl(), "params=" + params, "deliverError" + com.hyphenate.easeui.http.VolleyErrorHelper.getMessage(error, contextRef.get()));
            if (mListener != null)
                mListener.onFail(com.hyphenate.easeui.http.VolleyErrorHelper.getMessage(error, contextRef.get()));
        }
    }

    @Override
    public String getUrl() {
        return new StringBuffer(super.getUrl()).toString();
    }

    /**
     * Keys are collected first and removed afterwards, because removing them inside the keySet
     * loop would throw ConcurrentModificationException.
     */
    private void removeEmptyParamKeyAndValue() {
        List<String> emptyKeys = new ArrayList<>();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (key == null || value == null) {
                emptyKeys.add(key);
            }
        }
        if (!emptyKeys.isEmpty()) {
            for (String key : emptyKeys) {
                params.remove(key);
            }
        }
    }

    //Gson解析
    public static class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
        /**
         * A null string or the text "null" is written as an empty JSON string.
         */
        @Override
        public JsonElement serialize(String src,
                                     Type typeOfSrc,
                                     JsonSerializationContext context) {
            if (src != null && !"null".equals(src)) {
                return new JsonPrimitive(src.toString());
            } else {
                return new JsonPrimitive("");
            }
        }

        /**
         * The text "null" becomes an empty string, and any other primitive is returned in its
         * string form.
         */
        @Override
        public String deserialize(JsonElement json,
                                  Type typeOfT,
                                  JsonDeserializationContext context)
                throws JsonParseException {
            if (json.getAsString() == null || "null".equals(json.getAsString())
                    || json.getAsJsonPrimitive().getAsString() == null
                    || "null".equals(json.getAsJsonPrimitive().getAsString())) {
                return "";
            }
            return json.getAsJsonPrimitive().getAsString();
        }
    }

    /**
     * Reads T from the listener class's direct generic superclass. The listener must therefore be
     * a class that directly extends a parameterized class with a concrete argument, such as an
     * anonymous subclass; otherwise the cast throws and deliverResponse reports the data-error
     * failure.
     */
    private Type getTType(Class<?> subClass) {
        Type superClass = subClass.getGenericSuperclass();
        Type[] type = ((ParameterizedType) superClass).getActualTypeArguments();
        Type tType = null;
        if (type != null && type.length > 0) {
            tType = type[0];
        }
        return tType;
    }
}
