/*
 * Reads and writes one private SharedPreferences file through static calls. put picks the editor
 * method by the value's runtime type, and the readers convert whatever type is stored to the
 * requested one instead of failing. Every call needs AppContextHolder.init to have run first.
 */
package com.torrelix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrelix.common.base.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * SharedPreferences 封装（应用 Context 取自 AppContextHolder）
 */
public class SpUtils {

    private static final String FILE_NAME = "torrelix_sp";

    private static SharedPreferences sp() {
        // Looked up on each call, so the context from AppContextHolder must already be set.
        return AppContextHolder.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stored value as text, "" when missing. */
    public static String get(String key) {
        // Reading through getAll accepts any stored type, so an int 5 comes back as "5".
        Object value = sp().getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static boolean getBoolean(String key) {
        Object value = sp().getAll().get(key);
        // A missing key gives the text "null", which parses to false; a stored "true" string also
        // reads as true.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /** -1 when the key is missing. */
    public static int getInt(String key) {
        Object value = sp().getAll().get(key);
        // Long and Float values are narrowed, e.g. 3.9f gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // A stored "12" parses to 12; a missing key becomes "null" and fails parsing, giving
            // -1, as does any non-numeric text.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Mutable list, empty when missing. */
    public static List<String> getStringList(String key) {
        // Lists are stored by put as a JSON string; a key stored under another type makes
        // getString throw ClassCastException.
        String json = sp().getString(key, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        // A JSON null literal parses to null, which becomes an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    @SuppressWarnings("unchecked")
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Null removes the key, so get then reads "".
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            // Double and any other type fall through to the last branch and are stored as their
            // string form.
            editor.putFloat(key, (Float) value);
        } else if (value instanceof List) {
            editor.putString(key, new Gson().toJson(value));
        } else if (value instanceof Set) {
            // The set must hold only Strings, and it cannot be read back through getStringList.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory now and writes to disk in the background without reporting failure.
        editor.apply();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
