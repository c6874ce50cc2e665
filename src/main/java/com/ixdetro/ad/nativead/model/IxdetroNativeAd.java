package com.ixdetro.ad.nativead.model;

import android.content.Context;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.bean.ixdetro.AdBean;

/**
 * An ixdetro native (in-feed) ad; reports its own show and click to the server.
 */
public class IxdetroNativeAd extends AdBean
{

    private static final long serialVersionUID = 1L;

    public void adShow(Context context)
    {
        IxdetroAdRequest.fire(getShowUrl());
    }

    public void adClick(Context context)
    {
        IxdetroAdRequest.fire(getClickUrl());
    }
}
