package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ixdetro 原生广告：按广告位 id 从 ixdetro 广告服务器加载，缓存起来，每次 getAd 取走一条
 */
public class AdIxdetroGenerator {

    private static final String tag = AdIxdetroGenerator.class.getSimpleName();

    private final String mPosId;
    private final ArrayList<IxdetroNativeAd> mAds = new ArrayList<IxdetroNativeAd>();

    public static AdIxdetroGenerator getInstance(String posid) {
        return new AdIxdetroGenerator(posid);
    }

    private AdIxdetroGenerator(String posid) {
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
        IxdetroAdRequest.requestNativeAd(ctx, mPosId, new OnHttpResponseListener() {
            @Override
            public void onSuccessed(List adList) {
                if (adList != null) {
                    for (Object ad : adList) {
                        if (ad instanceof IxdetroNativeAd) {
                            mAds.add((IxdetroNativeAd) ad);
                        }
                    }
                }
                LogUtil.i(tag, "posid = " + mPosId + " loaded, cache size = " + mAds.size());
            }

            @Override
            public void onFailed() {
                LogUtil.e(tag, "posid = " + mPosId + " load failed");
            }
        });
    }

    /**
     * 取走一条，没有时为 null
     */
    public IxdetroNativeAd getAd() {
        return mAds.isEmpty() ? null : mAds.remove(0);
    }

    public boolean hasAd() {
        return !mAds.isEmpty();
    }

    public void clear() {
        mAds.clear();
    }
}
