/*
 * Exercises DetailVideoWpActivity for one video wallpaper item whose preview and full files the
 * local server serves from the vw folder of a temporary directory. Each test opens the activity
 * from the intent DetailVideoWpActivity.launch starts, then clicks views and waits with Host.until
 * for FileDownloader work, checking files on disk, button labels, toasts, dialogs and the next
 * started activity. ShadowWallpaper reports whatever current holds, so setCurrentWallpaper can
 * make this app's LwVideoLiveWallpaper the active wallpaper. tearDown stops the server, unbinds
 * the downloader, clears the fake wallpaper and the transfer-count parameter so no test sees
 * another's state.
 */
package com.ixdetro.picasso.view.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import adserver.AdServer;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.ixdetro.picasso.util.videowallpaper.DBUtil;
import com.ixdetro.picasso.view.VideoWpLocalSetActivity;
import com.ixdetro.picasso.view.livewallpaper.LwVideoLiveWallpaper;
import com.ixdetro.util.PrefUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailVideoWpActivityTest.ShadowWallpaper.class)
public class DetailVideoWpActivityTest {

    /**
     * Robolectric 4.18.1's ShadowWallpaperManager names android.app.wallpaper.WallpaperDescription,
     * which the SDK 35 jar lacks (NoClassDefFoundError): this one only keeps the current wallpaper.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Static, so test code and the shadow share it; null means no live wallpaper is set, and
         * tearDown puts it back to null.
         */
        static WallpaperInfo current;

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return current;
        }
    }

    /**
     * Base of the item's image, preview and full URLs, built from the server's port.
     */
    private static final String URL = "http://127.0.0.1:" + Host.PORT + "/vw/";
    /**
     * The preview and full contents differ, so assertArrayEquals can tell which file landed where.
     */
    private static final byte[] PREVIEW = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'p', 'r', 'e', 'v'};
    private static final byte[] FULL = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'f', 'u', 'l', 'l', 1, 2, 3};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServer server;
    private Application app;
    private Activity from;
    /**
     * getMp4File, getPreviewMp4File and getPreviewMp4TempFile give this item's local paths, which
     * the tests write to and check.
     */
    private final VwBean item = new VwBean("a1", "海浪", URL + "a1.png", URL + "a1_preview.mp4", URL + "a1.mp4");

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before any activity opens, so a storage-state check sees a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both files are in place before the server starts.
        Host.file(tmp.getRoot(), "vw/a1_preview.mp4", PREVIEW);
        Host.file(tmp.getRoot(), "vw/a1.mp4", FULL);
        server = Host.server(tmp.getRoot());
        // The source activity whose started intents launchIntent reads back.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        FileDownloader.getImpl().unBindService();
        ShadowWallpaper.current = null;
        MobclickAgent.setConfigParam("open_transfer_videowp_count", "");
    }

    private Intent launchIntent() {
        // launch starts the activity from `from`; the shadow captures that intent, and open
        // replays it into buildActivity.
        DetailVideoWpActivity.launch(from, item);
        return shadowOf(from).getNextStartedActivity();
    }

    private DetailVideoWpActivity open() {
        return Robolectric.buildActivity(DetailVideoWpActivity.class, launchIntent()).setup().get();
    }

    private void setCurrentWallpaper() throws Exception {
        Intent service = new Intent().setComponent(new ComponentName(app, LwVideoLiveWallpaper.class));
        // WallpaperInfo needs the manifest's service entry with metadata; get(0) throws if the
        // manifest lists no such service.
        ShadowWallpaper.current = new WallpaperInfo(app, app.getPackageManager().queryIntentServices(service, PackageManager.GET_META_DATA).get(0));
    }

    private Intent nextStarted() {
        // Reads from the application, where intents started by the activity under test are
        // recorded.
        return shadowOf(app).getNextStartedActivity();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openShowsTitleLabelAndHintOnce() throws Exception {
        // A null item gives an error toast and starts nothing.
        DetailVideoWpActivity.launch(from, null);
        assertEquals("出错了，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(from).getNextStartedActivity());

        DetailVideoWpActivity a = open();
        assertEquals("海浪", text(a, R.id.title_tv));
        assertEquals(a.getString(R.string.set_live_wp_download), text(a, R.id.set_wp_btn));
        // The first open shows the play-and-download hint; the toast count is saved to compare
        // later.
        assertEquals(a.getString(R.string.notice_video_play_and_download), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();

        // With the full file already where the item expects it, the button offers setting instead
        // of downloading.
        Host.file(item.getMp4File().getParentFile(), item.getMp4File().getName(), FULL);
        a = open();
        assertEquals(a.getString(R.string.set_live_wp), text(a, R.id.set_wp_btn));
        // The second open shows no new toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void tapDownloadsPreviewPlaysItAndSecondTapPauses() throws Exception {
        DetailVideoWpActivity a = open();
        View area = a.findViewById(R.id.videoFrameLayout);
        area.performClick();
        // Waits for the preview to land; once it has, no temp file is left and the video view
        // plays that path.
        Host.until(() -> item.getPreviewMp4File().exists());
        assertArrayEquals(PREVIEW, Files.readAllBytes(item.getPreviewMp4File().toPath()));
        assertFalse(item.getPreviewMp4TempFile().exists());
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.detail_videoview));
        assertEquals(item.getPreviewMp4File().getAbsolutePath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // A second tap on the same area pauses playback and shows the pause image.
        area.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.videoPauseImg).getVisibility());
    }

    @Test
    public void voiceFavoriteShareSettings() {
        DetailVideoWpActivity a = open();
        View voice = a.findViewById(R.id.voice_imagev);
        assertFalse(voice.isSelected());
        voice.performClick();
        // The voice choice outlasts the activity: a fresh open shows it selected.
        assertTrue(open().findViewById(R.id.voice_imagev).isSelected());

        a.findViewById(R.id.favorite_imagev).performClick();
        assertEquals("favor == true", ShadowToast.getTextOfLatestToast());

        // Sharing wraps an ACTION_SEND intent in a chooser; its text holds the title and a link
        // carrying the item id.
        a.findViewById(R.id.share_imgv).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("海浪"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("videowallpaper?id=a1"));

        a.findViewById(R.id.setting_imgv).performClick();
        assertEquals(VideoWpLocalSetActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void setDownloadsRecordsAndOpensChooser() throws Exception {
        // 2 << 20 is 2,097,152 bytes; copyOf pads FULL with zeros to that size, enough to produce
        // several progress updates.
        byte[] full = Arrays.copyOf(FULL, 2 << 20); // long enough for progress callbacks
        Host.file(tmp.getRoot(), "vw/a1.mp4", full);
        DetailVideoWpActivity a = open();
        final List<String> labels = new ArrayList<>();
        ((TextView) a.findViewById(R.id.set_wp_btn)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                labels.add(s.toString());
            }
        });
        a.findViewById(R.id.set_wp_btn).performClick();
        // Right after the tap, the label switches to the downloading text.
        assertTrue(text(a, R.id.set_wp_btn).startsWith(a.getString(R.string.set_live_wp_downloading)));
        // Waits for both the file and the chooser start, since the chooser opens after the
        // download completes.
        Host.until(() -> item.getMp4File().exists() && shadowOf(app).peekNextStartedActivity() != null);
        List<String> progress = labels.stream().filter(l -> l.endsWith("%")).collect(Collectors.toList());
        assertFalse(progress.isEmpty());
        for (String label : progress) {
            // Each progress label is the downloading text plus 0 to 100 with no leading zero: 7%,
            // 42% and 100% match, while 007% and 101% do not.
            assertTrue(label, label.matches(a.getString(R.string.set_live_wp_downloading) + "(100|[1-9]?[0-9])%"));
        }

        assertArrayEquals(full, Files.readAllBytes(item.getMp4File().toPath()));
        // The downloaded item is recorded in DBUtil.
        assertTrue(DBUtil.hasItem(item));
        assertEquals(a.getString(R.string.set_live_wp), text(a, R.id.set_wp_btn));
        // The progress bar ends at 100, and the label goes back to the set text.
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.down_progress)).getProgress());
        Intent chooser = nextStarted();
        // The chooser targets this app's LwVideoLiveWallpaper service.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, LwVideoLiveWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The stored path points the live wallpaper at the downloaded file.
        assertEquals(item.getMp4File().getAbsolutePath(), PrefUtil.getString(app, "live_mp4_key", null));
        // The live wallpaper has not started yet; only the chooser is open.
        assertFalse(LwPrefUtil.isLwpStarted(app));
    }

    @Test
    public void backDuringFullDownloadAsksAndOkLeaves() {
        DetailVideoWpActivity a = open();
        a.findViewById(R.id.set_wp_btn).performClick();
        // Back during a full download is consumed (returns true) and a dialog asks first.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.videowp_download_content), shadowOf(dialog).getMessage().toString());
        // The confirm text is on the negative button, not the positive one.
        Button ok = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.dialog_ok), ok.getText().toString());
        ok.performClick();
        // Idling the main looper runs the dismissal before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    // 已是当前壁纸：不再打开选择页，回桌面
    @Test
    public void setWhenAlreadyCurrentGoesHome() throws Exception {
        Host.file(item.getMp4File().getParentFile(), item.getMp4File().getName(), FULL);
        setCurrentWallpaper();
        DetailVideoWpActivity a = open();
        a.findViewById(R.id.set_wp_btn).performClick();
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Even when no chooser opens, the item is still recorded in DBUtil.
        assertTrue(DBUtil.hasItem(item));
    }

    // 从选择页回来且壁纸已生效：500 ms 后回桌面
    @Test
    public void backFromChooserWithWallpaperSetGoesHome() throws Exception {
        Host.file(item.getMp4File().getParentFile(), item.getMp4File().getName(), FULL);
        ActivityController<DetailVideoWpActivity> c = Robolectric.buildActivity(DetailVideoWpActivity.class, launchIntent()).setup();
        c.get().findViewById(R.id.set_wp_btn).performClick();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, nextStarted().getAction());
        // Pausing, making the wallpaper current, then resuming mimics a return from the chooser
        // with the wallpaper applied.
        c.pause();
        setCurrentWallpaper();
        c.resume();
        // 600 ms of idle time is past the activity's delay, so the home intent has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    // 在线次数已到：先问，确定后才下载
    @Test
    public void transferCountReachedAsksBeforeDownload() {
        // Both the online limit and the stored click count are 1, so this tap reaches the limit.
        MobclickAgent.setConfigParam("open_transfer_videowp_count", "1");
        PrefUtil.putInt(app, "click_set_count", 1);
        DetailVideoWpActivity a = open();
        a.findViewById(R.id.set_wp_btn).performClick();
        // The label stays on download until the dialog is confirmed.
        assertEquals(a.getString(R.string.set_live_wp_download), text(a, R.id.set_wp_btn));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.videowp_transfer_content), shadowOf(dialog).getMessage().toString());
        // Confirming with the positive button starts the full download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> item.getMp4File().exists());
    }

    // 在线值不是数字：直接下载，不计次数
    @Test
    public void nonNumericTransferCountDownloadsAtOnce() {
        // A value that is not a number turns the limit off.
        MobclickAgent.setConfigParam("open_transfer_videowp_count", "abc");
        DetailVideoWpActivity a = open();
        a.findViewById(R.id.set_wp_btn).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // The stored click count stays at its default of 0.
        assertEquals(0, PrefUtil.getInt(app, "click_set_count", 0));
        Host.until(() -> item.getMp4File().exists());
    }

    // 预览下载失败：不播放，再点可重新下载
    @Test
    public void previewDownloadErrorAllowsRetry() throws Exception {
        // Without the preview file, the server cannot serve it, so the preview download fails.
        new File(tmp.getRoot(), "vw/a1_preview.mp4").delete();
        DetailVideoWpActivity a = open();
        View area = a.findViewById(R.id.videoFrameLayout);
        area.performClick();
        // The failure is waited on through its log line, since nothing on screen changes.
        Host.until(() -> ShadowLog.getLogsForTag("DetailVideoWpActivity").stream().anyMatch(l -> l.msg.startsWith("error")));
        VideoView view = a.findViewById(R.id.detail_videoview);
        // After the error, no path is given to the video view, and the view stays hidden.
        assertNull(shadowOf(view).getVideoPath());
        assertEquals(View.GONE, view.getVisibility());

        // Once the file is back, further taps start the download again and the preview reaches the
        // video view.
        Host.file(tmp.getRoot(), "vw/a1_preview.mp4", PREVIEW);
        area.performClick();
        area.performClick();
        Host.until(() -> item.getPreviewMp4File().exists());
        Host.until(() -> shadowOf(view).getVideoPath() != null);
    }
}
