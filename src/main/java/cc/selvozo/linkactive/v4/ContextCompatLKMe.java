/*
 * Passes a permission check straight to ContextCompat.checkSelfPermission and returns its result
 * unchanged.
 */
package cc.selvozo.linkactive.v4;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * 转交给支持库的ContextCompat
 */
public class ContextCompatLKMe {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
