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
    private MediaPlayer mediaPlayer;
    private ShadowMediaPlayer player;

    private WallpaperService.Engine engine(String path) {
        Application app = RuntimeEnvironment.getApplication();
        PrefUtil.putString(app, "live_mp4_key", path);
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            mediaPlayer = mp;
            player = shadow;
        });
        return Robolectric.setupService(LwVideoLiveWallpaper.class).onCreateEngine();
    }

    @Test
    public void enginePlaysSavedFileLoopingAndMarksStarted() throws Exception {
        File mp4 = Host.file(tmp.getRoot(), "a1.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        WallpaperService.Engine engine = engine(mp4.getAbsolutePath());
        engine.onSurfaceCreated(engine.getSurfaceHolder());

        assertEquals(DataSource.toDataSource(mp4.getAbsolutePath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(mediaPlayer.isLooping());
        assertTrue(LwPrefUtil.isLwpStarted(RuntimeEnvironment.getApplication()));

        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    // 文件打不开：不崩溃，也不标记已启动
    @Test
    public void unplayableFileLeavesWallpaperNotStarted() {
        String path = new File(tmp.getRoot(), "gone.mp4").getAbsolutePath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new java.io.IOException("no file"));
        WallpaperService.Engine engine = engine(path);
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        assertFalse(LwPrefUtil.isLwpStarted(RuntimeEnvironment.getApplication()));
    }
}
