/*
 * Flattens one level of JSON into strings: getKeyMap handles an object and getList handles an
 * array. Nested objects and arrays come back as their JSON text, numbers and booleans as their
 * toString form, and JSON null as Java null. A parse error is logged and an empty collection is
 * returned, never null.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON解析：对象的每个字段、数组的每个元素都以原始文本返回；空或无效文本得到空结果
 */
public class JsonUtils {

    public static Map<String, String> getKeyMap(String json) {
        Map<String, String> map = new HashMap<>();
        // Null, empty or whitespace-only input returns the empty map without logging.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Results go into a HashMap, so the key order of the text is not kept.
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                // Example: {"a":1,"b":{"c":true},"d":null} maps a to "1", b to {"c":true} as text,
                // and d to null.
                map.put(key, value == JSONObject.NULL ? null : value.toString());
            }
        } catch (Exception e) {
            LogUtils.e("JSON解析失败：" + e.getMessage());
        }
        return map;
    }

    public static List<String> getList(String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Object value = array.get(i);
                // Example: [1,"x",null] becomes the list "1", "x", null, in array order.
                list.add(value == JSONObject.NULL ? null : value.toString());
            }
        } catch (Exception e) {
            LogUtils.e("JSON解析失败：" + e.getMessage());
        }
        return list;
    }
}
