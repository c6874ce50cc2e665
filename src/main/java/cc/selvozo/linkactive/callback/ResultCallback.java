package cc.selvozo.linkactive.callback;

import cc.selvozo.linkactive.data.BidResponse;
import cc.selvozo.linkactive.referral.LMError;

/**
 * 广告结果回调抽象类
 */
public abstract class ResultCallback {
    /**
     * 广告请求结果回调方法
     * @param response 广告响应数据
     * @param error 错误信息
     */
    public void onResult(BidResponse response, LMError error) {
    }
}
