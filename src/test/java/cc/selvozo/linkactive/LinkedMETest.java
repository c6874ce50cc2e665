/*
 * Exercises the linkactive SDK against a local HTTP server at U, which Host.server serves from a
 * temporary folder: ad requests and their error codes, getAdWithFrame, show and click reporting,
 * tracking pings and the image loader. Each test writes the answers it needs with Host.file,
 * triggers the SDK, and waits through Host.until for a callback or for a line in
 * server.requestLines before asserting. setUp starts the server and passes the SDK its key before
 * every test, and tearDown stops the server.
 */
package cc.selvozo.linkactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import adserver.AdServer;

import cc.selvozo.linkactive.callback.OnAdStatusListener;
import cc.selvozo.linkactive.callback.ResultCallback;
import cc.selvozo.linkactive.data.AdInfo;
import cc.selvozo.linkactive.data.BidResponse;
import cc.selvozo.linkactive.data.LMSite;
import cc.selvozo.linkactive.data.LMUser;
import cc.selvozo.linkactive.network.AdRequest;
import cc.selvozo.linkactive.network.ImageLoader;
import cc.selvozo.linkactive.network.NoResponseRequest;
import cc.selvozo.linkactive.referral.LMError;
import cc.selvozo.linkactive.utils.ADUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Host;

