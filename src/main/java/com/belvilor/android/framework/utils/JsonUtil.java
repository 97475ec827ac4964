/*
 * Both overloads funnel into the Type-based one, which skips parsing for whitespace-only or null
 * text and turns any exception into a logged null, so callers must null-check every result.
 */
package com.belvilor.android.framework.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON 解析, 只绑定 @Expose 字段; 空或格式错误时返回 null
 */
public class JsonUtil {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The cast makes this call the Type overload; without it, overload resolution would pick
        // this method again and recurse.
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (StringUtil.isNull(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }
}
