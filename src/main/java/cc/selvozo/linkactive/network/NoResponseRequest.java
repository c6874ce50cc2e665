/*
 * Sends a fire-and-forget request to a given path: it is silent and public, never claims an init
 * failure as handled, and ignores both the response and any failure.
 */
package cc.selvozo.linkactive.network;

import android.content.Context;

import cc.selvozo.linkactive.LinkedME;
import cc.selvozo.linkactive.network.core.ServerRequest;
import cc.selvozo.linkactive.network.core.ServerResponse;

/**
 * <p>Class defining a request sent to LinkedME whose response data is not handled.</p>
 */
public class NoResponseRequest extends ServerRequest {

    public NoResponseRequest(Context context, String path) {
        super(context, path);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public boolean isPublicRequest() {
        return true;
    }

    @Override
    public boolean handleInitFailure(Context context) {
        return false;
    }

    @Override
    public void clearListener() {

    }

    @Override
    public String getUrl() {
        // The path itself is the whole URL; no base URL is prepended here, unlike AdRequest.
        return requestPath;
    }

    @Override
    public void onRequestFinished(ServerResponse response, LinkedME linkedME) {

    }

    @Override
    public void onRequestFailed(int statusCode, String errorMessage) {

    }


}
