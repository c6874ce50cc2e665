/*
 * Fills an ad from a JSON object and reports its display and click by firing the show and click
 * URLs taken from that object, so adShow and adClick need parseJson to have run first.
 */
package com.ixdetro.picasso.model.bean.ad;

import android.content.Context;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.model.BaseAd;

import org.json.JSONObject;

/**
 * 安智广告服务器的一条广告（一个 apk），自己上报展示和点击
 */
public class AdAnzhiBean extends BaseAd {

    private static final long serialVersionUID = 1L;

    public String name;
    public String logoURL;
    public String desc;
    public String id;
    /** apk 的下载地址 */
    public String targetURL;
    public boolean isShow;

    private String showURL;
    private String clickURL;

    @Override
    public void parseJson(JSONObject obj) throws Exception {
        // optString yields an empty string for an absent key, so a partial object parses without
        // throwing.
        id = obj.optString("id");
        name = obj.optString("name");
        desc = obj.optString("desc");
        logoURL = obj.optString("logo");
        targetURL = obj.optString("target");
        showURL = obj.optString("show_url");
        clickURL = obj.optString("click_url");
    }

    public void adShow(Context context) {
        IxdetroAdRequest.fire(showURL);
    }

    public void adClick(Context context) {
        IxdetroAdRequest.fire(clickURL);
    }
}
