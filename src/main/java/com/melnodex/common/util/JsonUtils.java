package com.melnodex.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lenient readers: a null object or a missing key gives the default, nothing throws.
 */
public class JsonUtils {

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static String getString(JSONObject json, String key, String def) {
        return json == null ? def : json.optString(key, def);
    }

    /** true, 1, "1" and "true" read as true. */
    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        if (json == null || json.isNull(key)) {
            return def;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = String.valueOf(value);
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    /** null if absent or not an object. */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /** null if absent or not an array. */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
