/*
 * Decides whether the app holds a permission by combining the device API level with the app's own
 * target SDK.
 */
package cc.selvozo.linkactive.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cc.selvozo.linkactive.LinkedME;
import cc.selvozo.linkactive.referral.PrefHelper;
import cc.selvozo.linkactive.v4.ContextCompatLKMe;
import cc.selvozo.linkactive.v4.PermissionCheckerLKMe;

public class PermissionUtils {
    /**
     * Reads targetSdkVersion from the app's own package info and returns -1 if the lookup fails.
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = -1;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * 判断是否有办法获取某个权限,两个层面1.targetSDK 2.当前版本
     */
    public static boolean hasPermission(Context context, String permission) {
        // Starts true, so two cases both report granted: devices below Android M, where
        // permissions are granted at install, and any exception thrown by the checks.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // A target of 23 or more uses ContextCompatLKMe. A lower target, including -1 from
                // a failed lookup, goes to PermissionCheckerLKMe instead. Both are given the
                // application context.
                if (getTargetSdkVersion(context) >= 23) {
                    if (ContextCompatLKMe.checkSelfPermission(context.getApplicationContext(), permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                } else {
                    if (PermissionCheckerLKMe.checkSelfPermission(context.getApplicationContext(), permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
            } catch (Exception e) {
                PrefHelper.Debug(LinkedME.TAG, "请将支持库版本升级到23及以后");
            }
        }
        return granted;
    }
}
