package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import adserver.AdServer;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The host's part in tests: the ad server on the settings' port, the looper, started services. */
public final class Host {

    /** The port of the manifest's server settings. */
    public static final int PORT = 8765;

    static {
        // Robolectric clears the looper between tests: a batched FileDownloader post left queued
        // there would block its later callbacks, so they are posted one by one.
        FileDownloader.disableAvoidDropFrame();
    }

    private Host() {
    }

    /**
     * Starts the stand-in ad server on PORT over dataDir, waiting while another run holds the port.
     * Each test has its own files folders: FileProvider's cache of the last test's roots is dropped.
     * Robolectric's StatFs has no free space unless told, and FileDownloader checks for room.
     */
    public static AdServer server(File dataDir) throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        for (int i = 0; ; i++) {
            try {
                AdServer server = new AdServer(PORT, dataDir);
                server.start();
                return server;
            } catch (BindException e) {
                if (i > 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    public static File file(File dataDir, String path, String content) throws IOException {
        return file(dataDir, path, content.getBytes(StandardCharsets.UTF_8));
    }

    public static File file(File dataDir, String path, byte[] content) throws IOException {
        File f = new File(dataDir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
        return f;
    }

    /** Runs the main looper (and any FileDownloader service the app started) until cond holds. */
    public static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        boolean met;
        while (!(met = cond.getAsBoolean()) && System.currentTimeMillis() < end) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", met);
    }

    /** Robolectric only records startService: run FileDownloader's service for each intent. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (FileDownloadService.SharedMainProcessService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, intent).create().startCommand(0, 1);
            }
        }
    }
}
