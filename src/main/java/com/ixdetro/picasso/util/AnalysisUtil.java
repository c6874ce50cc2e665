/*
 * Sends events with the app context, so callers need no Context of their own.
 */
package com.ixdetro.picasso.util;

import com.ixdetro.picasso.PicassoApp;
import com.umeng.analytics.MobclickAgent;

public class AnalysisUtil {

    /** 带链接的事件 */
    public static void eventHasEventURL(String event, String url) {
        MobclickAgent.onEvent(PicassoApp.getContext(), event, url);
    }
}
