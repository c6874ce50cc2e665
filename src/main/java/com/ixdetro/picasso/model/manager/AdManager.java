/*
 * Entry point for native ads, and a static slot for the splash ad clicked on the splash screen,
 * which HomeActivity reads and clears after the splash ends.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;

import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;

public class AdManager {

    public enum AdType {
        AdGDT
    }

    /** 开屏中点击的 apk 广告，首页启动后下载 */
    private static AdSplashBean sSplashAdBean;

    public static AdParseBean getNativeAd(Context context, AdType type) {
        // Fetches from AdNativeManager for the ListRaw slot type.
        return AdNativeManager.getAd(context, IxdetroOnlineConfig.PosType.ListRaw);
    }

    public static void setSplashAdBean(AdSplashBean bean) {
        sSplashAdBean = bean;
    }

    public static AdSplashBean getSplashAdBean() {
        return sSplashAdBean;
    }
}
