/*
 * Loops a video file as a silent live wallpaper, taking its path from the "live_mp4_key"
 * preference read through PrefUtil. setToWallPaper opens the system live-wallpaper chooser with
 * this service preselected, and onCreateEngine gives each wallpaper instance its own VideoEngine.
 * The engine builds a MediaPlayer on its surface when the surface is created, pauses it when
 * hidden, and on becoming visible either resumes it or reloads a changed path. It releases the
 * player when the surface or the engine is destroyed.
 */
package com.ixdetro.picasso.view.livewallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;

/**
 * 视频动态壁纸：循环播放 DetailVideoWpActivity 存在 "live_mp4_key" 下的视频文件
 */
public class LwVideoLiveWallpaper extends WallpaperService {

    private static final String tag = LwVideoLiveWallpaper.class.getSimpleName();

    /** 打开系统的动态壁纸设置页，预选本壁纸 */
    public static void setToWallPaper(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, LwVideoLiveWallpaper.class));
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer mPlayer;
        /** 正在播放的文件 */
        private String mPath;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            play(holder);
        }

        /** 播放 "live_mp4_key" 下的文件 */
        private void play(SurfaceHolder holder) {
            // Frees the previous player first, because onVisibilityChanged also calls play to
            // switch files and the old MediaPlayer would otherwise be dropped unreleased.
            release();
            Context context = LwVideoLiveWallpaper.this;
            String path = PrefUtil.getString(context, "live_mp4_key", "");
            // If any step from here to start throws, the catch logs the path and releases the
            // player, leaving mPlayer null.
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setSurface(holder.getSurface());
                mPlayer.setDataSource(path);
                mPlayer.setLooping(true);
                // 壁纸不出声
                mPlayer.setVolume(0f, 0f);
                mPlayer.prepare();
                mPlayer.start();
                // Set only after start succeeds, so onVisibilityChanged compares the stored
                // preference against the file that is actually playing.
                mPath = path;
                LwPrefUtil.setLwpStarted(context, true);
            } catch (Exception e) {
                LogUtil.e(tag, "play", "can not play " + path + ": " + e);
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // After a failed play mPlayer is null, so visibility changes do nothing until the next
            // onSurfaceCreated.
            if (mPlayer == null) {
                return;
            }
            if (visible) {
                // 已换了新视频：播放新的
                if (PrefUtil.getString(LwVideoLiveWallpaper.this, "live_mp4_key", "").equals(mPath)) {
                    // An equal path resumes the paused player; a different one is rebuilt through
                    // play on the engine's current surface holder.
                    mPlayer.start();
                } else {
                    play(getSurfaceHolder());
                }
            } else {
                mPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            release();
        }

        private void release() {
            if (mPlayer != null) {
                mPlayer.release();
                // Nulling the field lets a repeated release skip the already released player.
                mPlayer = null;
            }
        }
    }
}
