/*
 * Wraps the SDK's NativeAD loader. init builds it with a listener that puts every loaded ad into
 * the shared cache, then asks for one ad. requestAd reuses that loader to get more, and getAd
 * takes the oldest cached ad.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通原生广告：按广告位 id 通过广点通 SDK 加载，缓存起来，每次 getAd 取走一条
 */
public class AdGdtGenerator extends AdGenerator<NativeADDataRef> {

    private final String mAppKey;
    private NativeAD mNativeAD;

    public static AdGdtGenerator getInstance(String appkey, String posid) {
        return new AdGdtGenerator(appkey, posid);
    }

    private AdGdtGenerator(String appkey, String posid) {
        super(posid);
        mAppKey = appkey;
    }

    /**
     * 建好 SDK 的加载器并先加载一条；没有广告位 id 时什么也不做
     */
    public void init(Context ctx) {
        if (TextUtils.isEmpty(mPosId)) {
            return;
        }
        // The loader is kept so later requestAd calls reuse it; calling init again replaces it.
        mNativeAD = new NativeAD(ctx, mAppKey, mPosId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                for (NativeADDataRef ad : list) {
                    addAd(ad);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // A missing ad is only logged, and the cache stays as it was.
                LogUtil.e(tag, "posid = " + mPosId + " no ad " + error);
            }
        });
        requestAd(ctx, 1);
    }

    /**
     * 加载 count 条；init 之前或没有广告位 id 时不请求
     */
    public void requestAd(Context ctx, int count) {
        if (mNativeAD != null) {
            // count is passed straight to the SDK's loadAD.
            mNativeAD.loadAD(count);
        }
    }

    public NativeADDataRef getAd() {
        return takeAd();
    }
}
