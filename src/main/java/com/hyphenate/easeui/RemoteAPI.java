/*
 * Builds every service base URL from one backend address. The address is read from the
 * valmetor.backend system property once, when the class loads, so changing the property later does
 * not change these constants.
 */
package com.hyphenate.easeui;

/**
 * 服务器地址。五个服务都挂在同一个后台地址下（系统属性 valmetor.backend，默认本机 8080 端口），
 * 各自的前缀互不相同，都以 "/" 结尾，调用处直接拼接相对路径。
 */
public class RemoteAPI {

    /** 后台地址的设置项，例如 http://127.0.0.1:8080/ */
    public static final String BACKEND = backend(System.getProperty("valmetor.backend", "http://127.0.0.1:8080/"));

    /** IM 服务 */
    public static final String HOST = BACKEND + "ikjim/";
    /** 工具箱、任务包等 */
    public static final String IAPPM_HOST = BACKEND + "iappm/";
    /** 项目管理（竣工、健康等） */
    public static final String IPM_HOST = BACKEND + "ipm/";
    /** 设计量房 */
    public static final String IDESIGN_HOST = BACKEND + "idesign/";
    /** 工人服务 */
    public static final String WORKER_HOST = BACKEND + "worker/";

    /**
     * Adds a final slash when it is missing, so each service prefix is joined after a slash.
     */
    private static String backend(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
