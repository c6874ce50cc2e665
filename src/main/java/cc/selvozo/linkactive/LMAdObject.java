/*
 * Requests an ad for one ad position. It builds a JSON body holding the position id and wraps it
 * in an AdRequest whose callback turns the first seat-bid and the response's tracking URLs into an
 * AdInfo. It then hands the request to the owning LinkedME, whose worker threads send it.
 */
package cc.selvozo.linkactive;

import cc.selvozo.linkactive.callback.OnAdStatusListener;
import cc.selvozo.linkactive.callback.ResultCallback;
import cc.selvozo.linkactive.data.AdInfo;
import cc.selvozo.linkactive.data.BidResponse;
import cc.selvozo.linkactive.network.AdRequest;
import cc.selvozo.linkactive.referral.LMError;
import cc.selvozo.linkactive.referral.PrefHelper;
import cc.selvozo.linkactive.utils.ApiConstants;
import cc.selvozo.linkactive.utils.ApiConstants.AdEndpoint;
import cc.selvozo.linkactive.utils.ApiConstants.AdParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告对象：按广告位请求广告
 */
public class LMAdObject {

    /**
     * Supplies the application context and runs the request. The constructor is package-private,
     * and LinkedME creates the one instance that getLMAdObject returns.
     */
    private final LinkedME linkedME;

    LMAdObject(LinkedME linkedME) {
        this.linkedME = linkedME;
    }

    /**
     * 请求广告位的广告：第一个bid与响应中的TrackingUrls组成AdInfo，回调onGetAd(true, adInfo)；
     * 出错、无seatbid、无bid或SDK未初始化时回调onGetAd(false, null)。回调在主线程。
     */
    public void getAdWithFrame(String positionId, final OnAdStatusListener listener) {
        JSONObject post = new JSONObject();
        // A failed put is only logged, and the request is still sent.
        try {
            post.put(AdParam.AD_POSITION_ID.getValue(), positionId);
        } catch (JSONException e) {
            PrefHelper.DebugInner(e.toString());
        }
        AdRequest request = new AdRequest(ApiConstants.API_PATH + AdEndpoint.AdGetAd, post, new ResultCallback() {
            @Override
            public void onResult(BidResponse response, LMError error) {
                // The checks are ordered so that a null response short-circuits before getSeatBids
                // is called. An empty seat-bid list counts as failure even when error is null.
                if (response == null || response.getSeatBids() == null || response.getSeatBids().isEmpty()) {
                    // error can be null here, for example on a successful call that carried no
                    // bids, so logging is guarded.
                    if (error != null) {
                        PrefHelper.Debug(LinkedME.TAG, "get ad failed: " + error.getErrorCode() + " " + error.getMessage());
                    }
                    listener.onGetAd(false, null);
                    // The return keeps the success call below from also firing.
                    return;
                }
                // Only element 0 is used; any further seat-bids in the response are ignored.
                listener.onGetAd(true, new AdInfo(response.getSeatBids().get(0), response.getTrack()));
            }
        }, null, linkedME.getApplicationContext());
        // Returns at once; the listener is called later, once the worker thread has finished and
        // the result is posted back.
        linkedME.handleRequest(request);
    }
}
