/*
 * Loads ads into the AdGenerator cache from the server whose base URL sits in the ANZHI_AD_URL
 * meta-data, and hands them out one at a time. requestAdPrivate only fills the cache and getAd
 * only empties it, so callers must request before any ads become available.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.picasso.model.bean.ad.AdAnzhiBean;
import com.ixdetro.util.CtxUtil;

/**
 * 安智广告：按广告位 id 从安智广告服务器（ANZHI_AD_URL）加载，缓存起来，每次 getAd 取走一条
 */
public class AdAnzhiGenerator extends AdGenerator<AdAnzhiBean> {

    private final String mAppKey;

    public static AdAnzhiGenerator getInstance(String appkey, String posid) {
        // Each call makes a new generator with its own empty cache.
        return new AdAnzhiGenerator(appkey, posid);
    }

    private AdAnzhiGenerator(String appkey, String posid) {
        super(posid);
        mAppKey = appkey;
    }

    /**
     * 没有广告位 id 时不请求
     */
    public void requestAdPrivate(Context ctx) {
        if (TextUtils.isEmpty(mPosId)) {
            return;
        }
        String url = CtxUtil.getMetaData(ctx, "ANZHI_AD_URL") + "/anzhi/ads?appkey=" + Uri.encode(mAppKey)
                + "&posid=" + Uri.encode(mPosId);
        IxdetroAdRequest.request(ctx, url, AdAnzhiBean.class, cacheListener());
    }

    public AdAnzhiBean getAd(Context ctx) {
        return takeAd();
    }
}
