/*
 * Thin fastjson wrappers that turn JSON text into objects or lists and back; empty input is
 * handled before fastjson is called.
 */
package com.valmetor.im.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析（fastjson）
 */
public class JSONUtils {

    /**
     * 空串返回 null
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    /**
     * 空串返回 null，否则返回可修改的 ArrayList
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<T> list = JSON.parseArray(json, clazz);
        // Copied into a new ArrayList so callers get a list they can modify.
        return list == null ? null : new ArrayList<T>(list);
    }

    /**
     * 取对象中 key 对应的数组；没有时返回空列表（不会返回 null）
     */
    public static <T> List<T> parserArray(String json, String key, Class<T> clazz) {
        // Created up front so that every exit path, including an empty string, unparsable input or
        // a missing key, returns the same list.
        List<T> result = new ArrayList<T>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        JSONObject object = JSON.parseObject(json);
        if (object == null) {
            return result;
        }
        // A missing key gives null here and leaves the list empty.
        JSONArray array = object.getJSONArray(key);
        if (array != null) {
            result.addAll(array.toJavaList(clazz));
        }
        return result;
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
