/*
 * Base for the ad sources. Subclasses fill one shared list through addAd or through the listener
 * from cacheListener, and takeAd hands entries out oldest first.
 */
package com.ixdetro.picasso.model.generator;

import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按广告位 id 缓存已加载的广告，每次取走一条
 */
public abstract class AdGenerator<T> {

    /**
     * Taken from the runtime class, so the logs name the subclass.
     */
    protected final String tag = getClass().getSimpleName();
    protected final String mPosId;
    private final ArrayList<T> mAds = new ArrayList<T>();

    protected AdGenerator(String posid) {
        mPosId = posid;
    }

    /**
     * 取走一条，没有时为 null
     */
    protected T takeAd() {
        // After adding A and then B, takes return A, then B, then null.
        return mAds.isEmpty() ? null : mAds.remove(0);
    }

    protected void addAd(T ad) {
        mAds.add(ad);
        LogUtil.i(tag, "posid = " + mPosId + " loaded, cache size = " + mAds.size());
    }

    public boolean hasAd() {
        return !mAds.isEmpty();
    }

    public void clear() {
        mAds.clear();
    }

    /**
     * 把 IxdetroAdRequest 返回的广告放进缓存
     */
    protected OnHttpResponseListener cacheListener() {
        return new OnHttpResponseListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccessed(List adList) {
                for (Object ad : adList) {
                    // Unchecked cast: the bean class given to the request must match T, or the
                    // mismatch shows up only where the ad is used.
                    addAd((T) ad);
                }
            }

            @Override
            public void onFailed() {
                LogUtil.e(tag, "posid = " + mPosId + " load failed");
            }
        };
    }
}
