/*
 * Base class the app subclasses to receive ad events; every method has an empty default, so only
 * the needed ones are overridden. LMAdObject.getAdWithFrame calls the two-argument onGetAd.
 */
package cc.selvozo.linkactive.callback;

import cc.selvozo.linkactive.data.AdInfo;

/**
 * 广告状态回调抽象类，按需重写
 */
public abstract class OnAdStatusListener {

    public void onClick(AdInfo adInfo) {
    }

    public void onClose() {
    }

    public void onGetAd(boolean success) {
    }

    /**
     * 获取广告结果：成功时adInfo为广告，失败时为false和null
     */
    public void onGetAd(boolean success, AdInfo adInfo) {
    }
}
