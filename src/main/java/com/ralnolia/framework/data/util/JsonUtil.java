package com.ralnolia.framework.data.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's JSON: objects become Maps, arrays ArrayLists and JSON null Java null, so the
 * models can skip nulls and cast the rest.
 */
public class JsonUtil {

    public static JSONObject stringToObject(String text) throws JSONException {
        return new JSONObject(text);
    }

    public static boolean isEmptyObject(JSONObject node) {
        return node == null || node.length() == 0;
    }

    public static Map<String, Object> toMap(JSONObject node) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = node.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(node.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value;
    }

    /** The array's elements as they are (JSONObjects stay JSONObjects, for the builders). */
    public static List toList_array(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.get(i));
        }
        return list;
    }

    /** The "next" page URL; the text "null" when it is JSON null. Throws when the key is missing. */
    public static String getNextpage(JSONObject node) throws JSONException {
        return node.getString("next");
    }
}
