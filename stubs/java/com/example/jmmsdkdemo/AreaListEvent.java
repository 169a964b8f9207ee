/*
 * Stand-in for the survey SDK's com.example.jmmsdkdemo.AreaListEvent: posted on EventBus when the
 * engine asks the app to show its area-list web page.
 */
package com.example.jmmsdkdemo;

public class AreaListEvent {
    private final String mUrl;

    public AreaListEvent(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
