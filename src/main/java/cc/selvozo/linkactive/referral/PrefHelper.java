/*
 * Thin wrappers over Log.d. String.valueOf turns a null message into the text "null", so Log.d is
 * never handed null.
 */
package cc.selvozo.linkactive.referral;

import android.util.Log;

import cc.selvozo.linkactive.LinkedME;

/**
 * SDK日志
 */
public class PrefHelper {

    public static void Debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void DebugInner(String message) {
        Log.d(LinkedME.TAG, String.valueOf(message));
    }
}
