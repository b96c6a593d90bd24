/*
 * Wraps one shared Gson that keeps Java field names unchanged and uses a single date pattern with
 * milliseconds and zone offset.
 */
package com.torrelix.lib_common.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtils {

    public static final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        T t = null;
        try {
            t = gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }


    public static <T> List<T> fromJsonToList(String jsonString, Class<T[]> cls) {
        List<T> list = Arrays.asList(gson.fromJson(jsonString, cls));
        // Copied because Arrays.asList is fixed-size; the returned ArrayList can grow and shrink.
        return new ArrayList<T>(list);
    }


}
