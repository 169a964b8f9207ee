/*
 * Re-exposes the five server base addresses from RemoteAPI as constants of the app module, so both
 * places hold the same values.
 */
package com.valmetor.im;

import com.hyphenate.easeui.RemoteAPI;

/**
 * App 模块里的服务器地址，取值与 {@link RemoteAPI} 相同。
 */
public class RemoteHost {
    public static final String HOST = RemoteAPI.HOST;
    public static final String IAPPM_HOST = RemoteAPI.IAPPM_HOST;
    public static final String IPM_HOST = RemoteAPI.IPM_HOST;
    public static final String IDESIGN_HOST = RemoteAPI.IDESIGN_HOST;
    public static final String WORKER_HOST = RemoteAPI.WORKER_HOST;
}
