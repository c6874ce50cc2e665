/*
 * Tests IxdetroOnlineConfig.init against a local server that answers GET /ixdetro/config from
 * ixdetro/config.json in a temporary folder. After a successful init, getSort lists the ad sources
 * per position in order, getPosId picks a source with its position id, and getAppkey returns a
 * source's key. The tests also show that a copy saved in the files directory serves after the
 * server is gone, and that answers lacking pos or appkey, non-JSON answers and an unreadable saved
 * copy all report failure.
 */
package com.ixdetro.ad.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import adserver.AdServer;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig.PosType;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Host;

/** The online ad config from the ixdetro server, and its saved copy. */
@RunWith(RobolectricTestRunner.class)
public class IxdetroOnlineConfigTest {

    /**
     * The splash list names gdt with an empty posid, lkme with 7 and ixdetro with 8; list_raw has
     * only ixdetro with 3.
     */
    private static final String CONFIG = "{\"appkey\":{\"gdt\":\"G1\",\"lkme\":\"L1\"},\"pos\":{\"splash\":["
            + "{\"name\":\"gdt\",\"posid\":\"\"},{\"name\":\"lkme\",\"posid\":\"7\"},{\"name\":\"ixdetro\",\"posid\":\"8\"}],"
            + "\"list_raw\":[{\"name\":\"ixdetro\",\"posid\":\"3\"}]}}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        IxdetroOnlineConfig.setConfig(null); // the holder is process-wide: start each test as a fresh process
        server = Host.server(tmp.getRoot());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs init and waits for its answer: "ok" / "failed", marked when it came off the main thread. */
    private String init() {
        // A one-slot array, because the anonymous listener can only write to a final reference.
        final String[] answer = {null};
        IxdetroOnlineConfig.init(app, new IxdetroOnlineConfig.OnlineConfigListener() {
            @Override
            public void onSuccessed() {
                answer[0] = Looper.myLooper() == Looper.getMainLooper() ? "ok" : "ok off main thread";
            }

            @Override
            public void onFailed() {
                answer[0] = Looper.myLooper() == Looper.getMainLooper() ? "failed" : "failed off main thread";
            }
        });
        Host.until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void initTakesTheServersConfig() throws Exception {
        Host.file(tmp.getRoot(), "ixdetro/config.json", CONFIG);

        assertEquals("ok", init());
        assertTrue(server.requestLines.contains("GET /ixdetro/config"));
        // Names keep the order of the splash list.
        assertEquals(Arrays.asList("gdt", "lkme", "ixdetro"), IxdetroOnlineConfig.getSort(PosType.Splash));
        Pair<String, String> pos = IxdetroOnlineConfig.getPosId(PosType.Splash);
        // The answer is lkme with 7 even though gdt, which has an empty posid, is listed first.
        assertEquals("lkme", pos.first);
        assertEquals("7", pos.second);
        // The uppercase "LKME" still finds the lowercase lkme key.
        assertEquals("L1", IxdetroOnlineConfig.getAppkey("LKME"));
        // A position absent from the config gives an empty list rather than null.
        assertTrue(IxdetroOnlineConfig.getSort(PosType.Comment).isEmpty());
    }

    @Test
    public void savedCopyServesWhenTheServerIsDown() throws Exception {
        Host.file(tmp.getRoot(), "ixdetro/config.json", CONFIG);
        assertEquals("ok", init());
        IxdetroOnlineConfig.setConfig(null); // next start of the app
        server.stop();
        // Nulled so tearDown does not stop the server a second time.
        server = null;

        // init reports failure, yet the config saved by the earlier init still answers the sort
        // and the GDT key.
        assertEquals("failed", init());
        assertEquals(Arrays.asList("gdt", "lkme", "ixdetro"), IxdetroOnlineConfig.getSort(PosType.Splash));
        assertEquals("G1", IxdetroOnlineConfig.getAppkey(IxdetroOnlineConfig.AppKeyType.AppKey_GDT));
    }

    @Test
    public void configWithoutPosOrAppkeyKeepsTheCurrentOne() throws Exception {
        Host.file(tmp.getRoot(), "ixdetro/config.json", CONFIG);
        assertEquals("ok", init());

        Host.file(tmp.getRoot(), "ixdetro/config.json", "{\"appkey\":{\"gdt\":\"G2\"}}");
        // An answer with appkey but no pos fails, and so does one with pos but no appkey; both
        // leave G1 and position 7 in place.
        assertEquals("failed", init());
        Host.file(tmp.getRoot(), "ixdetro/config.json", "{\"pos\":{\"splash\":[{\"name\":\"gdt\",\"posid\":\"9\"}]}}");
        assertEquals("failed", init());
        assertEquals("G1", IxdetroOnlineConfig.getAppkey("gdt"));
        assertEquals("7", IxdetroOnlineConfig.getPosId(PosType.Splash).second);
    }

    @Test
    public void unreadableSavedCopyAndBadAnswersLeaveNoConfig() throws Exception {
        // Puts unreadable bytes where the saved copy lives, so nothing can be loaded from it.
        Files.write(new File(app.getFilesDir(), "ixdetro_online_config").toPath(), "not serialized".getBytes());

        assertEquals("failed", init()); // 404
        Host.file(tmp.getRoot(), "ixdetro/config.json", "<html>not json</html>");
        assertEquals("failed", init());
        // Valid JSON with neither pos nor appkey fails too, and afterwards invalid() reports no
        // usable config.
        Host.file(tmp.getRoot(), "ixdetro/config.json", "{\"list\":[]}");
        assertEquals("failed", init());
        assertTrue(IxdetroOnlineConfig.invalid());
    }
}
