/*
 * Stand-in for the GDT (广点通, Tencent ad SDK) native ad loader com.qq.e.ads.nativ.NativeAD. The SDK
 * is an outside ad service and is not rebuilt here: every load answers "no ad" (onNoAD) on the
 * main thread.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {

    /** The code the stand-in answers with: no ad to fill. */
    public static final int NO_AD = 5004;

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad"));
            }
        });
    }

    public interface NativeAdListener {

        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);
    }
}