/** The SDK's requests, ads, images and reporting against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LinkedMETest {

    /**
     * Every URL in AD and in the tests points here, so the SDK's follow-up requests show up in the
     * server's requestLines.
     */
    static final String U = "http://127.0.0.1:8765";
    /**
     * Two seat bids: the first has price 2.75, two images, an h5 URL and a deeplink; the second
     * has only price 1 and title T2. The track lists one impression, h5 and deeplink URL each.
     */
    static final String AD = "{\"search_id\":\"s\",\"rid\":\"r\",\"seatbid\":[{\"price\":2.75,\"adid\":\"1\",\"ad_content\":"
            + "{\"title\":\"T1\",\"sub_title\":\"S1\",\"content\":\"C1\",\"img\":[\"" + U + "/a.png\",\"" + U + "/b.png\"],"
            + "\"h5_url\":\"" + U + "/h5\",\"deeplink\":\"lkdemo://open\"}},{\"price\":1,\"ad_content\":{\"title\":\"T2\"}}],"
            + "\"track\":{\"imp_urls\":[\"" + U + "/track/imp\"],\"h5_urls\":[\"" + U + "/track/h5\"],"
            + "\"deeplink_urls\":[\"" + U + "/track/dl\"]}}";
    /**
     * Base64 image bytes; imageLoaderBatchesCachesAndFails decodes them and serves the result as
     * img/one.png.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * A fresh root per test, so answer files written by one test never serve another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
        server = Host.server(dir);
        // Runs before every test, so a test starts with the key "key" even though
        // adRequestPostsAndAnswers ends by passing an empty key.
        LinkedME.getLinkActiveInstance(app, "key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Slot 2 is a separate done-marker, because a result may carry a null response or a null
     * error, and those alone could not show the callback ran.
     */
    private Object[] send(String path, JSONObject post) {
        final Object[] out = new Object[3];
        LinkedME.getLinkActiveInstance().handleRequest(new AdRequest(path, post, new ResultCallback() {
            @Override
            public void onResult(BidResponse response, LMError error) {
                out[0] = response;
                out[1] = error;
                out[2] = true;
            }
        }, null, app));
        Host.until(() -> out[2] != null);
        return out;
    }

    /**
     * For requests with no callback, such as tracking pings, the server's request log is the only
     * sign that the call happened.
     */
    private void hit(String line) {
        Host.until(() -> server.requestLines.contains(line));
    }

    @Test
    public void adRequestPostsAndAnswers() throws Exception {
        // The file names pair with the requested paths: "/ad/get_ad" is answered from
        // ad/get_ad.json and "/ad/empty" from ad/empty.json.
        Host.file(dir, "ad/get_ad.json", AD);
        Host.file(dir, "ad/empty.json", "{}");
        JSONObject post = new JSONObject().put("search_id", "mine")
                .put("user", new LMUser("u1", 30, "m", "tag")).put("site", new LMSite("p", "r", "k"));
        Object[] out = send("/ad/get_ad", post);
        // The caller's own search_id stays "mine", and user and site read back as JSON objects
        // with age 30 and keywords "k".
        assertEquals("mine", post.getString("search_id"));
        assertEquals(30, post.getJSONObject("user").getInt("age"));
        assertEquals("k", post.getJSONObject("site").getString("keywords"));
        assertTrue(server.requestLines.contains("POST /ad/get_ad"));
        assertEquals(2.75f, ((BidResponse) out[0]).getSeatBids().get(0).getPrice(), 0f);

        JSONObject bare = new JSONObject();
        // An answer of "{}" gives error code -117, while the post that had no search_id comes back
        // holding one of 36 characters.
        assertEquals(-117, ((LMError) send("/ad/empty", bare)[1]).getErrorCode());
        assertEquals(36, bare.getString("search_id").length());
        // No answer file gives error code 404; after the key is reset to "", even the working path
        // gives -102.
        assertEquals(404, ((LMError) send("/ad/none", new JSONObject())[1]).getErrorCode());
        LinkedME.getLinkActiveInstance(app, "");
        assertEquals(-102, ((LMError) send("/ad/get_ad", new JSONObject())[1]).getErrorCode());
    }

    private Object[] getAd() {
        final Object[] out = new Object[2];
        // Requested for frame "7"; success is a Boolean, so a non-null out[0] marks that the
        // listener ran.
        LinkedME.getLinkActiveInstance().getLMAdObject().getAdWithFrame("7", new OnAdStatusListener() {
            @Override
            public void onGetAd(boolean success, AdInfo adInfo) {
                out[0] = success;
                out[1] = adInfo;
            }
        });
        Host.until(() -> out[0] != null);
        return out;
    }

    @Test
    public void getAdWithFrameGivesFirstBid() throws Exception {
        // getAdWithFrame requests a different path, /ad/openapi/v2/get_ad, from the plain ad
        // requests.
        Host.file(dir, "ad/openapi/v2/get_ad.json", AD);
        Object[] out = getAd();
        AdInfo info = (AdInfo) out[1];
        assertEquals(true, out[0]);
        assertEquals("T1", info.getTitle());
        assertEquals(2, info.getImgs().size());
        // The first bid's two images give a size of 2, and img_url is the first of them, a.png.
        assertEquals(U + "/a.png", info.getImg_url());
        assertEquals("S1", info.getSub_title());
        assertEquals("C1", info.getContent());

        // An answer with no bids reports failure with a null AdInfo.
        Host.file(dir, "ad/openapi/v2/get_ad.json", "{\"seatbid\":[],\"track\":{}}");
        out = getAd();
        assertEquals(false, out[0]);
        assertNull(out[1]);
    }

    private AdInfo adInfo() throws Exception {
        // Builds the AdInfo from the first bid and the track locally, with no network call.
        BidResponse response = BidResponse.fromJson(new JSONObject(AD));
        return new AdInfo(response.getSeatBids().get(0), response.getTrack());
    }

    @Test
    public void showAndClickReport() throws Exception {
        AdInfo info = adInfo();
        // Showing pings the impression URL.
        ADUtils.showAd(app, info);
        hit("GET /track/imp");
        ADUtils.clickAd(app, info);
        // With no app resolving the deeplink, the click opens the h5 URL as ACTION_VIEW and
        // reports to the h5 tracker only.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(U + "/h5", started.getDataString());
        // The start comes from the application context, which Android only allows with a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        hit("GET /track/h5");
        assertFalse(server.requestLines.contains("GET /track/dl"));
    }

    @Test
    public void clickOpensDeeplinkWhenResolvable() throws Exception {
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "demo";
        resolve.activityInfo.name = "demo.Open";
        Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse("lkdemo://open"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(deeplink, resolve);
        ADUtils.clickAd(app, adInfo());
        assertEquals("lkdemo://open", shadowOf(app).getNextStartedActivity().getDataString());
        // Only the deeplink tracker is pinged, never the h5 one.
        hit("GET /track/dl");
        assertFalse(server.requestLines.contains("GET /track/h5"));
    }

    @Test
    public void trackingPingHitsUrl() {
        // The query string reaches the server unchanged, as the logged line shows.
        LinkedME.getLinkActiveInstance().handleRequest(new NoResponseRequest(app, U + "/track/ping?x=1"));
        hit("GET /track/ping?x=1");
    }

    @Test
    public void imageLoaderBatchesCachesAndFails() throws Exception {
        Host.file(dir, "img/one.png", Base64.decode(PNG, Base64.DEFAULT));
        final List<String> events = new ArrayList<>();
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                events.add((isImmediate ? "now:" : "later:") + (response.getBitmap() != null));
            }

            @Override
            public void onErrorResponse(LMError error) {
                events.add("error");
            }
        };
        ImageLoader loader = ImageLoader.getInstance();
        // Two gets for one URL each answer at once with no bitmap, then both receive the bitmap
        // later from a single GET to the server.
        loader.get(U + "/img/one.png", listener);
        loader.get(U + "/img/one.png", listener);
        assertEquals("[now:false, now:false]", events.toString());
        Host.until(() -> events.size() == 4);
        assertEquals("[now:false, now:false, later:true, later:true]", events.toString());
        assertEquals(1, server.requestLines.stream().filter(l -> l.startsWith("GET /img/one.png")).count());
        events.clear();
        // Once loaded, a get answers immediately with the bitmap and nothing later.
        loader.get(U + "/img/one.png", listener);
        assertEquals("[now:true]", events.toString());

        events.clear();
        // A missing image gives an immediate empty answer followed by one error.
        loader.get(U + "/img/missing.png", listener);
        Host.until(() -> events.size() == 2);
        assertEquals("[now:false, error]", events.toString());

        events.clear();
        // The path is relative, so the test must run from the module directory.
        Host.file(dir, "img/splash.png", Files.readAllBytes(Paths.get("src/main/res/drawable/splash.png"))); // 9 by 16
        // The last two arguments bound the decoded size; the assertion checks only that the height
        // comes out as 4.
        ImageLoader.ImageContainer small = loader.get(U + "/img/splash.png", listener, 4, 4);
        Host.until(() -> events.size() == 2);
        assertEquals(4, small.getBitmap().getHeight());
    }
}
