/*
 * Joins an ArrayMap's entries into key=value text, walking them by index.
 */
package cc.selvozo.linkactive.utils;

import android.support.v4.util.ArrayMap;

/**
 * Map工具类
 */
public class MapUtils {

    /**
     * 把每一项写成key=value，用separator连接，如 {a=1, b=2} 与 "&" 得到 "a=1&b=2"
     */
    public static String join(ArrayMap<?, ?> map, String separator) {
        StringBuilder builder = new StringBuilder();
        // An empty map gives "". Keys and values are appended with their toString, so null prints
        // as "null", and nothing is escaped.
        for (int i = 0; i < map.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(map.keyAt(i)).append('=').append(map.valueAt(i));
        }
        return builder.toString();
    }
}
