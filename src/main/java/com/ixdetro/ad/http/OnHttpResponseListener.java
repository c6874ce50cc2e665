package com.ixdetro.ad.http;

import java.util.List;

/**
 * Answer of an IxdetroAdRequest, always on the main thread.
 */
public interface OnHttpResponseListener
{
    /**
     * @param adList the parsed BaseAd instances, in the server's order
     */
    void onSuccessed(List adList);

    void onFailed();
}
