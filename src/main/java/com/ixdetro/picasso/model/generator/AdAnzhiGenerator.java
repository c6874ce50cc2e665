package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.picasso.model.bean.ad.AdAnzhiBean;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 安智广告：按广告位 id 从安智广告服务器（ANZHI_AD_URL）加载，缓存起来，每次 getAd 取走一条
 */
public class AdAnzhiGenerator {

    private static final String tag = AdAnzhiGenerator.class.getSimpleName();

    private final String mAppKey;
    private final String mPosId;
    private final ArrayList<AdAnzhiBean> mAds = new ArrayList<AdAnzhiBean>();

    public static AdAnzhiGenerator getInstance(String appkey, String posid) {
        return new AdAnzhiGenerator(appkey, posid);
    }

    private AdAnzhiGenerator(String appkey, String posid) {
        mAppKey = appkey;
        mPosId = posid;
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
        IxdetroAdRequest.request(ctx, url, AdAnzhiBean.class, new OnHttpResponseListener() {
            @Override
            public void onSuccessed(List adList) {
                if (adList != null) {
                    for (Object ad : adList) {
                        if (ad instanceof AdAnzhiBean) {
                            mAds.add((AdAnzhiBean) ad);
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
    public AdAnzhiBean getAd(Context ctx) {
        return mAds.isEmpty() ? null : mAds.remove(0);
    }

    public boolean hasAd() {
        return !mAds.isEmpty();
    }

    public void clear() {
        mAds.clear();
    }
}
