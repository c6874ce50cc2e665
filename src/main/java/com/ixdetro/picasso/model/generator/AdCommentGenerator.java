package com.ixdetro.picasso.model.generator;

import android.content.Context;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论区广告：从 ixdetro 广告服务器（/ixdetro/comment）加载，缓存起来，每次 getAd 取走一条
 */
public class AdCommentGenerator {

    private static final String tag = AdCommentGenerator.class.getSimpleName();

    private final ArrayList<AdCommentBean> mAds = new ArrayList<AdCommentBean>();

    public static AdCommentGenerator getInstance() {
        return new AdCommentGenerator();
    }

    private AdCommentGenerator() {
    }

    /**
     * 取走一条已加载的（没有时为 null），并再加载一批
     */
    public AdCommentBean getAd(Context ctx) {
        AdCommentBean bean = mAds.isEmpty() ? null : mAds.remove(0);
        requestAd(ctx);
        return bean;
    }

    private void requestAd(Context ctx) {
        IxdetroAdRequest.request(ctx, IxdetroAdRequest.url(ctx, "/ixdetro/comment"), AdCommentBean.class, new OnHttpResponseListener() {
            @Override
            public void onSuccessed(List adList) {
                if (adList != null) {
                    for (Object ad : adList) {
                        if (ad instanceof AdCommentBean) {
                            mAds.add((AdCommentBean) ad);
                        }
                    }
                }
                LogUtil.i(tag, "loaded, cache size = " + mAds.size());
            }

            @Override
            public void onFailed() {
                LogUtil.e(tag, "load failed");
            }
        });
    }

    public void showAd(AdCommentBean bean) {
        if (bean != null) {
            IxdetroAdRequest.fire(bean.getShowUrl());
        }
    }

    public void clickAd(AdCommentBean bean) {
        if (bean != null) {
            IxdetroAdRequest.fire(bean.getClickUrl());
        }
    }
}
