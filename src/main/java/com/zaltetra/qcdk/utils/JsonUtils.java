/*
 * Thin wrappers around a new Gson instance: one maps JSON text onto a given class, the other
 * writes a list out as a JSON array.
 */
package com.zaltetra.qcdk.utils;

import com.google.gson.Gson;

import java.util.List;

/**
 * JSON 解析
 */
public class JsonUtils {

    public static <T> T parse(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    public static String toJsonArray(List<?> list) {
        return new Gson().toJson(list);
    }
}
