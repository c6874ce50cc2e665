/*
 * Serves comment-section ads from the shared cache and reports their display and clicks through
 * the URLs that each bean carries.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.picasso.model.bean.AdCommentBean;

/**
 * 评论区广告：从 ixdetro 广告服务器（/ixdetro/comment）加载，缓存起来，每次 getAd 取走一条
 */
public class AdCommentGenerator extends AdGenerator<AdCommentBean> {

    public static AdCommentGenerator getInstance() {
        return new AdCommentGenerator();
    }

    private AdCommentGenerator() {
        // There is no slot id, so the cache logs show posid = null.
        super(null);
    }

    /**
     * 取走一条已加载的（没有时为 null），并再加载一批
     */
    public AdCommentBean getAd(Context ctx) {
        // Taking before requesting means the first call returns null, and each later call returns
        // what earlier requests loaded. Every call sends one request.
        AdCommentBean bean = takeAd();
        IxdetroAdRequest.request(ctx, IxdetroAdRequest.url(ctx, "/ixdetro/comment"), AdCommentBean.class, cacheListener());
        return bean;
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
