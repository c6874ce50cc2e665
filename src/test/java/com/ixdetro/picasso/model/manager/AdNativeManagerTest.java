/*
 * Tests AdNativeManager against a local AdServer. Each test writes JSON answers for the ixdetro,
 * lkme or anzhi endpoints into a temporary folder, publishes an online config through
 * IxdetroOnlineConfig where needed, calls AdNativeManager.init, then polls getAd or getCommentAd
 * until the background loads arrive. The server records each request line, and count and the last
 * test use that record to prove what was fetched and how often. The static U, ad and configure are
 * shared with AdGdtBeanTest, and tearDown stops the server and unbinds the FileDownloader service.
 */
package com.ixdetro.picasso.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import adserver.AdServer;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig.PosType;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Host;

/** Native ads from each platform's server through AdNativeManager. */
@RunWith(RobolectricTestRunner.class)
public class AdNativeManagerTest {

    /**
     * Every image, tracking and target URL is built from this base, so it must match where
     * Host.server listens.
     */
    public static final String U = "http://127.0.0.1:8765";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    /**
     * Set in setUp to the temporary root that Host.file writes into.
     */
    private File dir;

    /** One ixdetro ad object as the server sends it. */
    public static String ad(String id, String type, String target) {
        // Every field derives from id: ad("1", ...) gives name Ad 1, desc Desc 1, button Open 1,
        // images /img/1.png and /img/1_logo.png, and tracking /track/show_1 and /track/click_1.
        return "{\"id\":\"" + id + "\",\"name\":\"Ad " + id + "\",\"desc\":\"Desc " + id + "\",\"image\":\"" + U + "/img/" + id
                + ".png\",\"logo\":\"" + U + "/img/" + id + "_logo.png\",\"btn_name\":\"Open " + id + "\",\"target\":\""
                + target + "\",\"type\":\"" + type + "\",\"show_url\":\"" + U + "/track/show_" + id + "\",\"click_url\":\""
                + U + "/track/click_" + id + "\"}";
    }

