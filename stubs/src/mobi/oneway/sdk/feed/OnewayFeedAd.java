/*
 * Stand-in for the Oneway ad SDK's feed ad loader (mobi.oneway.sdk.feed). The SDK is an outside ad
 * service and is not rebuilt here: every load answers "no ad" (onError) on the main thread.
 */
package mobi.oneway.sdk.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.OnewaySdkError;

public class OnewayFeedAd {

    private final FeedAdListener listener;

    public OnewayFeedAd(Context context, String placementId, FeedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(OnewaySdkError.INTERNAL_ERROR, "no ad");
            }
        });
    }

    public interface FeedAdListener {

        /** Each ad is a map of its fields, such as "title", "description", "appIcon". */
        void onAdLoad(List<Map<String, String>> ads);

        void onError(OnewaySdkError error, String message);
    }
}
