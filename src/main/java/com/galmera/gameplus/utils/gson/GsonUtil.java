/*
 * Uses one Gson instance for every conversion, built once with the QuoteTypeAdapter factory. Gson
 * instances are thread-safe, so concurrent callers can share it.
 */
package com.galmera.gameplus.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * 全局共用的 Gson：注册 QuoteTypeAdapter（接受以字符串形式下发的对象/数组），字段名按默认规则（即 Java 字段名）映射。
 */
public class GsonUtil {
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new QuoteTypeAdapter())
            .create();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
