// Stand-in for the survey SDK's com.jalreza.utils.GSONUtil (not served); only fromJson, handing on
// to Gson (the design-measure screens parse cached and server JSON with it).
package com.jalreza.utils;

import com.google.gson.Gson;

public class GSONUtil {

    private static final Gson GSON = new Gson();

    /** JSON 转对象；json 为 null 或空串时返回 null，格式错误时抛 JsonSyntaxException */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
