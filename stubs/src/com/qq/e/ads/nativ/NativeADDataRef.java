/*
 * Stand-in for the GDT (广点通, Tencent ad SDK) interface com.qq.e.ads.nativ.NativeADDataRef: the data
 * of one loaded native ad. The SDK is an outside ad service and is not rebuilt here.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    /** 0 未下载, 1 已安装, 2 可更新, 4 下载中, 8 已下载, 16 下载失败 */
    int getAPPStatus();

    int getProgress();

    void onClicked(View view);

    void onExposured(View view);
}
