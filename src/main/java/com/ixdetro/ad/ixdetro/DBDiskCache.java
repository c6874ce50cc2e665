package com.ixdetro.ad.ixdetro;

import com.ixdetro.ad.bean.ixdetro.AdSplashBean;

public class DBDiskCache
{

    /**
     * Gets the ixdetro splash ad, or null when there is none.
     */
    public interface OnSplashFinishListener
    {
        void onFinish(AdSplashBean bean);
    }
}
