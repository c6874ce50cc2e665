/*
 * Turns an AdInfo into user actions: showAd fires impression tracking, and clickAd opens one of
 * three links in priority order and fires the matching tracking list. Each tracking URL becomes a
 * NoResponseRequest run through the LinkedME singleton, so the two-argument getLinkActiveInstance
 * must have run first.
 */
package cc.selvozo.linkactive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cc.selvozo.linkactive.LinkedME;
import cc.selvozo.linkactive.data.AdInfo;
import cc.selvozo.linkactive.data.TrackingUrls;
import cc.selvozo.linkactive.network.NoResponseRequest;

import java.util.List;

/**
 * 广告展示与点击
 */
public class ADUtils {

    /**
     * 上报展示（imp_urls）
     */
    public static void showAd(Context context, AdInfo adInfo) {
        TrackingUrls track = adInfo.getTrack();
        report(context, track == null ? null : track.getImpUrls());
    }

    /**
     * 打开广告：有可处理的deeplink时打开deeplink，否则打开h5_url，再否则打开download_url；
     * 并上报对应的列表（deeplink_urls / h5_urls / download_urls）
     */
    public static void clickAd(Context context, AdInfo adInfo) {
        TrackingUrls track = adInfo.getTrack();
        // A deeplink is used only if some activity can handle it. For example, a deeplink with no
        // handler and a set h5_url opens h5_url and reports h5_urls, not deeplink_urls.
        if (!TextUtils.isEmpty(adInfo.getDeeplink())) {
            Intent intent = viewIntent(context, adInfo.getDeeplink());
            if (ContextUtils.canResolveIntent(context, intent)) {
                context.startActivity(intent);
                report(context, track == null ? null : track.getDeeplinkUrls());
                return;
            }
        }
        // The h5 and download links are started without the resolve check. If all three links are
        // empty, nothing opens and nothing is reported.
        if (!TextUtils.isEmpty(adInfo.getH5_url())) {
            context.startActivity(viewIntent(context, adInfo.getH5_url()));
            report(context, track == null ? null : track.getH5Urls());
        } else if (!TextUtils.isEmpty(adInfo.getDownload_url())) {
            context.startActivity(viewIntent(context, adInfo.getDownload_url()));
            report(context, track == null ? null : track.getDownloadUrls());
        }
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void report(Context context, List<String> urls) {
        // A null list reports nothing. Otherwise each URL is sent as its own background request.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            LinkedME.getLinkActiveInstance().handleRequest(new NoResponseRequest(context, url));
        }
    }
}
