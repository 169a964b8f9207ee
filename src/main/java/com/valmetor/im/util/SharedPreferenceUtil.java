/*
 * Gives static, typed read and write access to the app's SharedPreferences. Each stored value is
 * named by an AttrInfo constant that pairs a preference file name with a key inside that file.
 * Every getter and setter opens that file in private mode. A getter reads the key with the
 * caller's default, and a setter writes it with a synchronous commit, so the value is on disk when
 * the setter returns. clearSP empties a whole file at once, and the class holds no state of its
 * own.
 */
package com.valmetor.im.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {


    /**
     * 登录用户信息
     */
    public static final String SP_NAME_USER = "user_info";

    /**
     * 用户的状态
     */
    public static final String SP_NAME_USER_STATUS = "user_status";

    /**
     * 属性名称
     */
    public static final String SP_NAME_PROPS = "props";

    /**
     * 缓存的存放
     */
    public static final String SP_NAME_CACHE = "cache";

    /**
     * 操作
     */
    public static final String SP_NAME_OPEARTE = "opearte";

    /**
     * Only static members are used, so the private constructor stops instances from being made.
     */
    private SharedPreferenceUtil() {

    }

    /**
     * Returns defValue only when the key is absent. A key written through setStringSPAttrs with
     * null holds an empty string and is returned as such. Reading a key that was stored under
     * another type throws ClassCastException.
     */
    public static String getStringSPAttrs(Context context, AttrInfo attrInfo, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                attrInfo.spName, Context.MODE_PRIVATE);
        return preferences.getString(attrInfo.attrName, defValue);
    }

    public static void setStringSPAttrs(Context context,
                                        AttrInfo attrInfo, String value) {
        SharedPreferences userInfo = context.getSharedPreferences(
                attrInfo.spName, Context.MODE_PRIVATE);
        // A null value is stored as an empty string rather than removing the key, so later reads
        // never fall back to their default. commit() writes synchronously on the calling thread,
        // and its success result is not checked.
        userInfo.edit().putString(attrInfo.attrName, value == null ? "" : value).commit();
    }

    public static boolean getBooleanSPAttrs(Context context, AttrInfo attrInfo,
                                            boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                attrInfo.spName, Context.MODE_PRIVATE);
        return preferences.getBoolean(attrInfo.attrName, defValue);
    }

    public static void setBooleanSPAttrs(Context context,
                                         AttrInfo attrInfo, boolean value) {
        SharedPreferences userInfo = context.getSharedPreferences(
                attrInfo.spName, Context.MODE_PRIVATE);
        userInfo.edit().putBoolean(attrInfo.attrName, value)
                .commit();
    }

    public static int getIntSPAttrs(Context context, AttrInfo attrInfo, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                attrInfo.spName, Context.MODE_PRIVATE);
        // A key written with setIntSPAttrs must be read back with getIntSPAttrs, since the typed
        // getters do not convert between stored types.
        return preferences.getInt(attrInfo.attrName, defValue);
    }

    public static void setIntSPAttrs(Context context, AttrInfo attrInfo,
                                     int value) {
        SharedPreferences userInfo = context.getSharedPreferences(
                attrInfo.spName, Context.MODE_PRIVATE);
        userInfo.edit().putInt(attrInfo.attrName, value)
                .commit();
    }

    public static Long getLongSPAttrs(Context context,
                                      AttrInfo attrInfo, Long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                attrInfo.spName, Context.MODE_PRIVATE);
        // defValue is unboxed to a primitive long for getLong, so passing null throws
        // NullPointerException, and the result is boxed again on return.
        return preferences.getLong(attrInfo.attrName, defValue);
    }

    public static void setLongSPAttrs(Context context,
                                      AttrInfo attrInfo, Long value) {
        SharedPreferences userInfo = context.getSharedPreferences(
                attrInfo.spName, Context.MODE_PRIVATE);
        // value is likewise unboxed, so it must not be null.
        userInfo.edit().putLong(attrInfo.attrName, value)
                .commit();
    }

    public static void clearSP(Context context,
                               String spName) {
        SharedPreferences userInfo = context.getSharedPreferences(
                spName, Context.MODE_PRIVATE);
        // Removes every key in the named file, not just one AttrInfo's. clearSP(context,
        // SP_NAME_USER) drops USER_TOKEN and every other entry whose spName is SP_NAME_USER, while
        // USER_ROLE, which lives in SP_NAME_CACHE, survives.
        userInfo.edit().clear().commit();
    }

    /**
     * Each constant names one stored value by file and key. The same key text could appear in two
     * different files without clashing, because every lookup goes through both parts.
     */
    public enum AttrInfo {

        /**
         * 用户是否登录
         */
        USER_HAS_LOGIN(SP_NAME_USER, "hasLogin"),

        /**
         * 用户登录名
         */
        USER_LOGINNAME(SP_NAME_USER, "loginname"),  //登录名为手机号
        /**
         * 用户密码
         */
        USER_LOGINPASSWORD(SP_NAME_USER, "loginpassword"),

        /**
         * 用户登录环信名
         */
        USER_LOGINNAME_IM(SP_NAME_USER, "loginnameIm"),
        /**
         * 用户环信密码
         */
        USER_LOGINPASSWORD_IM(SP_NAME_USER, "loginpasswordIm"),

        /**
         * 头像
         */
        USER_HEAD_IMG(SP_NAME_USER, "headImg"),

        /**
         * 登陆返回的token
         */
        USER_TOKEN(SP_NAME_USER, "token"),

        /**
         * 员工编号
         */
        USER_WORKERNO(SP_NAME_USER, "workerNo"),

        /**
         * 城市编码
         */
        USER_AREACODE(SP_NAME_USER, "areaCode"),

        /**
         * 用户id
         */
        USER_ID(SP_NAME_USER, "id"),

        /**
         * 工人类型
         */
        USER_WORKERTYPE(SP_NAME_USER, "workerType"),

        /**
         * 岗位
         */
        USER_POSITION(SP_NAME_USER, "position"),

        /**
         * 是否第一次登陆
         */
        USER_FIRST_LOGIN(SP_NAME_USER,"first_login"),
        /**
         * 系统消息未读数
         */
        USER_SYS_MSG_UNREAD_COUNT(SP_NAME_USER,"sys_msg_unread_count"),

        /**
         * 列表刷新时间-----刷新的首页的列表刷新日期
         */
        PROP_MAIN_REFRESH(SP_NAME_OPEARTE, "main_refresh_date"),

        /**
         * 案件列表下拉刷新的时间
         */
        CASELIST_REFRESH(SP_NAME_OPEARTE,"caselist_refresh_date"),

        /**
         * 案件列表上拉加载的时间
         */
        CASELIST_LOAD(SP_NAME_OPEARTE,"caselist_load_date"),

        /**
         * 日期
         */
        DATE(SP_NAME_OPEARTE, "date"),

        /**
         * 升级提示次数
         */
        UPDATEPROMPTNUMBER(SP_NAME_OPEARTE, "updatepromptnumber"),

        /**
         * 是否开启推送消息
         */
        IS_PUSH(SP_NAME_OPEARTE, "is_push"),

        /**
         * 工具箱列表
         */
        TOOL_bOX_LIST(SP_NAME_CACHE, "toolbox_list"),

        /**
         * 设计首页案件列表
         */
        DESIGN_HOME_LIST(SP_NAME_CACHE, "home_list"),

        /**
         * 未量房
         */
        DESIGN_MEASURE_ROOM(SP_NAME_CACHE, "un_measure_room"),
        /**
         * 量房实操
         */
        DESIGN_MEASURE_PRACTICE(SP_NAME_CACHE, "measure_practice"),

        /**
         * 用户角色
         */
        USER_ROLE(SP_NAME_CACHE, "user_role"),

        /**
         * 首页工具箱（上方）
         */
        HOME_TOOL_TOP(SP_NAME_CACHE, "home_toolbox_top"),

        /**
         * 首页工具箱（下方）
         */
        HOME_TOOL_BOTTOM(SP_NAME_CACHE, "home_toolbox_bottom"),

        /**
         * 工长首页的tasks任务
         */
        HOME_GTASKS_LIST(SP_NAME_CACHE, "home_gtasks"),

        /**
         * 我的用户信息
         */
        MY_USER_INFO(SP_NAME_CACHE, "my_info"),

        /**
         * 我的功能列表
         */
        MY_FUNCTION_LIST(SP_NAME_CACHE, "my_function"),

        /**
         * 我的菜单
         */
        MY_GRID_LIST(SP_NAME_CACHE, "my_grid"),


        /**
         * 广播的选择
         */
        BROADCAST_SELECT(SP_NAME_CACHE, "broadcast_select"),

        /**
         * 是否是第一次运行该app
         */
        IS_FIRST(SP_NAME_PROPS, "is_first"),
        ;

        AttrInfo(String spName, String attrName) {
            this.spName = spName;
            this.attrName = attrName;
        }

        /**
         * spName selects the preference file passed to getSharedPreferences, and attrName is the
         * key inside it. The helper methods read both fields directly.
         */
        public String spName;
        public String attrName;
    }
}
