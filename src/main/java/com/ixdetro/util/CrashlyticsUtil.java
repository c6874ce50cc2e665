/*
 * Writes a caught throwable and its stack trace to the error log.
 */
package com.ixdetro.util;

import android.util.Log;

/**
 * 记录捕获的异常
 */
public class CrashlyticsUtil {

    public static void logException(Throwable t) {
        Log.e("Crashlytics", "caught", t);
    }
}
