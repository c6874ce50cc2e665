/*
 * Loads native ads for one slot id through the SDK, wraps each result in an AdLinkmeBean and
 * caches it. init asks for one ad, requestAd asks for more, and getAd takes the oldest.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import cc.selvozo.linkactive.LinkedME;
import cc.selvozo.linkactive.callback.OnAdStatusListener;
import cc.selvozo.linkactive.data.AdInfo;

/**
 * LinkedME 原生广告：按广告位 id 通过 LinkedME SDK 加载，缓存起来，每次 getAd 取走一条
 */
public class AdLinkmeGenerator extends AdGenerator<AdLinkmeGenerator.AdLinkmeBean> {

    private final String mAppKey;

    public static AdLinkmeGenerator getInstance(String appkey, String posid) {
        return new AdLinkmeGenerator(appkey, posid);
    }

    private AdLinkmeGenerator(String appkey, String posid) {
        super(posid);
        mAppKey = appkey;
    }

    /**
     * 先加载一条
     */
    public void init(Context ctx) {
        requestAd(ctx, 1);
    }

    /**
     * 请求 count 次，每次至多一条；没有广告位 id 时不请求
     */
    public void requestAd(Context ctx, int count) {
        if (TextUtils.isEmpty(mPosId)) {
            return;
        }
        LinkedME linkedME = LinkedME.getLinkActiveInstance(ctx, mAppKey);
        // Makes one SDK call per ad, so count 3 sends three calls and adds between zero and three
        // beans, each when its callback arrives.
        for (int i = 0; i < count; i++) {
            linkedME.getLMAdObject().getAdWithFrame(mPosId, new OnAdStatusListener() {
                @Override
                public void onGetAd(boolean status, AdInfo adInfo) {
                    // A failed status or a null AdInfo adds nothing and is not logged.
                    if (status && adInfo != null) {
                        AdLinkmeBean bean = new AdLinkmeBean();
                        bean.adInfo = adInfo;
                        addAd(bean);
                    }
                }
            });
        }
    }

    public AdLinkmeBean getAd() {
        return takeAd();
    }

    /**
     * Pairs an SDK ad with an isShow flag that starts false for the caller to set.
     */
    public static class AdLinkmeBean {
        public AdInfo adInfo;
        public boolean isShow;
    }
}
