package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.feed.OnewayFeedAd;

/**
 * Oneway 信息流广告：按广告位 id 通过 Oneway SDK 加载，缓存起来，每次 getAd 取走一条
 */
public class AdOnewayGenerator {

    private static final String tag = AdOnewayGenerator.class.getSimpleName();

    private final String mPosId;
    private final ArrayList<AdOnewayBean> mAds = new ArrayList<AdOnewayBean>();

    public static AdOnewayGenerator getInstance(String posid) {
        return new AdOnewayGenerator(posid);
    }

    private AdOnewayGenerator(String posid) {
        mPosId = posid;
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
        new OnewayFeedAd(ctx, mPosId, new OnewayFeedAd.FeedAdListener() {
            @Override
            public void onAdLoad(List<Map<String, String>> ads) {
                if (ads != null) {
                    for (Map<String, String> ad : ads) {
                        AdOnewayBean bean = new AdOnewayBean();
                        bean.oneway = ad;
                        mAds.add(bean);
                    }
                }
                LogUtil.i(tag, "posid = " + mPosId + " loaded, cache size = " + mAds.size());
            }

            @Override
            public void onError(OnewaySdkError error, String message) {
                LogUtil.e(tag, "posid = " + mPosId + " error = " + error + " msg = " + message);
            }
        }).load();
    }

    /**
     * 取走一条，没有时为 null
     */
    public AdOnewayBean getAd() {
        return mAds.isEmpty() ? null : mAds.remove(0);
    }

    public boolean hasAd() {
        return !mAds.isEmpty();
    }

    public void clear() {
        mAds.clear();
    }

    public static class AdOnewayBean {
        public Map<String, String> oneway;
        public boolean isShow;
    }
}
