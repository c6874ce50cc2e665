/*
 * Drives SplashFragment through each way a splash can end, against an AdServer on port 8765 that
 * answers from a temporary folder. launch attaches the fragment to a freshly set-up BaseActivity,
 * with a listener that counts its calls in finished. Tests that wait on ads poll with Host.until,
 * while idle advances the main looper's clock by fixed steps to test countdowns. Proof of a
 * request comes from the server's recorded request lines through hit; proof of display comes from
 * view visibility, MobclickAgent log lines and started intents. setUp and tearDown reset the VIP
 * flag and the global online config, which every test shares.
 */
package com.ixdetro.picasso.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adserver.AdServer;

import com.androidesk.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ixdetro.ad.model.OnlineConfig;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.model.manager.VipManager;
import com.ixdetro.picasso.view.BaseActivity;
import com.ixdetro.picasso.view.HomeActivity;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.liulishuo.filedownloader.FileDownloader;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    private static final String IMG = "http://127.0.0.1:8765/img/"; // Glide's cache outlives a test: one name each
    /**
     * One lkme bid whose image, impression and h5 tracking URLs all point at the local server, so
     * tests see show and click as requests to /img/l.png, /track/lkme_imp and /track/lkme_h5.
     */
    private static final String LKME_AD = "{\"search_id\":\"s\",\"rid\":\"r\",\"seatbid\":[{\"price\":2.75,\"adid\":\"1\","
            + "\"ad_content\":{\"title\":\"t\",\"img\":[\"" + IMG + "l.png\"],\"h5_url\":\"http://127.0.0.1:8765/h5.html\","
            + "\"deeplink\":\"\",\"download_url\":\"\"}}],\"track\":{\"imp_urls\":[\"http://127.0.0.1:8765/track/lkme_imp\"],"
            + "\"h5_urls\":[\"http://127.0.0.1:8765/track/lkme_h5\"]}}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Stays null in tests that need no server; started by Host.server, serve or config, and
     * stopped in tearDown.
     */
    private AdServer server;
    /**
     * A socket bound on the port that never accepts, so the app's request is taken into the
     * backlog and never answered.
     */
    private ServerSocket silent;
    /**
     * Every activity launched in a test, so tearDown can take each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private BaseActivity activity;
    private SplashFragment splash;
    /**
     * How many times the splash listener ran since the last launch.
     */
    private int finished;

    @Before
    public void setUp() throws Exception {
        VipManager.setVipLocal(false);
        IxdetroOnlineConfig.setConfig(null);
        // Read relative to the working directory, so the tests run from the module folder; the
        // bytes are a real PNG that Glide can decode.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/splash.png"));
        // The names match ad's images, which are the type followed by the display flag (webfalse,
        // apkfalse, webtrue), plus l for LKME_AD's image.
        for (String name : new String[] {"webfalse", "apkfalse", "webtrue", "l"}) {
            Host.file(tmp.getRoot(), "img/" + name + ".png", png);
        }
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) { // late answers then find no activity
            c.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        if (silent != null) {
            silent.close();
        }
        VipManager.setVipLocal(false);
        IxdetroOnlineConfig.setConfig(null);
        // Drops FileDownloader's service binding so the next test starts without one.
        FileDownloader.getImpl().unBindService();
    }

    /**
     * A VIP sees the default splash for a 5 s countdown: no call at 4900 ms of looper time, one
     * call by 5100 ms. Closing with the close button or with a tap on the splash each finishes it
     * once, and no launch sends any request.
     */
    @Test
    public void vipGetsDefaultSplashWithoutAdRequest() throws Exception {
        server = Host.server(tmp.getRoot());
        VipManager.setVipLocal(true);
        launch();
        idle(4900);
        assertEquals(0, finished);
        idle(200);
        assertEquals(1, finished);
        final ImageView image = (ImageView) find(R.id.splash_imageView);
        // Glide loads off the main thread, so this polls rather than idling a fixed time.
        Host.until(() -> image.getDrawable() instanceof GlideBitmapDrawable); // the default splash image

        launch();
        find(R.id.close_ad_rl).performClick();
        assertEquals(1, finished);
        launch();
        splash.getView().performClick();
        assertEquals(1, finished);
        assertTrue(server.requestLines.isEmpty());
    }

    /**
     * An own web ad: its image is webfalse.png, and a tap reports the click, opens WebActivity
     * with the target url and finishes the activity without calling the listener.
     */
    @Test
    public void ownWebAdShowsAndOpensWebPage() throws Exception {
        // Stored as splash.json; the server adds .json when the app asks for /ixdetro/splash.
        serve("/ixdetro/splash.json", ad("web", "http://127.0.0.1:8765/page.html", false));
        launch();
        Host.until(() -> hit("GET /track/show") && hit("GET /img/webfalse.png"));
        assertTrue(find(R.id.ad_tag_tv).isShown());
        assertTrue(find(R.id.splash_ixdetro_logo).isShown());

        splash.getView().performClick();
        Host.until(() -> hit("GET /track/click"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/page.html", web.getStringExtra("url"));
        assertTrue(activity.isFinishing());
        assertEquals(0, finished);
    }

    @Test
    public void ownApkAdTapLetsHomeDownloadIt() throws Exception {
        serve("/ixdetro/splash.json", ad("apk", "http://127.0.0.1:8765/app/x.apk", false));
        // Three bytes are enough, since only the install intent's MIME type is checked.
        Host.file(tmp.getRoot(), "app/x.apk", "APK");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers.add(controller);
        final HomeActivity home = controller.get();
        splash = (SplashFragment) home.getSupportFragmentManager().findFragmentByTag("SplashFragment");
        Host.until(() -> hit("GET /track/show"));

        splash.getView().performClick();
        Host.until(() -> home.getSupportFragmentManager().findFragmentByTag("SplashFragment") == null);
        // The download runs in FileDownloader's service, which Host.until starts for each recorded
        // intent; the install intent follows once the file is in.
        Host.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(hit("GET /track/click") && hit("GET /app/x.apk"));
    }

    /**
     * With the order gdt then lkme, gdt's SplashAD posts onNoAD with 5004, which is logged once as
     * gdt_show_failed_5004; lkme's ad is then requested, shown and tracked.
     */
    @Test
    public void thirdPartyGdtNoAdThenLkmeAdShownAndClicked() throws Exception {
        serve("/ad/openapi/v2/get_ad.json", LKME_AD);
        config();
        launch();
        final ViewGroup lkme = (ViewGroup) find(R.id.splash_collection_fl_lkme);
        Host.until(() -> lkme.getChildCount() == 1 && hit("GET /track/lkme_imp") && hit("GET /img/l.png"));
        assertTrue(lkme.isShown());
        assertFalse(find(R.id.splash_collection_fl_gdt).isShown());
        assertEquals(1, ShadowLog.getLogsForTag("MobclickAgent").stream()
                .filter(l -> l.msg.contains("gdt_show_failed_5004")).count());

        // Tapping the lkme image reports the h5 click; 100 ms more of looper time lets the
        // listener run.
        lkme.getChildAt(0).performClick();
        Host.until(() -> hit("GET /track/lkme_h5"));
        idle(100);
        assertEquals(1, finished);
    }

    /**
     * With no files, the /ixdetro/splash request gets 404 and there is no online config, so the
     * default splash is logged and closes 5 s of looper time after that.
     */
    @Test
    public void noAdNoConfigDefaultSplashClosesAfterFiveSeconds() throws Exception {
        server = Host.server(tmp.getRoot());
        launch();
        Host.until(() -> ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(l -> l.msg.contains("ixdetro_show_defalut")));
        idle(4900);
        assertEquals(0, finished);
        idle(200);
        assertEquals(1, finished);
        assertTrue(hit("GET /ixdetro/splash"));
    }

    @Test
    public void unansweredSplashRequestClosesAfterAboutFiveSeconds() throws Exception {
        // Retries every 500 ms, about 300 s in all, while an earlier run still holds the port, as
        // Host.server does.
        for (int i = 0; silent == null; i++) { // accepts the request and never answers
            try {
                silent = new ServerSocket(Host.PORT, 50, InetAddress.getByName("127.0.0.1"));
            } catch (BindException e) {
                if (i > 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        launch();
        // No reply ever comes, so the splash ends on time alone: after 4000 ms and by 6500 ms.
        idle(4000);
        assertEquals(0, finished);
        idle(2500);
        assertEquals(1, finished);
    }

    // Faults

    /** The timer started for the default splash before onResume must not fire the listener again. */
    @Test
    public void closedDefaultSplashFinishesOnlyOnce() throws Exception {
        server = Host.server(tmp.getRoot());
        VipManager.setVipLocal(true);
        launch();
        find(R.id.close_ad_rl).performClick();
        // 6000 ms runs past the 5 s countdown, which must not add a second call.
        idle(6000);
        assertEquals(1, finished);
    }

    /** All configured platforms without an ad: the splash closes at once, not after a countdown. */
    @Test
    public void allThirdPartyPlatformsFailingCloseSplash() throws Exception {
        // No lkme bid file is written, so after gdt's no-ad the POST to get_ad gets 404.
        config();
        launch();
        Host.until(() -> finished == 1);
        assertTrue(hit("POST /ad/openapi/v2/get_ad"));
        // start is SystemClock.uptimeMillis at launch, which Robolectric advances with the looper,
        // so this bounds looper time well under the 5 s countdown.
        assertTrue(android.os.SystemClock.uptimeMillis() - start < 3000);
    }

    /** A platform heading the order without its keys is not requested: the next one's ad shows. */
    @Test
    public void platformWithoutKeysLetsTheNextAdShow() throws Exception {
        // The image name differs from LKME_AD's, keeping IMG's one name per test.
        serve("/ad/openapi/v2/get_ad.json", LKME_AD.replace("l.png", "k.png"));
        // Only lkme has a key, though gdt heads the splash order.
        config("\"lkme\":\"k1\"");
        launch();
        final ViewGroup lkme = (ViewGroup) find(R.id.splash_collection_fl_lkme);
        Host.until(() -> lkme.getChildCount() == 1);
        assertTrue(lkme.isShown());
    }

    /** A display-only ad has no ad tag, and a tap closes the splash without a click report. */
    @Test
    public void displayOnlyAdTapClosesWithoutClick() throws Exception {
        // A display value of true makes the image webtrue.png.
        serve("/ixdetro/splash.json", ad("web", "http://127.0.0.1:8765/page.html", true));
        launch();
        Host.until(() -> hit("GET /track/show"));
        assertFalse(find(R.id.ad_tag_tv).isShown());
        splash.getView().performClick();
        assertEquals(1, finished);
        // Real time for any click request to reach the server before checking that none came.
        Thread.sleep(200);
        assertFalse(hit("GET /track/click"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Looper uptime at the latest launch, read by allThirdPartyPlatformsFailingCloseSplash.
     */
    private long start;

    /**
     * Each call makes a new activity and resets finished, so a test may launch several splashes in
     * turn.
     */
    private void launch() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        controllers.add(controller);
        activity = controller.get();
        finished = 0;
        splash = SplashFragment.launch(activity, () -> finished++);
        start = android.os.SystemClock.uptimeMillis();
        // Runs what is already queued without moving the clock, so the fragment's view exists for
        // find.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(int id) {
        return splash.getView().findViewById(id);
    }

    /**
     * Advances the looper's clock by ms and runs whatever falls due; no real time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A prefix match, so a query string after the path still counts: "GET /ixdetro/splash" matches
     * a request line that carries a query.
     */
    private boolean hit(String line) {
        return server.requestLines.stream().anyMatch(l -> l.startsWith(line));
    }

    /**
     * Writes the response file and starts the server on first use; later calls reuse the same
     * server.
     */
    private void serve(String path, String json) throws Exception {
        Host.file(tmp.getRoot(), path, json);
        if (server == null) {
            server = Host.server(tmp.getRoot());
        }
    }

    /**
     * For example, ad("web", url, false) names the image IMG + "webfalse.png" and sets display to
     * false; show_url and click_url are the tracked paths the tests check.
     */
    private static String ad(String type, String target, boolean display) {
        return "{\"id\":\"1\",\"name\":\"n\",\"desc\":\"d\",\"image\":\"" + IMG + type + display + ".png\",\"target\":\"" + target
                + "\",\"type\":\"" + type + "\",\"show_url\":\"http://127.0.0.1:8765/track/show\","
                + "\"click_url\":\"http://127.0.0.1:8765/track/click\",\"display\":" + display + "}";
    }

    /** Splash order [gdt, lkme] with keys for both; no LinkedME bid unless the test serves one. */
    private void config() throws Exception {
        config("\"gdt\":\"g1\",\"lkme\":\"k1\"");
    }

    /**
     * appkeys goes inside the appkey object; the splash order is always gdt with posid 1, then
     * lkme with posid 2. The config is set globally, so tearDown clears it.
     */
    private void config(String appkeys) throws Exception {
        OnlineConfig config = new OnlineConfig();
        config.parseJson(new JSONObject("{\"appkey\":{" + appkeys + "},\"pos\":{\"splash\":"
                + "[{\"name\":\"gdt\",\"posid\":\"1\"},{\"name\":\"lkme\",\"posid\":\"2\"}]}}"));
        IxdetroOnlineConfig.setConfig(config);
        if (server == null) {
            server = Host.server(tmp.getRoot());
        }
    }
}
