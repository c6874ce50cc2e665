/*
 * Stand-in for the GDT (广点通, Tencent ad SDK) splash callback com.qq.e.ads.splash.SplashADListener.
 * The SDK is an outside ad service and is not rebuilt here.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onNoAD(AdError error);

    void onADDismissed();
}
