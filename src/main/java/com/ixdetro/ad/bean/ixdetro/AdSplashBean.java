package com.ixdetro.ad.bean.ixdetro;

import org.json.JSONObject;

/**
 * The ixdetro splash ad. A "display" ad is only shown; it does not react to a click.
 */
public class AdSplashBean extends AdBean
{

    private static final long serialVersionUID = 1L;

    protected boolean display;

    @Override
    public void parseJson(JSONObject obj) throws Exception
    {
        super.parseJson(obj);
        display = obj.optBoolean("display");
    }

    public boolean isDisplay()
    {
        return display;
    }

    public String getImg()
    {
        return image;
    }
}
