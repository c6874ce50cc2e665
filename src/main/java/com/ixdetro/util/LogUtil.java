/*
 * Logs at info or error level, resolving the tag from either a string or any object, and
 * optionally prefixing the message with a method name.
 */
package com.ixdetro.util;

import android.util.Log;

/**
 * 日志工具。tag 可以是字符串，也可以是任意对象（取其类名）。
 */
public class LogUtil {

    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        // A non-string tag becomes its class's simple name; anonymous classes yield "", and null
        // yields "null".
        return tag == null ? "null" : tag.getClass().getSimpleName();
    }

    public static void i(Object tag, String msg) {
        // The concatenation turns a null message into the text "null".
        Log.i(tag(tag), "" + msg);
    }

    public static void i(Object tag, String method, String msg) {
        Log.i(tag(tag), method + ": " + msg);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), "" + msg);
    }

    public static void e(Object tag, String method, String msg) {
        Log.e(tag(tag), method + ": " + msg);
    }
}
