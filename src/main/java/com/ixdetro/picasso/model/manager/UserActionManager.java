/*
 * Records an ad click as a user_action event with the label click_ad through MobclickAgent.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UserActionManager {

    public static void sendClickAdAction(Context context) {
        MobclickAgent.onEvent(context, "user_action", "click_ad");
    }
}
