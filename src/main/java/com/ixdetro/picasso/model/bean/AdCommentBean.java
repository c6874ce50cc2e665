/*
 * Comment-section ad that adds nothing to IxdetroNativeAd except its own serialVersionUID.
 */
package com.ixdetro.picasso.model.bean;

import com.ixdetro.ad.nativead.model.IxdetroNativeAd;

/**
 * 评论区广告，来自 ixdetro 广告服务器的 /ixdetro/comment
 */
public class AdCommentBean extends IxdetroNativeAd {

    private static final long serialVersionUID = 1L;
}
