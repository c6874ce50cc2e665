/*
 * Loads feed ads for one slot id through the SDK and caches each one as an AdOnewayBean. init is a
 * first requestAd call, and getAd takes the oldest cached bean.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;

import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.feed.OnewayFeedAd;

/**
 * Oneway 信息流广告：按广告位 id 通过 Oneway SDK 加载，缓存起来，每次 getAd 取走一条
 */
public class AdOnewayGenerator extends AdGenerator<AdOnewayGenerator.AdOnewayBean> {

    public static AdOnewayGenerator getInstance(String posid) {
        return new AdOnewayGenerator(posid);
    }

    private AdOnewayGenerator(String posid) {
        super(posid);
    }

    /**
     * 先加载一批
     */
    public void init(Context ctx) {
        requestAd(ctx);
    }

    /**
     * 没有广告位 id 时不请求
     */
    public void requestAd(Context ctx) {
        if (TextUtils.isEmpty(mPosId)) {
            return;
        }
        // Each request builds a fresh SDK feed object and loads it at once, so repeated calls run
        // separate loads.
        new OnewayFeedAd(ctx, mPosId, new OnewayFeedAd.FeedAdListener() {
            @Override
            public void onAdLoad(List<Map<String, String>> ads) {
                // Every map in the result becomes its own bean, so one load can add several ads.
                for (Map<String, String> ad : ads) {
                    AdOnewayBean bean = new AdOnewayBean();
                    bean.oneway = ad;
                    addAd(bean);
                }
            }

            @Override
            public void onError(OnewaySdkError error, String message) {
                LogUtil.e(tag, "posid = " + mPosId + " error = " + error + " msg = " + message);
            }
        }).load();
    }

    public AdOnewayBean getAd() {
        return takeAd();
    }

    /**
     * Holds one ad's raw key-value map and an isShow flag that starts false.
     */
    public static class AdOnewayBean {
        public Map<String, String> oneway;
        public boolean isShow;
    }
}
