/*
 * Reads the ad API base address from the application's manifest meta-data. It queries the package
 * manager on every call, without caching.
 */
package cc.selvozo.linkactive.network.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cc.selvozo.linkactive.LinkedME;
import cc.selvozo.linkactive.referral.PrefHelper;

/**
 * 服务器地址配置，取自应用manifest中的meta-data
 */
public class ApiConfig {

    private static final String AD_URL_KEY = "LKME_AD_URL";

    /**
     * Used only to reach the package manager and the app's own package name.
     */
    private final Context context;

    public ApiConfig(Context context) {
        this.context = context;
    }

    /**
     * 广告API的基础地址（meta-data LKME_AD_URL），未配置时为""
     */
    public String getAPIAdUrl() {
        try {
            // Asks for this app's own package with GET_META_DATA so that metaData is filled. A
            // NameNotFoundException is only logged.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The first check guards against a missing meta-data bundle, the second against a
            // missing key. The value is then read a second time to return it.
            if (info.metaData != null && info.metaData.getString(AD_URL_KEY) != null) {
                return info.metaData.getString(AD_URL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            PrefHelper.Debug(LinkedME.TAG, e.toString());
        }
        return "";
    }
}
