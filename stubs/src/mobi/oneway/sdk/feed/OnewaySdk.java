/*
 * Stand-in for the Oneway ad SDK's mobi.oneway.sdk.feed.OnewaySdk. The SDK is an outside ad service
 * and is not rebuilt here: init only marks it inited, and there are no ads to show.
 */
package mobi.oneway.sdk.feed;

import android.app.Activity;

import java.util.Map;

public class OnewaySdk {

    private static boolean sInited;

    public static boolean isInited() {
        return sInited;
    }

    public static void init(Activity activity, String appId, FeedSdkListener listener, boolean debug) {
        sInited = true;
    }

    /** Shows the ad a feed loader gave; the stand-in has none, so it shows nothing. */
    public static void showFeedAd(Activity activity, Map<String, String> ad) {
    }
}
