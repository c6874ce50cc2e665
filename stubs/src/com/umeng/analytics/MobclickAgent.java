/*
 * Stand-in for the Umeng analytics SDK (an analytics service, not rebuilt here).
 * onEvent only writes the event to the log under the tag "MobclickAgent".
 * Online parameters answer "" unless a test's own call set one with setConfigParam.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final Map<String, String> sConfigParams = new HashMap<>();

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, eventId + " " + map);
    }

    public static String getConfigParams(Context context, String key) {
        String value = sConfigParams.get(key);
        return value == null ? "" : value;
    }

    public static void setConfigParam(String key, String value) {
        sConfigParams.put(key, value);
    }
}
