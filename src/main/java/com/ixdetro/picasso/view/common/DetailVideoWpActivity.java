/*
 * Shows one video wallpaper item passed in by intent: its cover image with a blurred copy as the
 * background, a tap-to-play preview with a sound switch, sharing, and a button that downloads the
 * full video and then sets it as the live wallpaper. Playback uses the full local mp4 first, then
 * the local preview mp4, and otherwise starts a preview download whose completion plays it. Both
 * downloads go through FileDownloader into temp files that are renamed to their final paths on
 * completion. Boolean flags and download ids shared with the listeners stop duplicate downloads
 * and let taps pause them. After the wallpaper is set, onResume checks 500 ms later whether the
 * wallpaper service now runs and goes to the home screen.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.util.UmengAnaUtil;
import com.ixdetro.picasso.util.UmengOnlineUtil;
import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.ixdetro.picasso.util.videowallpaper.AnaUtil;
import com.ixdetro.picasso.util.videowallpaper.DBUtil;
import com.ixdetro.picasso.util.videowallpaper.VideoWpTransferUtil;
import com.ixdetro.picasso.view.BaseActivity;
import com.ixdetro.picasso.view.VideoWpLocalSetActivity;
import com.ixdetro.picasso.view.livewallpaper.LwVideoLiveWallpaper;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ShareUtil;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import jp.wasabeef.blurry.Blurry;

public class DetailVideoWpActivity extends BaseActivity implements
		View.OnClickListener {
	private final String tag = DetailVideoWpActivity.class.getSimpleName();
	public VideoView videoView;
	private ImageView videoCoverImgV;
	private RelativeLayout mVideoRelativeLayout;// 视频部分layout
	private ImageView videoPauseImg;// 暂停按钮
	private TextView mTitleView;
	private ProgressBar mProgressBar;
	private View mVideoProgress;
	private TextView mVideoProgressTv;
	private Button mSetBtn;
	private View mSetView;
	private View mFavoriteView;// 收藏
	private View mVoiceView;// 是否有声音
	private View mShareView;// 分享
	private View mBackView;
	private VwBean mItem;
	private ImageView bgImgV;
	private MediaPlayer mPlayer;
	/**
	 * The same key names both the intent extra and the entry inside its bundle, so launch and
	 * onCreate must keep using it in the same two places.
	 */
	private static final String Detail_res_key = "Detail_res_key";
	/**
	 * Read with a default of true, so the notice shows when the flag has never been written.
	 */
	private static final String Detail_res_key_IS_FIRST_OPEN = "Detail_res_key_is_first_open";
	private boolean isToast = false;
	private boolean mWillSetLw = false;
	/**
	 * Cleared in onPause and set in onResume; download completion auto-plays or auto-sets the
	 * wallpaper only while it is true.
	 */
	private boolean activityResume = true;
	/**
	 * Sentinel meaning no task has been started; the pause methods skip any id still equal to it.
	 */
	private int DefaultDownloadID = -1000;
	private int mPreviewdownloadId = DefaultDownloadID;
	/**
	 * True from the start of a preview download until it completes, fails or a tap pauses it; it
	 * blocks a second start, and onResume restarts playback while it is set.
	 */
	private boolean mStartDownloadPreviewMp4 = false;
	/**
	 * True while the full video downloads; it blocks a second start and makes the back key ask
	 * before leaving.
	 */
	private boolean mStartDownloadLiveMp4 = false;
	private int mLiveMp4DownloadId = DefaultDownloadID;

	/**
	 * A null context is ignored silently, while a null item only shows a toast; the item is
	 * wrapped in a Bundle, so onCreate reads getBundleExtra and then getSerializable with the same
	 * key.
	 */
	public static void launch(Context context, VwBean item) {
		if (context == null) {
			return;
		}
		if (item == null) {
			ToastUtil.showToast(context, "出错了，请重试");
			return;
		}
		Intent intent = new Intent(context, DetailVideoWpActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(Detail_res_key, item);
		intent.putExtra(Detail_res_key, bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflation failures, including Error subclasses, end the screen with a toast, and the
		// return keeps later code from touching views that were never found.
		try {
			setContentView(R.layout.detail_video_activity);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.op_failed);
			finish();
			return;
		} catch (Error e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.op_failed);
			finish();
			return;
		}

		mItem = (VwBean) getIntent().getBundleExtra(Detail_res_key)
				.getSerializable(Detail_res_key);
		// Views are set up only when an item exists, so every later handler can rely on mItem
		// being non-null.
		if (mItem == null) {
			ToastUtil.showToast(this, R.string.op_failed);
			finish();
		} else {
			initView();
			AnaUtil.anaClick(this, mItem);
			UmengAnaUtil.anaGeneralEventOp(this, "live_online_detail_show");
			showNotice();
		}
	}

	/**
	 * The long centered toast shows only on the first open, because the flag is written false
	 * after every call.
	 */
	private void showNotice() {
		boolean isFirstOpen = PrefUtil.getBoolean(this,
				Detail_res_key_IS_FIRST_OPEN, true);
		if (isFirstOpen) {
			Toast toast = Toast.makeText(this,
					R.string.notice_video_play_and_download,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		PrefUtil.putBoolean(this, Detail_res_key_IS_FIRST_OPEN, false);
	}

	public void initView() {
		mTitleView = (TextView) findViewById(R.id.title_tv);

		mBackView = findViewById(R.id.back_imgv);
		mBackView.setOnClickListener(this);

		// 背景图
		bgImgV = (ImageView) findViewById(R.id.background_imgv);

		// 视频部分
		mVideoRelativeLayout = (RelativeLayout) findViewById(R.id.videoFrameLayout);
		mVideoRelativeLayout.setOnClickListener(this);

		// 视频封面
		videoCoverImgV = (ImageView) findViewById(R.id.videoImg);
		// The cover starts visible and the VideoView hidden; play() uses the VideoView's
		// visibility to tell whether a video path has already been set.
		videoCoverImgV.setVisibility(View.VISIBLE);

		mProgressBar = (ProgressBar) findViewById(R.id.down_progress);
		mVideoProgress = findViewById(R.id.lw_progress);
		mVideoProgressTv = (TextView) findViewById(R.id.lw_progress_tv);
		mVideoProgress.setVisibility(View.GONE);
		// 暂停按钮
		videoPauseImg = (ImageView) findViewById(R.id.videoPauseImg);
		// 视频播放控件
		videoView = (VideoView) findViewById(R.id.detail_videoview);
		videoView.setVisibility(View.GONE);

		mSetBtn = (Button) findViewById(R.id.set_wp_btn);
		mSetBtn.setOnClickListener(this);
		mTitleView.setText(mItem.getName());// 设置标题

		mVoiceView = findViewById(R.id.voice_imagev);// 声音
		mVoiceView.setOnClickListener(this);
		// The saved sound preference becomes the selected state of the voice view, which
		// onPrepared and the voice click then treat as the sound switch.
		boolean isvoice = LwPrefUtil.getPreviewVoice(this);
		mVoiceView.setSelected(isvoice);

		mFavoriteView = findViewById(R.id.favorite_imagev);// 收藏
		mFavoriteView.setOnClickListener(this);

		mSetView = findViewById(R.id.setting_imgv);// 设置
		mSetView.setOnClickListener(this);

		mShareView = findViewById(R.id.share_imgv);
		mShareView.setOnClickListener(this);

		// The button label tells whether the full mp4 is already on disk, in which case tapping
		// sets the wallpaper instead of downloading.
		File mp4File = mItem.getMp4File();
		if (mp4File.exists()) {
			mSetBtn.setText(R.string.set_live_wp);
		} else {
			mSetBtn.setText(R.string.set_live_wp_download);
		}

		// The one cover bitmap is shown in the cover view and blurred into the background; any
		// exception or Error is swallowed, leaving both images as they were.
		GlideUtil.loadImageViewTarget(this, mItem.getCoverURL(), new SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				try {
					videoCoverImgV.setImageBitmap(resource);
					Blurry.with(DetailVideoWpActivity.this).from(resource).into(bgImgV);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The prepared player is kept so the voice toggle can change volume during
				// playback; before preparation mPlayer is null and a toggle only saves the
				// preference.
				mPlayer = mp;
				if (mVoiceView.isSelected()) {
					mp.setVolume(1.0f, 1.0f);
				} else {
					mp.setVolume(0.0f, 0.0f);
				}
			}
		});
		videoView.setOnErrorListener(new MyOnErrorListener());

		videoView.setOnCompletionListener(new MyOnCompletionListener());
	}

	@Override
	protected void onPause() {
		// The video is paused and the frame deselected, so the next tap on it counts as play; the
		// pause icon and cover are shown again.
		super.onPause();
		pauseMp4();
		mVideoRelativeLayout.setSelected(false);
		videoPauseImg.setVisibility(View.VISIBLE);
		videoCoverImgV.setVisibility(View.VISIBLE);
		activityResume = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
        activityResume = true;
        LogUtil.i(tag, "lw service is run will set lw = "+mWillSetLw);
        LogUtil.i(tag, "lw service is run = "+CtxUtil.isVideoWpServiceRun(this));
        LogUtil.i(tag, "lw service is run started = "+LwPrefUtil.isLwpStarted(this));
		// The check runs 500 ms after resume on the main thread. mWillSetLw is set only when
		// setVideoWp opened the wallpaper setup; if the service now runs and the screen is still
		// resumed, the home screen opens. The flag is cleared either way, so only the first resume
		// after that setup counts.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                Context context = DetailVideoWpActivity.this;
                LogUtil.i(tag, "--------------------------------------------------------------");
                LogUtil.i(tag, "lw service is run will set lw = "+mWillSetLw);
                LogUtil.i(tag, "lw service is run = "+CtxUtil.isVideoWpServiceRun(context));
                LogUtil.i(tag, "lw service is run started = "+LwPrefUtil.isLwpStarted(context));
				if (mWillSetLw) {
					if (CtxUtil.isVideoWpServiceRun(context) && activityResume) {
						CtxUtil.launchHome(context);
					}
				}
				mWillSetLw = false;
			}
		}, 500);

		// A preview download still in progress means the user wanted playback; onPause deselected
		// the frame, so this simulated click selects it again and calls playMp4, which plays the
		// file or finds the download running.
		if (mStartDownloadPreviewMp4) {
			onClick(mVideoRelativeLayout);
		}
	}

	@Override
	public void onClick(View v) {
		LogUtil.i(tag, "view selected = "+v.isSelected());
		switch (v.getId()) {
			case R.id.set_wp_btn:
				setLw();
				break;
			case R.id.back_imgv:
				finish();
				break;
			case R.id.share_imgv:
				ShareUtil.initShareWeb(this, mItem.getCoverURL(), mItem.getName(), createShareDesc(), createShareURL(mItem));
				AnaUtil.anaShare(this, mItem);
				break;
			case R.id.voice_imagev:
				// The new state is saved and applied at once to the current player, full volume
				// when selected and muted otherwise.
				mVoiceView.setSelected(!mVoiceView.isSelected());
				LwPrefUtil.setPreviewVoice(v.getContext(), mVoiceView.isSelected());
				if (mVoiceView.isSelected()) {
					if (mPlayer != null) {
						mPlayer.setVolume(1.0f, 1.0f);
					}
				} else {
					if (mPlayer != null) {
						mPlayer.setVolume(0.0f, 0.0f);
					}
				}
				break;
			case R.id.setting_imgv:
				VideoWpLocalSetActivity.launch(this);
				break;
			case R.id.videoFrameLayout:
				// The frame's selected state means playing: selecting plays, and deselecting
				// pauses both the video and any preview download.
				v.setSelected(!v.isSelected());
				if (v.isSelected()) {
					AnaUtil.anaPlay(this, mItem);
					videoPauseImg.setVisibility(View.GONE);
					playMp4();
				} else {
					videoPauseImg.setVisibility(View.VISIBLE);
					pauseMp4();
					pausePreviewMp4Download();
				}
				break;
			case R.id.favorite_imagev:
				// The view toggles its selected state and passes the new value on.
				v.setSelected(!v.isSelected());
				favoriteItem(v.isSelected());
				break;
			default:
				break;
		}
	}

	private void favoriteItem(boolean favorite) {
		ToastUtil.showToast(this, "favor == "+favorite);
	}

	/**
	 * Without a mounted SD card nothing happens but a toast. A missing full mp4 is downloaded,
	 * while an existing one is saved to the database if absent and then set.
	 */
	private void setLw() {
        if (!DeviceUtil.isSDCardMounted()) {
            ToastUtil.showToast(this, R.string.sdcard_no_mount);
            return;
        }
		File mp4File = mItem.getMp4File();
		if (!mp4File.exists()) {
            String openVideoWpTransferCount
                    = UmengOnlineUtil.getConfigParam(this, "open_transfer_videowp_count");
            LogUtil.i(tag, "get umeng online chonfig == "+
                    UmengOnlineUtil.getConfigParam(this, "detail_op_ad_online_cfg"));
            LogUtil.i(tag, "openVideoWpTransferCount === "+openVideoWpTransferCount);
            // An empty or non-numeric online config value means the download starts with no dialog
            // and the click counter is left alone.
            if (TextUtils.isEmpty(openVideoWpTransferCount) || !TextUtils.isDigitsOnly(openVideoWpTransferCount)) {
                downloadLiveMp4();
            } else {
                // 点击次数达到在线配置值时，先弹出对话框再下载
                int setCount = PrefUtil.getInt(this, "click_set_count", 0);
                PrefUtil.putInt(this, "click_set_count", setCount + 1);
                LogUtil.i(tag, "setCount === " + setCount);
                if (setCount >= Integer.parseInt(openVideoWpTransferCount)) {
                    VideoWpTransferUtil.showTransferDialog(this, 0, new VideoWpTransferUtil.OnContinueListener() {

                        @Override
                        public void onContinue(int position) {
                            downloadLiveMp4();
                        }
                    });
                } else {
                    downloadLiveMp4();
                }
            }
        } else {
			if (!DBUtil.hasItem(mItem)) {
				mItem.save();
			}
            setVideoWp();
		}
    }

	private void setVideoWp() {
		UmengAnaUtil.anaGeneralEventOp(this, "set_live");
		String mp4FilePath = mItem.getMp4File().getAbsolutePath();
		LogUtil.i(tag, "mp4 file path = "+mp4FilePath);
		// The file path is stored in preferences under live_mp4_key before the service check.
		PrefUtil.putString(this, "live_mp4_key", mp4FilePath);
		// When the service is not running, the started flag is reset to false before the wallpaper
		// setup opens.
		if (!CtxUtil.isVideoWpServiceRun(this)) {
			LogUtil.i(tag, "lw service is not run");
			LwPrefUtil.setLwpStarted(this, false);
		} else {
			LogUtil.i(tag, "lw service is run");
		}
		// A running service gets a toast and the home screen straight away. Otherwise mWillSetLw
		// is set and the wallpaper setup opens, and onResume handles the return from it.
		if (CtxUtil.isVideoWpServiceRun(this)) {
			UmengAnaUtil.anaGeneralEventOp(this, "set_live_exists");
			ToastUtil.showToast(this, "设置成功，回桌面看效果");
			CtxUtil.launchHome(this);
            AnaUtil.anaSet(this, mItem);
		} else {
			UmengAnaUtil.anaGeneralEventOp(this, "set_live_notexists");
			mWillSetLw = true;
            LwVideoLiveWallpaper.setToWallPaper(this);
            AnaUtil.anaSet(this, mItem);
		}
	}

	/**
	 * The progress overlay is visible only while the preview file is missing, so it hides once the
	 * download has been renamed into place.
	 */
	private void showProgress() {
		if (mVideoProgress != null) {
			File tempFile = mItem.getPreviewMp4File();
			if (tempFile == null || !tempFile.exists()) {
				LogUtil.e(this, "mp4 file not exit");
				mVideoProgress.setVisibility(View.VISIBLE);
			} else {
				LogUtil.e(this, "mp4 file exit");
				mVideoProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The progress overlay is hidden as well, since a paused screen shows no download progress.
	 */
	private void pauseMp4() {
		if (videoView != null) {
			videoView.pause();
			mVideoProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * The order is full mp4, then the downloaded preview, then a new preview download, so a fully
	 * downloaded video always wins over the preview.
	 */
	private void playMp4() {
		File mp4File = mItem.getMp4File();
		if (mp4File.exists()) {
			play(mp4File);
		} else {
			File previewF = mItem.getPreviewMp4File();
			if (!previewF.exists()) {
				LogUtil.i(this, "downloadPreviewMp4", "playMp4 file not exist url="+mItem.getPreviewMp4());
				downloadPreviewMp4();
			} else {
				LogUtil.i(this, "playMp4", "playMp4 file exist url");
				play(previewF);
			}
		}
	}

	/**
	 * Clearing the flag lets the next play tap call downloadPreviewMp4 again, which starts a new
	 * task for the same URL and temp path.
	 */
	private void pausePreviewMp4Download() {
		if (mPreviewdownloadId != DefaultDownloadID) {
			mStartDownloadPreviewMp4 = false;
			FileDownloader.getImpl().pause(mPreviewdownloadId);
		}
	}

	/**
	 * The download writes to the temp path and is renamed on completion, so the preview path
	 * exists only for a finished file, which is what playMp4 and showProgress test.
	 */
	private void downloadPreviewMp4() {
		final File previewF = mItem.getPreviewMp4File();
		if (previewF.exists()) {
			showProgress();
			playMp4();
			return;
		} else {
			if (mStartDownloadPreviewMp4) {
				LogUtil.i(tag, "preview mp4 is downloading");
			} else {
				mStartDownloadPreviewMp4 = true;
				showProgress();
				String mp4URL = mItem.getPreviewMp4();
				final File fileF = mItem.getPreviewMp4File();
				final File tempFile = mItem.getPreviewMp4TempFile();
				FileDownloadListener downloadListener = new FileDownloadListener() {
					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						LogUtil.i(tag, "pending  = "+soFarBytes+"/"+totalBytes);
					}

					@Override
					protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
						LogUtil.i(tag, "connected isContinue = "+isContinue+" etag = "+etag+soFarBytes+"/"+totalBytes);
					}

					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						mVideoProgress.setVisibility(View.VISIBLE);
						LogUtil.i(tag, "progress  = "+soFarBytes+"/"+totalBytes);
						// The percent is soFar over total times 100, truncated. For example,
						// 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25, shown as "25%".
						int progress = (int) (((float) soFarBytes / totalBytes) * 100);
						mVideoProgressTv.setText(progress+"%");
					}

					@Override
					protected void blockComplete(BaseDownloadTask task) {
						LogUtil.i(tag, "blockComplete");
					}

					@Override
					protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
						LogUtil.i(tag, "retry retryingTimes = "+retryingTimes+" soFarBytes = "+soFarBytes);
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						LogUtil.i(tag, "completed");
						mStartDownloadPreviewMp4 = false;
						// The renamed file is played only if the screen is resumed; showProgress
						// then hides the overlay because the preview file now exists.
						if (tempFile.exists()) {
							tempFile.renameTo(fileF);
							if (activityResume) {
								play(fileF);
							}
							showProgress();
						}
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						LogUtil.i(tag, "paused  = "+soFarBytes+"/"+totalBytes);
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						if (e != null) {
							e.printStackTrace();
						}
						// Clearing the flag lets a later tap start the preview download again.
						mStartDownloadPreviewMp4 = false;
						LogUtil.i(tag, "error  = "+(e == null ? "null" : e.getMessage()));
					}

					@Override
					protected void warn(BaseDownloadTask task) {
						LogUtil.i(tag, "warn");
					}
				};
				// The id is kept so a pause tap can stop this task.
				mPreviewdownloadId = FileDownloader.getImpl().create(mp4URL).setPath(tempFile.getAbsolutePath()).setListener(downloadListener).start();

			}
		}
	}

	private void pauseLiveMp4Download() {
		if (mLiveMp4DownloadId != DefaultDownloadID) {
			mStartDownloadLiveMp4 = false;
			FileDownloader.getImpl().pause(mLiveMp4DownloadId);
		}
	}

	private void downloadLiveMp4() {
		// The label switches to downloading before the checks below, so it changes even when the
		// method returns early.
		mSetBtn.setText(R.string.set_live_wp_downloading);
		UmengAnaUtil.anaActionDownload(this);
		UmengAnaUtil.anaGeneralEventOp(this, "set_download");
		File fileF = mItem.getMp4File();
		if (fileF.exists()) {
			return;
		}

		// A second tap during a download only shows a toast.
		if (mStartDownloadLiveMp4) {
			ToastUtil.showToast(this, "下载中");
			return;
		} else {
			mStartDownloadLiveMp4 = true;
			AnaUtil.anaDownload(this, mItem);
			String mp4URL = mItem.getLinkMp4();
			final File destFile = mItem.getMp4File();
			final File tempFile = mItem.getMp4TempFile();
			FileDownloadListener downloadListener = new FileDownloadListener() {

				@Override
				protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					LogUtil.i(tag, "pending  = "+soFarBytes+"/"+totalBytes);
				}

				@Override
				protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
					LogUtil.i(tag, "connected isContinue = "+isContinue+" etag = "+etag+soFarBytes+"/"+totalBytes);
				}

				@Override
				protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					LogUtil.i(tag, "progress  = "+soFarBytes+"/"+totalBytes);
					String label = getString(R.string.set_live_wp_downloading);
					// For example, 3,000,000 of 12,000,000 bytes gives 25, so the button shows the
					// downloading label with "25%" appended, and the bar moves to 25.
					int progress = (int) (((float) soFarBytes / totalBytes) * 100);
					label += progress+"%";
					mSetBtn.setText(label);
					mProgressBar.setProgress(progress);
				}

				@Override
				protected void blockComplete(BaseDownloadTask task) {
					LogUtil.i(tag, "blockComplete");
				}

				@Override
				protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
					LogUtil.i(tag, "retry retryingTimes = "+retryingTimes+" soFarBytes = "+soFarBytes);
				}

				@Override
				protected void completed(BaseDownloadTask task) {
					LogUtil.i(tag, "completed");
					mStartDownloadLiveMp4 = false;
					mProgressBar.setProgress(100);
					// The temp file is renamed into place and the item saved. If the screen is
					// still resumed and the service is not running, the simulated set-button click
					// runs setLw, which now finds the file and sets the wallpaper. A missing temp
					// file resets the button to its download label.
					if (tempFile != null && tempFile.exists()) {
						tempFile.renameTo(destFile);
						mSetBtn.setText(R.string.set_live_wp);
						LogUtil.i(tag, "onCompleted = "+destFile.getAbsolutePath());
						if (destFile.exists()) {
							boolean rs = mItem.save();
							LogUtil.i(tag, "download mp4 result = "+rs);
						}
						ToastUtil.showToast(DetailVideoWpActivity.this, R.string.donwloaded_finished);
						if (activityResume && !CtxUtil.isVideoWpServiceRun(DetailVideoWpActivity.this)) {
							onClick(mSetBtn);
						}
					} else {
						mSetBtn.setText(R.string.set_live_wp_download);
					}
				}

				@Override
				protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					LogUtil.i(tag, "paused  = "+soFarBytes+"/"+totalBytes);
				}

				@Override
				protected void error(BaseDownloadTask task, Throwable e) {
					if (e != null) {
						e.printStackTrace();
					}
					// Only the flag is cleared, so another tap can retry; the button keeps its
					// last progress text.
					mStartDownloadLiveMp4 = false;
					LogUtil.i(tag, "error  = "+(e == null ? "null" : e.getMessage()));
				}

				@Override
				protected void warn(BaseDownloadTask task) {
					LogUtil.i(tag, "warn");
				}
			};
			LogUtil.e(tag, tempFile.getAbsolutePath());
			mLiveMp4DownloadId = FileDownloader.getImpl().create(mp4URL).setPath(tempFile.getAbsolutePath()).setListener(downloadListener).start();
		}
	}

	/**
	 * Only the first error shows a toast, because isToast is never reset. Returning true marks the
	 * error handled, so the VideoView shows no dialog of its own and the completion listener is
	 * not called.
	 */
	class MyOnErrorListener implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil.e(this, "MyOnErrorListener", "what="+what+", extra="+extra);
			if (null != videoView && !isToast) {
				isToast = true;
				ToastUtil.showToast(DetailVideoWpActivity.this, R.string.video_not_play);
				if (null != mp) {
					mp.stop();
				}
				videoCoverImgV.setVisibility(View.VISIBLE);
			}
			return true;
		}
	}

	/**
	 * At the end of the first pass playback restarts and looping is switched on, so later passes
	 * repeat with no callback.
	 */
	class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mp != null) {
				mp.start();
				mp.setLooping(true);
			}
		}
	}

	/**
	 * Once the VideoView is visible, its path is already set, so a call only resumes it and
	 * ignores the file argument. The first call shows the view, sets the path and starts it, and
	 * hides the cover 200 ms later. The second branch needs the file to exist and the view not to
	 * be playing.
	 */
	private void play(File file) {
		UmengAnaUtil.anaActionPlay(this);
		LogUtil.i(tag, "play");
		try {
			if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
				videoView.start();
				mVideoProgress.setVisibility(View.GONE);
				videoCoverImgV.setVisibility(View.GONE);
			} else if (file.exists() && !videoView.isPlaying()) {
				LogUtil.i(this, "play mp4");
				mVideoProgress.setVisibility(View.GONE);
				Handler handler = new Handler(getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						videoCoverImgV.setVisibility(View.GONE);
					}
				}, 200);
				videoView.setVisibility(View.VISIBLE);
				videoView.setVideoPath(file.getAbsolutePath());
				videoView.requestFocus();
				videoView.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// FileDownloader's pauseAll pauses every task in the process, not only the two started
		// here.
		FileDownloader.getImpl().pauseAll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key during a full video download asks first, and returning true consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && mStartDownloadLiveMp4) {
			exitConfirm();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The button labeled cancel only closes the dialog; the one labeled ok closes the screen, and
	 * onDestroy then pauses the download.
	 */
	private void exitConfirm() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setTitle(R.string.notice);
		builder.setMessage(R.string.videowp_download_content);
		builder.setPositiveButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.show();
	}

	/**
	 * The link is the fixed share address with a single id query parameter holding the item's uuid
	 * as it is, not encoded.
	 */
	public static String createShareURL(VwBean videoWP) {
		StringBuilder params = new StringBuilder();
		params.append("id");
		params.append("=");
		params.append(videoWP.getUuid());

		String url = "http://share.example/web/videowallpaper";
		url += "?"+params.toString();
		return url;
	}

	/**
	 * The share text is the same fixed string for every item.
	 */
	public static String createShareDesc() {
		return "来自蓝星最美壁纸App\"安卓壁纸\"的分享";
	}
}
