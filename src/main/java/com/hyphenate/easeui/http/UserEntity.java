package com.hyphenate.easeui.http;

/**
 * 登录用户的会话信息（静态字段，每个请求都作为请求头发送），以及群成员的 IM 资料。
 */
public class UserEntity {

    /** 登录后服务器返回的 token */
    public static String token;
    /** 当前用户的工号 */
    public static String memberCode;
    /** App 版本号 */
    public static String versionCode;

    public String userName;
    public String nickName;
    public String headerImg;

    public String getUserName() {
        return userName;
    }
}
