/*
 * Talks to the ixdetro ad server. The three request methods build a URL from the IXDETRO_AD_URL
 * meta-data plus a fixed path and pass it to request. request GETs the body on a cached thread
 * pool, turns it into instances of the given BaseAd class by reflection, and posts either the list
 * or a failure to the listener. fire sends tracking GETs on the same pool and drops the answer.
 * Every network call goes through get, which accepts only HTTP 200.
 */
package com.ixdetro.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.model.BaseAd;
import com.ixdetro.ad.model.OnlineConfig;
import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests to the ixdetro ad server (the IXDETRO_AD_URL setting). The network runs off the main
 * thread; listeners are called on the main thread.
 */
public class IxdetroAdRequest
{

    private static final String tag = "IxdetroAdRequest";

    /**
     * Applied separately to connecting and to each read, not as a total limit.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Unbounded cached pool shared by request and fire: idle threads are reused, and a new thread
     * starts whenever all of them are busy.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static String url(Context ctx, String path)
    {
        // Plain concatenation: if the meta-data holds B, the config URL is B followed by
        // /ixdetro/config.
        return CtxUtil.getMetaData(ctx, "IXDETRO_AD_URL") + path;
    }

    public static void requestOnlineConfig(Context ctx, OnHttpResponseListener l)
    {
        request(ctx, url(ctx, "/ixdetro/config"), OnlineConfig.class, l);
    }

    /**
     * No splash ad (404) answers onFailed.
     */
    public static void requestSplashAd(Context ctx, OnHttpResponseListener l)
    {
        request(ctx, url(ctx, "/ixdetro/splash"), AdSplashBean.class, l);
    }

    public static void requestNativeAd(Context ctx, String posid, OnHttpResponseListener l)
    {
        request(ctx, url(ctx, "/ixdetro/native?posid=" + posid), IxdetroNativeAd.class, l);
    }

    /**
     * GETs url; the body is a JSON object. With an array "list" each element becomes one instance
     * of type, otherwise the object itself does. An HTTP error, a bad body or parseJson throwing
     * answers onFailed.
     */
    public static void request(Context ctx, final String url, final Class<? extends BaseAd> type, final OnHttpResponseListener l)
    {
        // Created on the caller's thread but bound to the main looper, so callers on any thread
        // get their callbacks on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                List<BaseAd> list;
                try
                {
                    // A body that is not a JSON object, such as a top-level array, throws here and
                    // ends in onFailed.
                    JSONObject obj = new JSONObject(get(url));
                    list = new ArrayList<BaseAd>();
                    // optJSONArray gives null when "list" is absent or is not an array. For
                    // example, {"list":[{...},{...}]} yields two instances, while {"id":"1"}
                    // yields one built from the whole object.
                    JSONArray array = obj.optJSONArray("list");
                    if (array != null)
                    {
                        // An element that is not an object makes getJSONObject throw, which fails
                        // the whole request with no partial list. An empty "list" succeeds with an
                        // empty list.
                        for (int i = 0; i < array.length(); i++)
                        {
                            list.add(parse(type, array.getJSONObject(i)));
                        }
                    }
                    else
                    {
                        list.add(parse(type, obj));
                    }
                }
                catch (Exception e)
                {
                    LogUtil.e(tag, "request " + url + " failed: " + e);
                    // null marks failure for the main-thread callback, which picks onFailed or
                    // onSuccessed from it.
                    list = null;
                }
                // A final copy is needed for capture by the Runnable posted below.
                final List<BaseAd> result = list;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (result == null)
                        {
                            l.onFailed();
                        }
                        else
                        {
                            l.onSuccessed(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports a show or click: GET without waiting for or reading the answer.
     */
    public static void fire(final String url)
    {
        // Null or empty URLs return at once, without using a thread.
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        sExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    get(url);
                }
                catch (Exception e)
                {
                    // Failures are only logged; there is no retry, and nobody is told.
                    LogUtil.e(tag, "fire " + url + " failed: " + e);
                }
            }
        });
    }

    private static BaseAd parse(Class<? extends BaseAd> type, JSONObject obj) throws Exception
    {
        // type needs an accessible no-argument constructor; otherwise reflection throws, and
        // request ends in onFailed.
        BaseAd ad = type.getDeclaredConstructor().newInstance();
        ad.parseJson(obj);
        return ad;
    }

    /**
     * The one HTTP GET: the body as text, IOException unless the answer is 200.
     */
    private static String get(String url) throws IOException
    {
        // No method is set, so the connection uses GET.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try
        {
            int code = conn.getResponseCode();
            // Only 200 counts. Any other code, including other 2xx codes such as 204, becomes an
            // IOException.
            if (code != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the stream in 4096-byte chunks until read returns -1 at the end of the body.
            while ((n = in.read(buf)) != -1)
            {
                out.write(buf, 0, n);
            }
            in.close();
            // Always decoded as UTF-8, whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        finally
        {
            // Runs on every path, including the HTTP-error throw.
            conn.disconnect();
        }
    }
}
