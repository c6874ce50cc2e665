/*
 * Context helpers that check whether the active live wallpaper is this app's LwVideoLiveWallpaper,
 * open the home screen, and read application meta-data from the manifest. getUmengChannel is
 * getMetaData for the UMENG_CHANNEL entry, so it also returns "" when that entry is absent.
 */
package com.ixdetro.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixdetro.picasso.view.livewallpaper.LwVideoLiveWallpaper;

public class CtxUtil {

    /**
     * 当前动态壁纸是否为本应用的视频壁纸
     */
    public static boolean isVideoWpServiceRun(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // getWallpaperInfo is null when no live wallpaper is active; both the package name and the
        // service class name must match.
        return info != null && context.getPackageName().equals(info.getPackageName())
                && LwVideoLiveWallpaper.class.getName().equals(info.getServiceName());
    }

    /** 回到桌面 */
    public static void launchHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // The new-task flag is needed when the context is not an Activity, as with an application
        // or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getUmengChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * manifest 中 application 的 meta-data，没有时为 ""
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares none; the value may be a number or
            // boolean, so String.valueOf turns, for example, an integer 5 into "5".
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package falls through to the "" return below.
            e.printStackTrace();
        }
        return "";
    }
}
