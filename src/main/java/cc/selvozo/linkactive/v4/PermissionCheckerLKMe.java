/*
 * Passes a permission check to PermissionChecker.checkSelfPermission, which, unlike ContextCompat,
 * also reports a denial made through app ops.
 */
package cc.selvozo.linkactive.v4;

import android.content.Context;
import android.support.v4.content.PermissionChecker;

/**
 * 转交给支持库的PermissionChecker
 */
public class PermissionCheckerLKMe {

    public static int checkSelfPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission);
    }
}