    /** Serves a config with these app keys and positions and lets the app take it, as at start. */
    public static void configure(File dir, String appkeys, String pos) throws Exception {
        // The wrapper supplies the appkey and pos objects, so callers pass bare member lists such
        // as "gdt":"G".
        Host.file(dir, "ixdetro/config.json", "{\"appkey\":{" + appkeys + "},\"pos\":{" + pos + "}}");
        // A one-element array lets the anonymous listener set it; onFailed leaves it false, so a
        // config that never loads keeps Host.until waiting.
        final boolean[] done = {false};
        IxdetroOnlineConfig.init(RuntimeEnvironment.getApplication(), new IxdetroOnlineConfig.OnlineConfigListener() {
            @Override
            public void onSuccessed() {
                done[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        Host.until(() -> done[0]);
    }

    /** Lets answers already on their way arrive. */
    static void settle() {
        // Waits a fixed 300 ms of wall time by polling the clock, because no condition signals
        // that in-flight answers have arrived.
        final long end = System.currentTimeMillis() + 300;
        Host.until(() -> System.currentTimeMillis() > end);
    }

    private long count(String line) {
        // Exact line matches, so a query string must appear in the same order to count.
        return server.requestLines.stream().filter(line::equals).count();
    }

    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
        server = Host.server(dir);
    }

    @After
    public void tearDown() {
        server.stop();
        // Unbinding the downloader service keeps one test's downloads from carrying into the next.
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void platformsAreTriedInTheConfiguredOrder() throws Exception {
        Host.file(dir, "ixdetro/native.json", "{\"list\":[" + ad("1", "web", U + "/page") + "]}");
        // gdt comes before ixdetro in list_raw, and only the ixdetro list is served, so the ad
        // read below proves ixdetro was tried after gdt.
        configure(dir, "\"gdt\":\"G\"", "\"list_raw\":[{\"name\":\"gdt\",\"posid\":\"g1\"},{\"name\":\"ixdetro\",\"posid\":\"n1\"}],"
                + "\"list_raw_vertical\":[{\"name\":\"ixdetro\",\"posid\":\"v1\"}]");
        AdNativeManager.init(app);
        // The vertical list loading is the sign that init has run; settle then gives the ListRaw
        // load time to land.
        Host.until(AdNativeManager::hasAdListRawVertical);
        settle();

        AdParseBean bean = AdNativeManager.getAd(app, PosType.ListRaw);
        assertEquals("Ad 1", bean.getTitle());
        assertEquals("Desc 1", bean.getDesc());
        assertEquals(U + "/img/1_logo.png", bean.getLogoImgURL());
        assertEquals(U + "/img/1.png", bean.getContentImgURL());
        assertEquals("Open 1", bean.getBtnTitle());
        // A second n1 request follows getAd, so taking an ad sets off another fetch for that
        // position.
        Host.until(() -> count("GET /ixdetro/native?posid=n1") == 2);

        // Comment has no position in this config, so getAd returns null.
        assertNull(AdNativeManager.getAd(app, PosType.Comment));
        // clear drops the loaded ads, including the vertical list.
        AdNativeManager.clear();
        assertFalse(AdNativeManager.hasAdListRawVertical());
    }

    @Test
    public void lkmeAndAnzhiAds() throws Exception {
        // The lkme answer carries two images, a.png then b.png, and an h5 target.
        Host.file(dir, "ad/openapi/v2/get_ad.json", "{\"search_id\":\"s\",\"seatbid\":[{\"price\":1,\"adid\":\"1\",\"ad_content\":"
                + "{\"title\":\"L\",\"sub_title\":\"LS\",\"img\":[\"" + U + "/a.png\",\"" + U + "/b.png\"],\"h5_url\":\"" + U
                + "/h5\"}}],\"track\":{\"imp_urls\":[\"" + U + "/track/lkme_imp\"]}}");
        Host.file(dir, "anzhi/ads.json", "{\"list\":[{\"id\":\"az\",\"name\":\"Anzhi app\",\"desc\":\"d\",\"logo\":\"" + U
                + "/az.png\",\"target\":\"" + U + "/apk/az.apk\",\"show_url\":\"" + U + "/track/az_show\",\"click_url\":\"" + U
                + "/track/az_click\"}]}");
        // Any bytes will do; the test only checks that the file is fetched and an install intent
        // follows.
        Host.file(dir, "apk/az.apk", "not really an apk");
        configure(dir, "\"lkme\":\"LK\",\"anzhi\":\"AZ\"", "\"list_raw\":[{\"name\":\"lkme\",\"posid\":\"l1\"}],"
                + "\"detail_raw\":[{\"name\":\"anzhi\",\"posid\":\"a1\"}]");
        AdNativeManager.init(app);

        final AdParseBean[] got = new AdParseBean[1];
        // The short-circuit keeps the first non-null result, so getAd is not called again once
        // got[0] is set, and an extra fill is not consumed.
        Host.until(() -> got[0] != null || (got[0] = AdNativeManager.getAd(app, PosType.ListRaw)) != null);
        assertEquals("L", got[0].getTitle());
        // The second image becomes the logo and the first the content image.
        assertEquals(U + "/b.png", got[0].getLogoImgURL());
        assertEquals(U + "/a.png", got[0].getContentImgURL());

        final AdParseBean[] anzhi = new AdParseBean[1];
        Host.until(() -> anzhi[0] != null || (anzhi[0] = AdNativeManager.getAd(app, PosType.DetailRaw)) != null);
        // The anzhi request sends both the app key and the posid from the config.
        assertTrue(server.requestLines.contains("GET /anzhi/ads?appkey=AZ&posid=a1"));
        assertEquals("Anzhi app", anzhi[0].getTitle());
        // A click on the anzhi app ad fires its click tracking, downloads the apk target, then
        // starts an activity typed as a package archive.
        anzhi[0].onClicked(new View(app));
        Host.until(() -> count("GET /track/az_click") == 1 && count("GET /apk/az.apk") == 1);
        Host.until(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && "application/vnd.android.package-archive".equals(started.getType());
        });
    }

    @Test
    public void commentAdsShowAndClick() throws Exception {
        // The comment ad needs no config call: only comment.json is served.
        Host.file(dir, "ixdetro/comment.json", "{\"list\":[" + ad("c", "web", U + "/page") + "]}");
        AdNativeManager.init(app);

        final AdCommentBean[] got = new AdCommentBean[1];
        Host.until(() -> got[0] != null || (got[0] = AdNativeManager.getCommentAd(app)) != null);
        assertEquals("Ad c", got[0].getName());
        // Showing and clicking each hit their own tracking URL exactly once.
        AdNativeManager.showCommentAd(got[0]);
        AdNativeManager.clickCommentAd(got[0]);
        Host.until(() -> count("GET /track/show_c") == 1 && count("GET /track/click_c") == 1);
    }

    @Test
    public void noPosIdAsksNothingAndAFailedLoadGivesNoAd() throws Exception {
        // Both list_raw entries have empty posids, so no ListRaw request may go out; detail_raw
        // has d1.
        configure(dir, "\"lkme\":\"LK\"", "\"list_raw\":[{\"name\":\"ixdetro\",\"posid\":\"\"},{\"name\":\"lkme\",\"posid\":\"\"}],"
                + "\"detail_raw\":[{\"name\":\"ixdetro\",\"posid\":\"d1\"}]");
        AdNativeManager.init(app); // no native ads served: 404
        Host.until(() -> count("GET /ixdetro/native?posid=d1") == 1);
        settle();

        // ListRaw has no usable posid, and the d1 load failed, so neither position yields an ad.
        assertNull(AdNativeManager.getAd(app, PosType.ListRaw));
        assertNull(AdNativeManager.getAd(app, PosType.DetailRaw));
        // Settling again lets any request that the getAd calls started reach the server before the
        // request log is checked.
        settle();
        for (String line : server.requestLines) {
            assertTrue(line, line.equals("GET /ixdetro/config") || line.equals("GET /ixdetro/native?posid=d1"));
        }
    }
}
