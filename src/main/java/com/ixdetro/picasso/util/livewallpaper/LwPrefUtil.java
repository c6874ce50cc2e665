/*
 * Stores two booleans for live wallpaper through PrefUtil under fixed keys. Each one reads false
 * until its setter has written a value.
 */
package com.ixdetro.picasso.util.livewallpaper;

import android.content.Context;

import com.ixdetro.util.PrefUtil;

/**
 * 动态壁纸的偏好：预览是否有声音，动态壁纸是否已启动
 */
public class LwPrefUtil {

    /**
     * These key strings are what gets saved, so renaming one loses the values stored before.
     */
    private static final String KEY_PREVIEW_VOICE = "lw_preview_voice";
    private static final String KEY_LWP_STARTED = "lw_lwp_started";

    public static boolean getPreviewVoice(Context context) {
        return PrefUtil.getBoolean(context, KEY_PREVIEW_VOICE, false);
    }

    public static void setPreviewVoice(Context context, boolean voice) {
        PrefUtil.putBoolean(context, KEY_PREVIEW_VOICE, voice);
    }

    public static boolean isLwpStarted(Context context) {
        return PrefUtil.getBoolean(context, KEY_LWP_STARTED, false);
    }

    public static void setLwpStarted(Context context, boolean started) {
        PrefUtil.putBoolean(context, KEY_LWP_STARTED, started);
    }
}
