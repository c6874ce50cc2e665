/*
 * Each method sends one MobclickAgent event whose id names the action (click, share, play, set or
 * download), with the wallpaper's uuid as the label.
 */
package com.ixdetro.picasso.util.videowallpaper;

import android.content.Context;

import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频壁纸的友盟统计，标签为壁纸的 uuid
 */
public class AnaUtil {

    public static void anaClick(Context context, VwBean item) {
        // item must not be null, since its uuid is read directly; the same holds for every method
        // here.
        MobclickAgent.onEvent(context, "videowp_click", item.getUuid());
    }

    public static void anaShare(Context context, VwBean item) {
        MobclickAgent.onEvent(context, "videowp_share", item.getUuid());
    }

    public static void anaPlay(Context context, VwBean item) {
        MobclickAgent.onEvent(context, "videowp_play", item.getUuid());
    }

    public static void anaSet(Context context, VwBean item) {
        MobclickAgent.onEvent(context, "videowp_set", item.getUuid());
    }

    public static void anaDownload(Context context, VwBean item) {
        MobclickAgent.onEvent(context, "videowp_download", item.getUuid());
    }
}
