/*
 * Loads native ads for one slot id into the shared cache through IxdetroAdRequest and hands them
 * out oldest first. init is just a first requestAd call, and getAd never sends a request by
 * itself.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.nativead.model.IxdetroNativeAd;

/**
 * ixdetro 原生广告：按广告位 id 从 ixdetro 广告服务器加载，缓存起来，每次 getAd 取走一条
 */
public class AdIxdetroGenerator extends AdGenerator<IxdetroNativeAd> {

    public static AdIxdetroGenerator getInstance(String posid) {
        // Each call makes a new generator with its own empty cache.
        return new AdIxdetroGenerator(posid);
    }

    private AdIxdetroGenerator(String posid) {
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
        if (!TextUtils.isEmpty(mPosId)) {
            IxdetroAdRequest.requestNativeAd(ctx, mPosId, cacheListener());
        }
    }

    public IxdetroNativeAd getAd() {
        return takeAd();
    }
}
