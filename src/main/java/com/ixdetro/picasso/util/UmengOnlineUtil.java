/*
 * Reads MobclickAgent online parameters by key.
 */
package com.ixdetro.picasso.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟在线参数
 */
public class UmengOnlineUtil {

    public static String getConfigParam(Context context, String key) {
        return MobclickAgent.getConfigParams(context, key);
    }

    /** 在线开关：是否开放 VIP 去广告 */
    public static boolean isOpenVip(Context context) {
        // Only the exact string 1 opens VIP; null or any other value gives false.
        return "1".equals(getConfigParam(context, "open_vip"));
    }
}
