/*
 * Thin wrappers that send fixed MobclickAgent event ids, with the label chosen by each method or
 * by its caller.
 */
package com.ixdetro.picasso.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计事件
 */
public class UmengAnaUtil {

    public static void generalOp(Context context, String op) {
        MobclickAgent.onEvent(context, "general_op", op);
    }

    public static void anaGeneralEventOp(Context context, String eventId) {
        // Sends the caller's event id with no label.
        MobclickAgent.onEvent(context, eventId);
    }

    /** 广告统计，如 ("gdt", "click") */
    public static void anaAd(Context context, String platform, String action) {
        // For ("gdt", "click") the event id is ad_gdt and the label is click.
        MobclickAgent.onEvent(context, "ad_" + platform, action);
    }

    public static void anaActionDownload(Context context) {
        MobclickAgent.onEvent(context, "action", "download");
    }

    public static void anaActionPlay(Context context) {
        MobclickAgent.onEvent(context, "action", "play");
    }
}
