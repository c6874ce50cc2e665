/*
 * Stand-in for the GDT (广点通, Tencent ad SDK) splash ad com.qq.e.ads.splash.SplashAD. The SDK is an
 * outside ad service and is not rebuilt here: it has no ad to show, so the listener gets onNoAD on
 * the main thread and nothing is added to the container.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /** GDT's code for "no ad to show" */
    private static final int NO_AD = 5004;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad"));
            }
        });
    }
}
