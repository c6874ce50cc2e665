/*
 * Stand-in for the Oneway ad SDK's mobi.oneway.sdk.feed.FeedSdkListener: the SDK's events. The SDK
 * is an outside ad service and is not rebuilt here.
 */
package mobi.oneway.sdk.feed;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewayVideoFinishType;

public interface FeedSdkListener {

    void onSdkError(OnewaySdkError error, String message);

    void onAdStart();

    void onAdReady();

    void onAdFinish(OnewayVideoFinishType type);
}
