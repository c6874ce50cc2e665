/*
 * Builds an ad bid request and turns its reply into a callback result. The constructor first makes
 * sure the post carries a search id. It then replaces any LMUser and LMSite objects stored in the
 * post with plain JSON objects before handing the post back to the base request. Once the request
 * is sent, onRequestFinished parses replies that contain a seat bid list into a BidResponse. Every
 * other outcome, including an init failure and a transport failure, reaches the same
 * ResultCallback as an LMError with a null result.
 */
package cc.selvozo.linkactive.network;

import android.content.Context;

import cc.selvozo.linkactive.LinkedME;
import cc.selvozo.linkactive.callback.ResultCallback;
import cc.selvozo.linkactive.data.BidResponse;
import cc.selvozo.linkactive.data.LMSite;
import cc.selvozo.linkactive.data.LMUser;
import cc.selvozo.linkactive.network.core.ServerRequest;
import cc.selvozo.linkactive.network.core.ServerResponse;
import cc.selvozo.linkactive.referral.LMError;
import cc.selvozo.linkactive.utils.FailListener;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.SEARCH_ID;
import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.SEATBID;
import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.SITE;
import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.SITE_KEYWORDS;
import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.SITE_PAGE;
import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.SITE_REF;
import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.USER;
import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.USER_AGE;
import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.USER_GENDER;
import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.USER_ID;
import static cc.selvozo.linkactive.utils.ApiConstants.AdParam.USER_TAG;

public class AdRequest extends ServerRequest {

    /**
     * Receives either a BidResponse or an LMError; it may be null, in which case every result is
     * dropped.
     */
    private ResultCallback callback;


    public AdRequest(String url, JSONObject post, ResultCallback callback, FailListener fail, Context context) {
        super(url,post,context);
        this.callback = callback;
        try {
            // optString returns the existing search id when one is present, so a caller-supplied
            // id is kept and only a missing one is replaced with a fresh random UUID string.
            post.putOpt(SEARCH_ID.getValue(), post.optString(SEARCH_ID.getValue(), UUID.randomUUID().toString()));

            // Both conversions run before setPost, so the stored post holds JSON objects instead
            // of the raw LMUser and LMSite objects; a JSONException here skips setPost.
            addUserData(post);
            addSiteData(post);
            setPost(post);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces the LMUser under the user key with a JSON object of id, age, gender and tag, and
     * putOpt leaves out any of these that is null. Returns true only when the replacement
     * happened, and false when there is no user or the JSON work throws.
     */
    private boolean addUserData(JSONObject request) {
        try {
            if (request.opt(USER.getValue()) != null) {
                LMUser user = (LMUser) request.opt(USER.getValue());
                JSONObject userJsonObject = new JSONObject();
                userJsonObject.putOpt(USER_ID.getValue(), user.getId());
                userJsonObject.putOpt(USER_AGE.getValue(), user.getAge());
                userJsonObject.putOpt(USER_GENDER.getValue(), user.getGender());
                userJsonObject.putOpt(USER_TAG.getValue(), user.getUser_tag());

                request.put(USER.getValue(), userJsonObject);
                return true;
            }

        } catch (JSONException e) {

        }
        return false;
    }

    /**
     * Does the same conversion for the site entry, with page, ref and keywords; a missing site
     * returns false and leaves the post unchanged.
     */
    private boolean addSiteData(JSONObject request) {
        try {
            if (request.opt(SITE.getValue()) == null) {
                return false;
            }
            LMSite site = (LMSite) request.opt(SITE.getValue());
            JSONObject siteJsonObj = new JSONObject();
            siteJsonObj.putOpt(SITE_PAGE.getValue(), site.getPage());
            siteJsonObj.putOpt(SITE_REF.getValue(), site.getRef());
            siteJsonObj.putOpt(SITE_KEYWORDS.getValue(), site.getKeywords());
            request.put(SITE.getValue(), siteJsonObj);
            return true;
        } catch (JSONException e) {

        }
        return false;
    }


    @Override
    public boolean isSilent() {
        return false;
    }


    @Override
    public boolean isPublicRequest() {
        return false;
    }


    @Override
    public boolean handleInitFailure(Context context) {
        // When the SDK is not initialized, the callback gets an LMError with code -102, and
        // returning true marks the failure as handled here.
        if (!super.isInitialized(context)) {
            if (callback != null) {
                callback.onResult(null, new LMError("Trouble initializing LinkedME.", -102));
            }
            return true;
        }
        return false;
    }

    @Override
    public void clearListener() {

    }

    @Override
    public String getUrl() {
        // The request path is appended to the ad API base URL taken from apiConfig.
        return apiConfig.getAPIAdUrl() + requestPath;
    }


    @Override
    public void onRequestFinished(ServerResponse response, LinkedME linkedME) {
        JSONObject json = response.getObject();
        // A reply counts as a bid only when it has the seat bid key; a null body or one without
        // that key yields error code -117 instead.
        if (json != null && json.has(SEATBID.getValue())) {
            BidResponse bidResponse = BidResponse.fromJson(json);
            if (callback != null) {
                callback.onResult(bidResponse, null);
            }
        } else {
            if (callback != null) {
                callback.onResult(null, new LMError("提示信息：", -117));
            }
        }
    }

    @Override
    public void onRequestFailed(int statusCode, String errorMessage) {
        // The status code becomes the LMError code, so callers see the transport status directly.
        LMError error = new LMError(errorMessage, statusCode);
        if (callback != null) {
            callback.onResult(null, error);
        
        }
    }


}
