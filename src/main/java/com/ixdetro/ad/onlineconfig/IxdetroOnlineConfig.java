/*
 * Keeps the process's current OnlineConfig in one lazily created instance and answers app-key,
 * platform-order and posid lookups from it. init first loads a config saved by an earlier run, so
 * lookups can work before the network answers, then requests a fresh config. A usable reply
 * replaces the held config, is written back to the same file and is reported to the listener. The
 * public static methods only forward to the instance, whose private methods test the held config
 * for null and then pick a field of OnlineConfig by enum value or platform name.
 */
package com.ixdetro.ad.onlineconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.model.OnlineConfig;
import com.ixdetro.ad.util.FileUtil;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IxdetroOnlineConfig
{

    private static final String tag = "IxdetroOnlineConfig";

    /**
     * Name of the file that saveConfig writes and fetchConfig reads, so a config saved by one init
     * is the one loaded by the next.
     */
    private static final String FILE_NAME = "ixdetro_online_config";

    public static void init(final Context context, final OnlineConfigListener listener)
    {
        // Loading happens before the request so a saved config is in place right away; a
        // successful reply later overwrites it.
        fetchConfig(context);
        IxdetroAdRequest.requestOnlineConfig(context, new OnHttpResponseListener()
        {
            @Override
            public void onSuccessed(List adList)
            {
                LogUtil.i(tag, "onSuccessed list size = " + (adList == null ? "null" : adList.size()));
                // A null or empty reply counts as failure and leaves the held config, possibly the
                // one loaded from the file, in place.
                if (adList == null || adList.isEmpty())
                {
                    if (null != listener)
                    {
                        listener.onFailed();
                    }
                }
                else
                {
                    // Only the first element is used; the cast throws ClassCastException if it is
                    // not an OnlineConfig.
                    OnlineConfig config = (OnlineConfig) adList.get(0);
                    // The held config is replaced before it is written, and the listener hears of
                    // success only after both steps.
                    setConfig(config);
                    saveConfig(context, config);
                    if (null != listener)
                    {
                        listener.onSuccessed();
                    }
                }
            }

            @Override
            public void onFailed()
            {
                if (null != listener)
                {
                    listener.onFailed();
                }
            }
        });
    }

    public static void saveConfig(Context context, OnlineConfig config)
    {
        LogUtil.i(tag, "saveConfig config = " + config);
        FileUtil.serializableToFile(context, FILE_NAME, config);
    }

    private static void fetchConfig(Context context)
    {
        // Any result that is not an OnlineConfig, null included, is ignored and the held config
        // stays as it was.
        Object object = FileUtil.unSerializableFromFile(context, FILE_NAME);
        LogUtil.i(tag, "fetchConfig object = " + object);
        if (object instanceof OnlineConfig)
        {
            setConfig((OnlineConfig) object);
        }
    }

    /**
     * Accepts null, which makes invalid() return true again and turns every lookup into its empty
     * result.
     */
    public static void setConfig(OnlineConfig config)
    {
        LogUtil.i(tag, "setConfig config = " + config);
        getInstance().setConfigPrivate(config);
    }

    public static boolean invalid()
    {
        return getInstance().getConfigPrivate() == null;
    }

    public static String getAppkey(AppKeyType type)
    {
        return getInstance().getAppkeyPrivate(type);
    }

    /**
     * Matches the name without regard to case, so any casing of a platform constant gives the same
     * key; an unknown or null name gives null.
     */
    public static String getAppkey(String platform)
    {
        return getInstance().getAppkeyPrivate(platform);
    }

    public static ArrayList<String> getSort(final PosType type)
    {
        return getInstance().getSortPrivate(type);
    }

    public static Pair<String, String> getPosId(PosType type)
    {
        return getInstance().getPosIdPrivate(type);
    }

    public static HashMap<String, String> getPosIdMap(final PosType type)
    {
        return getInstance().getPosIdMapPrivate(type);
    }

    /**
     * Comment has no branch in the sort and posid lookups, so it always gets an empty list and
     * map, and getPosId returns null for it.
     */
    public enum PosType
    {
        Splash,
        Appwall,
        ListRaw,
        HomeRect,
        DetailRaw,
        Comment,
        AppStartPopWindow,
        Float,
        ListRawVertical
    }

    public enum AppKeyType
    {
        AppKey_GDT,
        AppKey_Ixdetro,
        AppKey_Lkme,
        AppKey_Oneway,
        AppKey_Anzhi
    }

    /**
     * These are the same strings that OnlineConfig.parseJson reads as field names in the "appkey"
     * object.
     */
    public static final String AD_PLATFORM_GDT = "gdt";
    public static final String AD_PLATFORM_IXDETRO = "ixdetro";
    public static final String AD_PLATFORM_LKME = "lkme";
    public static final String AD_PLATFORM_ONEWAY = "oneway";
    public static final String AD_PLATFORM_ANZHI = "anzhi";

    /**
     * The holder class is initialized, and the instance built, only on the first getInstance call;
     * class initialization runs once, so there is a single instance.
     */
    private static class IxdetroOnlineConfigHolder
    {
        public static final IxdetroOnlineConfig sInstance = new IxdetroOnlineConfig();
    }

    private static IxdetroOnlineConfig getInstance()
    {
        return IxdetroOnlineConfigHolder.sInstance;
    }

    private IxdetroOnlineConfig()
    {

    }

    /**
     * Null until setConfig runs, either from the saved file or from a network reply.
     */
    private OnlineConfig config;

    public OnlineConfig getConfigPrivate()
    {
        return config;
    }

    public void setConfigPrivate(OnlineConfig c)
    {
        this.config = c;
    }

    /**
     * Gives null when there is no config or the type matches no branch; with a config, an app key
     * missing from the JSON reads as the empty string.
     */
    private String getAppkeyPrivate(AppKeyType type)
    {
        String appKey = null;

        if (getConfigPrivate() != null)
        {
            if (type == AppKeyType.AppKey_GDT)
            {
                appKey = getConfigPrivate().getAppKeyGDT();
            }
            else if (type == AppKeyType.AppKey_Ixdetro)
            {
                appKey = getConfigPrivate().getAppKeyIxdetro();
            }
            else if (type == AppKeyType.AppKey_Lkme)
            {
                appKey = getConfigPrivate().getAppKeyLkme();
            }
            else if (type == AppKeyType.AppKey_Oneway)
            {
                appKey = getConfigPrivate().getAppKeyOneway();
            }
            else if (type == AppKeyType.AppKey_Anzhi)
            {
                appKey = getConfigPrivate().getAppKeyAnzhi();
            }
        }

        return appKey;
    }

    private String getAppkeyPrivate(String platform)
    {
        String appKey = null;

        if (getConfigPrivate() != null)
        {
            if (AD_PLATFORM_GDT.equalsIgnoreCase(platform))
            {
                appKey = getConfigPrivate().getAppKeyGDT();
            }
            else if (AD_PLATFORM_IXDETRO.equalsIgnoreCase(platform))
            {
                appKey = getConfigPrivate().getAppKeyIxdetro();
            }

            else if (AD_PLATFORM_LKME.equalsIgnoreCase(platform))
            {
                appKey = getConfigPrivate().getAppKeyLkme();
            }
            else if (AD_PLATFORM_ONEWAY.equalsIgnoreCase(platform))
            {
                appKey = getConfigPrivate().getAppKeyOneway();
            }
            else if (AD_PLATFORM_ANZHI.equalsIgnoreCase(platform))
            {
                appKey = getConfigPrivate().getAppKeyAnzhi();
            }
        }

        return appKey;
    }

    private ArrayList<String> getSortPrivate(final PosType type)
    {
        // Without a config a new empty list is returned, so changes to it go nowhere; with one,
        // the config's own list is returned.
        if (getConfigPrivate() == null)
        {
            return new ArrayList<String>();
        }

        if (type == PosType.Splash)
        {
            return getConfigPrivate().getSortSplash();
        }
        else if (type == PosType.Appwall)
        {
            return getConfigPrivate().getSortAppwall();
        }
        else if (type == PosType.ListRaw)
        {
            return getConfigPrivate().getSortList();
        }
        else if (type == PosType.ListRawVertical)
        {
            return getConfigPrivate().getSortListVertical();
        }
        else if (type == PosType.HomeRect)
        {
            return getConfigPrivate().getSortHomeRect();
        }
        else if (type == PosType.DetailRaw)
        {
            return getConfigPrivate().getSortDetail();
        }
        else if (type == PosType.AppStartPopWindow)
        {
            return getConfigPrivate().getSortAppStart();
        }
        else if (type == PosType.Float)
        {
            return getConfigPrivate().getSortFloat();
        }

        return new ArrayList<String>();
    }

    /**
     * Same selection as getSortPrivate, returning the config's live map, or a new empty map when
     * there is no config or no branch matches.
     */
    public HashMap<String, String> getPosIdMapPrivate(PosType type)
    {
        if (getConfigPrivate() == null)
        {
            return new HashMap<>();
        }

        if (type == PosType.Splash)
        {
            return getConfigPrivate().getPosidMapSplash();
        }
        else if (type == PosType.Appwall)
        {
            return getConfigPrivate().getPosidMapAppwall();
        }
        else if (type == PosType.ListRaw)
        {
            return getConfigPrivate().getPosidMapList();
        }
        else if (type == PosType.ListRawVertical)
        {
            return getConfigPrivate().getPosidMapListVertical();
        }
        else if (type == PosType.HomeRect)
        {
            return getConfigPrivate().getPosidMapHomeRect();
        }
        else if (type == PosType.DetailRaw)
        {
            return getConfigPrivate().getPosidMapDetail();
        }
        else if (type == PosType.AppStartPopWindow)
        {
            return getConfigPrivate().getPosidMapAppStart();
        }
        else if (type == PosType.Float)
        {
            return getConfigPrivate().getPosidMapFloat();
        }

        return new HashMap<String, String>();
    }

    /**
     * This picks the first platform, in sort order, whose posid is non-empty. For example, the
     * sort [gdt, ixdetro] with {gdt="", ixdetro="456"} gives (ixdetro, 456). It returns null when there
     * is no config or no platform qualifies.
     */
    private Pair<String, String> getPosIdPrivate(PosType type)
    {
        if (getConfigPrivate() == null)
        {
            return null;
        }

        String platform;
        String posid;
        Iterator<String> iterator = getSortPrivate(type).iterator();
        while (iterator.hasNext())
        {
            platform = iterator.next();
            // The map is looked up again on each pass; it is the same map each time while the held
            // config is unchanged.
            posid = getPosIdMapPrivate(type).get(platform);
            // Names parsed as empty strings are skipped too, even if they carry a posid.
            if (!TextUtils.isEmpty(posid) && !TextUtils.isEmpty(platform))
            {
                return new Pair<>(platform, posid);
            }
        }
        return null;
    }

    public interface OnlineConfigListener
    {
        void onSuccessed();

        void onFailed();
    }

}
