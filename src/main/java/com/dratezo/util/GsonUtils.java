/*
 * Both methods share one Gson instance. parseJSONArray takes a Type rather than a Class, so it can
 * read generic targets such as a list of Banner described with a TypeToken.
 */
package com.dratezo.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T parseJSONArray(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
