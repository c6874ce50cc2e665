/*
 * Holds ad settings parsed from a JSON object: five app-key strings from its "appkey" object and,
 * for each of eight ad slots under "pos", an ordered list of platform names plus a name-to-posid
 * map. parseJson fills every field in one pass and hands each slot to parsePos. The getters hand
 * out the fields themselves, so a caller that edits a returned list or map edits this config.
 */
package com.ixdetro.ad.model;

import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineConfig extends BaseAd
{

    /**
     * Used only by Java serialization; changing it makes instances written before the change
     * unreadable.
     */
    private static final long serialVersionUID = 1160796509515208703L;

    private static final String tag = OnlineConfig.class.getSimpleName();

    /**
     * Each app key stays null until parseJson runs; after that, a key absent from "appkey" reads
     * as the empty string, since optString defaults to it.
     */
    protected String appKeyGDT;
    public String getAppKeyGDT()
    {
        return appKeyGDT;
    }

    protected String appKeyIxdetro;
    public String getAppKeyIxdetro()
    {
        return appKeyIxdetro;
    }

    protected String appKeyLkme;
    public String getAppKeyLkme()
    {
        return appKeyLkme;
    }

    protected String appKeyOneway;
    public String getAppKeyOneway()
    {
        return appKeyOneway;
    }

    protected String appKeyAnzhi;
    public String getAppKeyAnzhi()
    {
        return appKeyAnzhi;
    }

    /**
     * One list per slot, in the order the JSON array gives; each is created empty, so the getters
     * never return null even before parsing.
     */
    protected ArrayList<String> sortSplash = new ArrayList<String>();
    protected ArrayList<String> sortAppwall = new ArrayList<String>();
    protected ArrayList<String> sortList = new ArrayList<String>();
    protected ArrayList<String> sortDetail = new ArrayList<String>();
    protected ArrayList<String> sortHomeRect = new ArrayList<String>();
    protected ArrayList<String> sortAppStart = new ArrayList<String>();
    protected ArrayList<String> sortFloat = new ArrayList<String>();
    protected ArrayList<String> sortListVertical = new ArrayList<String>();

    /**
     * Each getter returns the field itself, not a copy, so what a caller adds or removes shows up
     * in every later lookup of this config.
     */
    public ArrayList<String> getSortSplash()
    {
        return sortSplash;
    }

    public ArrayList<String> getSortAppwall()
    {
        return sortAppwall;
    }

    public ArrayList<String> getSortList()
    {
        return sortList;
    }

    public ArrayList<String> getSortDetail()
    {
        return sortDetail;
    }

    public ArrayList<String> getSortAppStart()
    {
        return sortAppStart;
    }

    public ArrayList<String> getSortFloat()
    {
        return sortFloat;
    }

    public ArrayList<String> getSortHomeRect()
    {
        return sortHomeRect;
    }

    public ArrayList<String> getSortListVertical()
    {
        return sortListVertical;
    }

    /**
     * For each slot, maps a platform name from the matching sort list to its posid.
     */
    protected HashMap<String, String> posidMapSplash = new HashMap<String, String>();
    protected HashMap<String, String> posidMapAppwall = new HashMap<String, String>();
    protected HashMap<String, String> posidMapList = new HashMap<String, String>();
    protected HashMap<String, String> posidMapDetail = new HashMap<String, String>();
    protected HashMap<String, String> posidMapHomeRect = new HashMap<String, String>();
    protected HashMap<String, String> posidMapAppStart = new HashMap<String, String>();
    protected HashMap<String, String> posidMapFloat = new HashMap<String, String>();
    protected HashMap<String, String> posidMapListVertical = new HashMap<String, String>();

    public HashMap<String, String> getPosidMapSplash()
    {
        return posidMapSplash;
    }

    public HashMap<String, String> getPosidMapAppwall()
    {
        return posidMapAppwall;
    }

    public HashMap<String, String> getPosidMapList()
    {
        return posidMapList;
    }

    public HashMap<String, String> getPosidMapDetail()
    {
        return posidMapDetail;
    }

    public HashMap<String, String> getPosidMapHomeRect()
    {
        return posidMapHomeRect;
    }

    public HashMap<String, String> getPosidMapAppStart()
    {
        return posidMapAppStart;
    }

    public HashMap<String, String> getPosidMapFloat()
    {
        return posidMapFloat;
    }

    public HashMap<String, String> getPosidMapListVertical()
    {
        return posidMapListVertical;
    }

    @Override
    public void parseJson(JSONObject obj) throws Exception
    {
        // If "appkey" is absent or not an object, appKeys is null and the next line throws
        // NullPointerException out of parseJson before any field is set.
        JSONObject appKeys = obj.optJSONObject("appkey");
        appKeyGDT = appKeys.optString("gdt");
        appKeyIxdetro = appKeys.optString("ixdetro");
        appKeyLkme = appKeys.optString("lkme");
        appKeyOneway = appKeys.optString("oneway");
        appKeyAnzhi = appKeys.optString("anzhi");
        // A missing "pos" object fails the same way at the first parsePos call, after the app keys
        // are already assigned.
        JSONObject pos = obj.optJSONObject("pos");
        parsePos(pos, "splash", sortSplash, posidMapSplash);
        parsePos(pos, "appwall", sortAppwall, posidMapAppwall);
        // The JSON key and field names differ for some slots: "list_raw" fills sortList,
        // "detail_raw" fills sortDetail, "appstart" fills sortAppStart and "floatwindow" fills
        // sortFloat.
        parsePos(pos, "list_raw", sortList, posidMapList);
        parsePos(pos, "detail_raw", sortDetail, posidMapDetail);
        parsePos(pos, "home_rect", sortHomeRect, posidMapHomeRect);
        parsePos(pos, "appstart", sortAppStart, posidMapAppStart);
        parsePos(pos, "floatwindow", sortFloat, posidMapFloat);
        parsePos(pos, "list_raw_vertical", sortListVertical, posidMapListVertical);
    }

    /**
     * This appends to the lists and never clears them, so parsing twice into one instance repeats
     * every name. Entries that are not objects are skipped. A missing name or posid is stored as
     * "". If a name appears twice, the list keeps both copies and the map keeps the last posid.
     * For example, [{"name":"gdt","posid":"1"},{"name":"ixdetro","posid":"2"}] gives the list [gdt,
     * ixdetro] and the map {gdt=1, ixdetro=2}.
     */
    private void parsePos(JSONObject obj, String posStr, ArrayList<String> sortlist, HashMap<String, String> posidmap)
    {
        // A key that is absent or not an array leaves both collections as they were.
        JSONArray platforms = obj.optJSONArray(posStr);
        if (null != platforms)
        {
            for (int i = 0; i < platforms.length(); i++)
            {
                JSONObject platform = platforms.optJSONObject(i);
                if (null != platform)
                {
                    LogUtil.i(tag, "sort name ==== " + platform.optString("name"));
                    LogUtil.i(tag, "sort posid ==== " + platform.optString("posid"));
                    // The list and map take the same name, which keeps every listed name a key of
                    // the map.
                    sortlist.add(platform.optString("name"));
                    posidmap.put(platform.optString("name"), platform.optString("posid"));
                }
            }
        }
    }

}
