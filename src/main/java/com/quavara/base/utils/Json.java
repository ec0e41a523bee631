package com.quavara.base.utils;

import com.google.gson.Gson;

/**
 * JSON over Gson.
 */
public class Json {
    private static final Json instance = new Json();
    private final Gson gson = new Gson();

    public static Json get() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
