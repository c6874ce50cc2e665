/*
 * Turns a flat JSON object whose values are all strings into a String-to-String map;
 * JSONObject.NULL gives an empty map.
 */
package cc.selvozo.linkactive.utils;

import android.support.v4.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Json工具类，提供各种用于解析Json的方法
 * </p>
 */
public class JsonUtils {
    public static Map<String, String> parseToMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    public static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new ArrayMap<>();
        return object != JSONObject.NULL ? jsonToMap(object) : map;
    }

    private static Map<String, String> jsonToMap(JSONObject t) throws JSONException {
        Map<String, String> map = new ArrayMap<>();
        Iterator<String> keys = t.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            // The cast requires every value to be a JSON string; a number, boolean, nested object
            // or null value raises ClassCastException.
            String value = (String) t.get(key);
            map.put(key, value);
        }

        return map;
    }
}
