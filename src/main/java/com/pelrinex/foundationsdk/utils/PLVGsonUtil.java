/*
 * Gson helpers sharing one Gson instance for plain serialization and parsing, plus a variant that
 * leaves HTML characters such as < and = unescaped.
 */
package com.pelrinex.foundationsdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class PLVGsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 紧凑格式，不做 HTML 转义
     */
    public static String toNoSpaceJson(Object object) {
        return new Gson().newBuilder().disableHtmlEscaping().create().toJson(object);
    }

    /**
     * 解析失败时返回 null
     */
    public static <T> T fromJson(Class<T> type, String json) {
        try {
            // Only JsonParseException, which includes JsonSyntaxException, is caught; a null or
            // empty input also gives null from Gson.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
