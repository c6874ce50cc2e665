/*
 * Works as a gate where a caller goes on only on true, which this method never returns.
 */
package com.ixdetro.picasso.util;

import android.content.Context;

import com.ixdetro.util.ToastUtil;

public class UserUtil {

    /**
     * 登录检查。本应用没有登录服务，用户总是未登录：提示 msgRes 并返回 false。
     */
    public static boolean checkIsLogin(Context context, int msgRes) {
        ToastUtil.showToast(context, msgRes);
        return false;
    }
}
