/*
 * Abstract base for every request LinkedME runs. It keeps the path, an optional JSON body and an
 * ApiConfig built from the given context. Subclasses supply the URL and the result and
 * init-failure callbacks that LinkedME.deliver calls on the main thread.
 */
package cc.selvozo.linkactive.network.core;

import android.content.Context;
import android.text.TextUtils;

import cc.selvozo.linkactive.LinkedME;

import org.json.JSONObject;

/**
 * SDK请求基类。有post内容的请求以JSON POST发送，否则GET。
 * LinkedME在后台线程发送，结果在主线程经handleInitFailure后交给onRequestFinished或onRequestFailed。
 */
public abstract class ServerRequest {

    /**
     * Protected so that subclasses can build their URL from the path and ApiConfig.
     */
    protected String requestPath;
    protected ApiConfig apiConfig;
    private JSONObject post;

    public ServerRequest(String path, JSONObject post, Context context) {
        this.requestPath = path;
        this.post = post;
        // Each request builds its own ApiConfig, so the manifest is read again whenever the base
        // URL is asked for.
        this.apiConfig = new ApiConfig(context);
    }

    public ServerRequest(Context context, String path) {
        // A null body makes LinkedME send the request as a GET.
        this(path, null, context);
    }

    /**
     * Must be called before handleRequest, because the worker thread reads getPost when it sends.
     * Switching between null and a body also switches the method between GET and POST.
     */
    public void setPost(JSONObject post) {
        this.post = post;
    }

    public JSONObject getPost() {
        return post;
    }

    /**
     * appKey不为空即视为已初始化
     */
    public boolean isInitialized(Context context) {
        // Checks the global singleton rather than the context passed in. For example, an app key
        // of "" or no instance at all both give false.
        LinkedME linkedME = LinkedME.getLinkActiveInstance();
        return linkedME != null && !TextUtils.isEmpty(linkedME.getAppKey());
    }

    /**
     * 静默请求失败时不打日志
     */
    public boolean isSilent() {
        return false;
    }

    public abstract boolean isPublicRequest();

    /**
     * 返回true时丢弃本次结果
     */
    public abstract boolean handleInitFailure(Context context);

    public abstract void clearListener();

    public abstract String getUrl();

    public abstract void onRequestFinished(ServerResponse response, LinkedME linkedME);

    public abstract void onRequestFailed(int statusCode, String errorMessage);
}
