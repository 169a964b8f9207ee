/*
 * Keeps Volley's HurlStack request handling but changes how connections are opened:
 * createConnection returns an OkHttp-backed HttpURLConnection from a factory built once from the
 * given client.
 */
package com.hyphenate.easeui.http;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley 的 HttpStack，连接由 OkHttp 打开（OkHttp 的连接不发送值为 null 的请求头）。
 */
public class OkHttpStack extends HurlStack {

    private final OkUrlFactory mFactory;

    public OkHttpStack(OkHttpClient client) {
        mFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return mFactory.open(url);
    }
}
