/*
 * Process-wide entry point: a lazily created singleton holding the application context, the app
 * key, one LMAdObject and a three-thread daemon pool that runs every ServerRequest. handleRequest
 * opens an HttpURLConnection on a pool thread, POSTs JSON when the request has a body, and reads
 * the body only for 2xx statuses. It then posts the outcome through a main-looper Handler to
 * deliver, which routes it to the request's own callbacks. The two-argument getLinkActiveInstance
 * must run before the no-argument getter returns non-null.
 */
package cc.selvozo.linkactive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.selvozo.linkactive.network.ImageRequest;
import cc.selvozo.linkactive.network.core.ServerRequest;
import cc.selvozo.linkactive.network.core.ServerResponse;
import cc.selvozo.linkactive.referral.PrefHelper;
import cc.selvozo.linkactive.utils.IoUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * SDK入口：保存appKey，在后台线程执行网络请求，并在主线程回调结果
 */
public class LinkedME {

    /**
     * Used both as the log tag and as the name of every worker thread.
     */
    public static final String TAG = "LinkedME";

    /**
     * Applied separately to connecting and to each read, so it does not cap the total time of a
     * request.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Stays null until the two-argument getLinkActiveInstance runs.
     */
    private static LinkedME instance;

    private final Context context;
    /**
     * Not final: every call to the two-argument getter overwrites it. ServerRequest.isInitialized
     * treats an empty key as not initialized.
     */
    private String appKey;
    private final LMAdObject lmAdObject;
    /**
     * Bound to the main looper, so deliver always runs on the UI thread, whatever thread posts to
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three requests are in flight at once; further ones queue. Daemon threads do not keep
     * the process alive on their own.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private LinkedME(Context context) {
        this.context = context;
        this.lmAdObject = new LMAdObject(this);
    }

    /**
     * 返回已创建的实例，之前未调用过getLinkActiveInstance(Context, String)时为null
     */
    public static LinkedME getLinkActiveInstance() {
        return instance;
    }

    /**
     * 实例只创建一次（使用Application Context），appKey以最后一次传入的为准
     */
    public static synchronized LinkedME getLinkActiveInstance(Context context, String appKey) {
        // Only the first call creates the instance; a context passed on later calls is ignored.
        if (instance == null) {
            // Stores the application context rather than the caller's, so an Activity passed in is
            // not retained.
            instance = new LinkedME(context.getApplicationContext());
        }
        // Runs on every call, so the last app key passed wins.
        instance.appKey = appKey;
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public LMAdObject getLMAdObject() {
        return lmAdObject;
    }

    public void loadImage(ImageRequest request) {
        // Images take the same pool-and-callback path as every other request.
        handleRequest(request);
    }

    /**
     * 在后台线程发送请求，结果回到主线程：handleInitFailure返回true时丢弃，
     * 否则2xx交给onRequestFinished，其余交给onRequestFailed
     */
    public void handleRequest(final ServerRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when an IOException occurs before a status is read, for example when
                // the connection is refused; message then holds the exception text.
                int status = -1;
                String message = null;
                byte[] data = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    JSONObject post = request.getPost();
                    // A non-null body makes the request a JSON POST; without one the connection
                    // keeps its default GET.
                    if (post != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream os = connection.getOutputStream();
                        // The finally closes the stream even when the write throws.
                        try {
                            IoUtils.writeString(os, post.toString());
                        } finally {
                            IoUtils.closeQuietly(os);
                        }
                    }
                    status = connection.getResponseCode();
                    message = connection.getResponseMessage();
                    // Only 2xx statuses read a body. For example, a 404 leaves data null with
                    // status 404 and the server's reason phrase, and deliver treats that as a
                    // failure.
                    if (status >= 200 && status < 300) {
                        data = IoUtils.readBytes(connection.getInputStream());
                    }
                } catch (IOException e) {
                    message = e.toString();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Final copies are needed because the anonymous Runnable below can only capture
                // final locals.
                final int statusCode = status;
                final String errorMessage = message;
                final byte[] body = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(request, statusCode, errorMessage, body);
                    }
                });
            }
        });
    }

    /**
     * Decides success by whether a body exists, which only a 2xx response sets. handleInitFailure
     * runs first and can swallow a result of either kind.
     */
    private void deliver(ServerRequest request, int statusCode, String errorMessage, byte[] body) {
        if (request.handleInitFailure(context)) {
            return;
        }
        if (body != null) {
            request.onRequestFinished(new ServerResponse(body), this);
        } else {
            // isSilent only suppresses this log line; onRequestFailed is still called.
            if (!request.isSilent()) {
                PrefHelper.Debug(TAG, "request failed: " + request.getUrl() + " " + statusCode + " " + errorMessage);
            }
            request.onRequestFailed(statusCode, errorMessage);
        }
    }
}
