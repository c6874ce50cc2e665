/*
 * Parses one ixdetro ad from a JSON object into string fields and answers type questions about it.
 * AdSplashBean extends parseJson, and IxdetroNativeAd adds show and click reporting through the
 * show and click URLs.
 */
package com.ixdetro.ad.bean.ixdetro;

import com.ixdetro.ad.model.BaseAd;

import org.json.JSONObject;

/**
 * One ixdetro ad: what it shows, where a click leads ("web" opens target, "apk" downloads it) and
 * the URLs that count its show and click.
 */
public class AdBean extends BaseAd
{

    /**
     * Fixed so that serialized copies stay readable; BaseAd is Serializable, so these objects can
     * be written to files.
     */
    private static final long serialVersionUID = 1L;

    protected String id;
    protected String name;
    protected String desc;
    protected String image;
    protected String logo;
    protected String btnName;
    protected String target;
    protected String type;
    protected String showUrl;
    protected String clickUrl;

    /**
     * Where the ad is shown, for analytics; not from the server.
     */
    protected String adPos;

    /**
     * Maps snake_case keys onto the fields, for example btn_name to btnName. optString gives an
     * empty string for a missing key instead of throwing. adPos is left as it was.
     */
    @Override
    public void parseJson(JSONObject obj) throws Exception
    {
        id = obj.optString("id");
        name = obj.optString("name");
        desc = obj.optString("desc");
        image = obj.optString("image");
        logo = obj.optString("logo");
        btnName = obj.optString("btn_name");
        target = obj.optString("target");
        type = obj.optString("type");
        showUrl = obj.optString("show_url");
        clickUrl = obj.optString("click_url");
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getImage()
    {
        return image;
    }

    public String getImageLogo()
    {
        return logo;
    }

    public String getBtnName()
    {
        return btnName;
    }

    public String getTarget()
    {
        return target;
    }

    public String getAdtype()
    {
        return type;
    }

    /**
     * Exact, case-sensitive match. Any other type, including "", makes both isWeb and isApk false.
     */
    public boolean isWeb()
    {
        return "web".equals(type);
    }

    public boolean isApk()
    {
        return "apk".equals(type);
    }

    public String getShowUrl()
    {
        return showUrl;
    }

    public String getClickUrl()
    {
        return clickUrl;
    }

    public String getAdPos()
    {
        return adPos;
    }

    /**
     * Must be set by the caller after parsing, since no JSON key fills it.
     */
    public void setAdPos(String adPos)
    {
        this.adPos = adPos;
    }
}
