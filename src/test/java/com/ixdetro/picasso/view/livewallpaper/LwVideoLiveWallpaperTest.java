/*
 * Checks that the video live wallpaper engine plays the file path saved under the "live_mp4_key"
 * preference. The engine helper saves the path, hooks ShadowMediaPlayer creation so the fields
 * below point at the player the engine makes, then builds the service and asks it for an engine.
 * mp4 writes a small file and registers it with the shadow player. Each test drives
 * onSurfaceCreated and onVisibilityChanged, then checks the player's data source, state and
 * looping, and LwPrefUtil's started flag.
 */
package com.ixdetro.picasso.view.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;

import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.ixdetro.util.PrefUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class LwVideoLiveWallpaperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by the create listener, so they hold the most recently created player and its shadow;
     * after a re-creation the assertions see the newest one.
     */
    private MediaPlayer mediaPlayer;
    private ShadowMediaPlayer player;

    /**
     * The preference and the listener go in before setupService, so the service and any player it
     * creates already see them.
     */
    private WallpaperService.Engine engine(String path) {
        Application app = RuntimeEnvironment.getApplication();
        PrefUtil.putString(app, "live_mp4_key", path);
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            mediaPlayer = mp;
            player = shadow;
        });
        return Robolectric.setupService(LwVideoLiveWallpaper.class).onCreateEngine();
    }

    private File mp4(String name) throws Exception {
        File mp4 = Host.file(tmp.getRoot(), name, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registers a 1000 ms duration with no preparation delay for this path, which
        // ShadowMediaPlayer looks up when the data source is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return mp4;
    }

    @Test
    public void enginePlaysSavedFileLoopingAndMarksStarted() throws Exception {
        File mp4 = mp4("a1.mp4");
        WallpaperService.Engine engine = engine(mp4.getAbsolutePath());
        // Creating the surface is what starts playback here; no visibility call comes first.
        engine.onSurfaceCreated(engine.getSurfaceHolder());

        assertEquals(DataSource.toDataSource(mp4.getAbsolutePath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(mediaPlayer.isLooping());
        assertTrue(LwPrefUtil.isLwpStarted(RuntimeEnvironment.getApplication()));

        // Hiding pauses the same player, and showing it starts it again.
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    // 已是当前壁纸时又设了新视频：再次可见时播放新的
    @Test
    public void newlySavedFilePlaysWhenShownAgain() throws Exception {
        WallpaperService.Engine engine = engine(mp4("star1.mp4").getAbsolutePath());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        String moon = mp4("moon2.mp4").getAbsolutePath();
        // Saved after playback began, as a new wallpaper choice would be; the engine must pick it
        // up on the next show.
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "live_mp4_key", moon);

        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(DataSource.toDataSource(moon), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(mediaPlayer.isLooping());
    }

    // 文件打不开：不崩溃，也不标记已启动
    @Test
    public void unplayableFileLeavesWallpaperNotStarted() {
        String path = new File(tmp.getRoot(), "gone.mp4").getAbsolutePath();
        // No file is written; the registered IOException is what setting this data source throws.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new java.io.IOException("no file"));
        WallpaperService.Engine engine = engine(path);
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Showing the wallpaper again must not mark it started either.
        engine.onVisibilityChanged(true);
        assertFalse(LwPrefUtil.isLwpStarted(RuntimeEnvironment.getApplication()));
    }
}
