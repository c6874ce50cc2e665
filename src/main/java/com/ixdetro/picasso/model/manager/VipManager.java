/*
 * Keeps the flag in a static field, so it falls back to false each time the process starts.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;

/**
 * VIP（付费去广告）状态。本应用没有支付服务，所以用户不是 VIP；只有测试自己的调用可以改变它。
 */
public class VipManager {

    private static boolean sVip = false;

    public static boolean isVipLocal(Context context) {
        return sVip;
    }

    public static void setVipLocal(boolean vip) {
        sVip = vip;
    }
}
