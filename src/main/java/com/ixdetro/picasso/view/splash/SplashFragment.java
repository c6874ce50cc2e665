/*
 * Shows a full-screen, non-cancelable splash dialog that picks an ad source and reports the end of
 * the splash through SplashFinishListener. onCreateView shows the local default page for VIP
 * users; otherwise it fetches the app's own splash bean, and if there is none it tries the "gdt"
 * and "lkme" platforms in the order from online config. A CountDownTimer bounds the splash: 15 s
 * while a source is undecided, 5 s once one is chosen. Ad callbacks, taps and the timer all end in
 * closeSplash, which notifies the listener only while the fragment is resumed. onResume restarts
 * the timer so that a notification missed while paused still arrives.
 */
package com.ixdetro.picasso.view.splash;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.selvozo.linkactive.LinkedME;
import cc.selvozo.linkactive.callback.OnAdStatusListener;
import cc.selvozo.linkactive.data.AdInfo;
import cc.selvozo.linkactive.utils.ADUtils;

import com.ixdetro.ad.ixdetro.DBDiskCache;
import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.picasso.model.manager.VipManager;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.UmengAnaUtil;
import com.ixdetro.picasso.view.HomeActivity;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.LogUtil;
import com.androidesk.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog host for the splash; it never dismisses itself, so ending the splash relies on the
 * listener reacting to onFinish.
 */
public class SplashFragment extends DialogFragment implements View.OnClickListener{

    private static final String TAG = SplashFragment.class.getSimpleName();

    /**
     * Receives the single end-of-splash notification; may be null, in which case closeSplash only
     * stops the timer.
     */
    private SplashFinishListener mSplashFinishListener;
    private ImageView mSplashImage;
    private ImageView mSplashIxdetroLogo;
    /**
     * Inflated root, also the tap target whose click listener is swapped depending on which splash
     * is shown.
     */
    private View rootViewGroup;
    /**
     * Ad label view, shown for third-party and clickable ads and hidden for display-only own
     * splashes.
     */
    private View adTagView;

    public static final String KEY = "key";

    /**
     * Milliseconds still left on the current countdown, overwritten by every onTick; compared with
     * splashTotalTime in onResume to tell whether the countdown has already started running.
     */
    private long mSplashTime = 15000L;
    /**
     * Length of the current countdown phase: 15000 while waiting for a source, 5000 once one is
     * chosen, and 0 after a failure in loadDefaultSplash.
     */
    private long splashTotalTime = 15000L;
    private CountDownTimer splashCDT;

    private FrameLayout containerGDT;
    private FrameLayout containerLkme;
    /**
     * Remaining candidate platforms in priority order; the first entry is the one whose container
     * is shown, and failed or unconfigured entries are removed.
     */
    private ArrayList<String> splashSort = new ArrayList<>(); //顺序
    /**
     * Platform names this fragment can load; names from online config outside this list are
     * dropped.
     */
    private ArrayList<String> supportList = new ArrayList<>(); //支持列表
    /**
     * Distinct platforms that have failed, so a platform failing twice is counted once in
     * failedSplashAdCount.
     */
    private ArrayList<String> invalidList = new ArrayList<>(); //失效列表
    /**
     * Number of platforms still expected to answer; once failedSplashAdCount reaches it, the
     * splash is closed early.
     */
    private int splashAdCount = 0;
    private int failedSplashAdCount = 0;
    /**
     * Set in onResume and cleared in onPause; closeSplash notifies the listener only while it is
     * true.
     */
    private boolean fragmentIsResume = false; //默认是没有恢复

    public void setSplashFinishListner(SplashFinishListener listener) {
        this.mSplashFinishListener = listener;
    }

    /**
     * Shows a new splash under TAG with an empty argument bundle; the listener must be set
     * afterwards with setSplashFinishListner.
     */
    public static SplashFragment launch(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        SplashFragment splash = new SplashFragment();
        Bundle bundle = new Bundle();
        splash.setArguments(bundle);
        splash.show(fm, TAG);
        return splash;
    }

    /**
     * Same as the other launch, but sets the listener before show, so no callback can fire before
     * it is in place.
     */
    public static SplashFragment launch(FragmentActivity activity, SplashFinishListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        SplashFragment splash = new SplashFragment();
        splash.mSplashFinishListener = listener;
        Bundle bundle = new Bundle();
        splash.setArguments(bundle);
        splash.show(fm, TAG);
        return splash;
    }

    /**
     * Set only inside the loadSplashAd callback once a source is chosen; the countdown reads it to
     * decide whether to skip early.
     */
    private boolean loadLocalSplashConfig = false;  //读取本地配置文件，如果时间为10s以上，但是本地配置表没有读取成功，则要跳过开屏广告

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen no-title theme, so the dialog covers the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Clears any bean left from an earlier splash; a bean is stored again only when an
        // installable own ad is tapped.
        AdManager.setSplashAdBean(null);
        // Not cancelable, so the back key cannot dismiss the splash; only closeSplash's listener
        // path ends it.
        setCancelable(false);
        LogUtil.i(TAG, "onCreate");

        supportList.add("gdt");
        supportList.add("lkme");

        // When the home screen already exists, the splash counts as shown again; the time stays at
        // 15000 ms, the same as the default.
        if (HomeActivity.hasInstance) {
            splashTotalTime = 15000L;
            UmengAnaUtil.generalOp(getActivity(), "splash_show_again");
        }

        // Starting with mSplashTime equal to splashTotalTime makes the first onResume start a full
        // countdown instead of treating it as interrupted.
        mSplashTime = splashTotalTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        // The close button is always visible and routes through onClick to closeSplash.
        rootViewGroup = inflater.inflate(R.layout.splash_default_view, null);
        View adCloseView = rootViewGroup.findViewById(R.id.close_ad_rl);
        adCloseView.setVisibility(View.VISIBLE);
        adCloseView.setOnClickListener(this);
        initView(rootViewGroup);
        // VIP users get the local default page and its 5 s countdown with no ad request at all.
        if (!VipManager.isVipLocal(getActivity())) {
            loadSplashAd();
        } else {
            loadDefaultSplash();
        }
        return rootViewGroup;
    }

    /**
     * 加载开屏数据
     */
    private void loadSplashAd() {
        // The callback may arrive after the fragment's activity is gone, so every path first
        // checks getActivity.
        AdUtil.getSplashAd(getActivity(), new DBDiskCache.OnSplashFinishListener() {
            @Override
            public void onFinish(AdSplashBean adSplashBean) {
                try {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        LogUtil.i(TAG, "getActivity is null or is finishing == " + getActivity());
                        return;
                    }
                    LogUtil.i(TAG, "loadSplashAd onFinish adSplashBean == " + adSplashBean);
                    // An own splash bean wins over third-party platforms and replaces the 15 s
                    // wait with a 5 s countdown.
                    if (adSplashBean != null) { //获取开屏成功
                        if (splashCDT != null) {
                            splashCDT.cancel();
                        }
                        splashTotalTime = 5000L;  //无论如何将开屏时间改为5s
                        mSplashTime = splashTotalTime;
                        startTimerCutDown(mSplashTime);  //重新开启5s的开屏倒计时
                        loadIxdetroSplash(adSplashBean);
                        loadLocalSplashConfig = true;
                    } else {
                        // Keeps only non-null names found in supportList, preserving config order;
                        // for example, a sort of [other, gdt, lkme] becomes [gdt, lkme] with
                        // splashAdCount 2.
                        splashSort = IxdetroOnlineConfig.getSort(IxdetroOnlineConfig.PosType.Splash);
                        ArrayList<String> rightSort = new ArrayList<>();
                        for (String platform : splashSort) {
                            if (platform != null) {
                                if (supportList.indexOf(platform) != -1) {
                                    rightSort.add(platform);
                                }
                            }

                        }
                        LogUtil.i(TAG, "rightSort === " + rightSort);
                        splashAdCount = rightSort.size();
                        splashSort = new ArrayList<>(rightSort);
                        // loadThirdSplash may shrink splashSort by dropping unconfigured
                        // platforms, so the head is read only after it returns.
                        if (loadThirdSplash(new ArrayList<>(rightSort))) {
                            if (splashSort != null && !splashSort.isEmpty()) {
                                String splashPlatform = splashSort.get(0);
                                splashAdViewTransfer(splashPlatform);
                                loadLocalSplashConfig = true;
                            } else {
                                loadDefaultSplash(); //顺序为空，加载默认广告
                                loadLocalSplashConfig = true;
                            }
                        } else {
                            // No platform could be requested, so the local default page is shown
                            // with its own 5 s countdown.
                            loadLocalSplashConfig = true;
                            loadDefaultSplash();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashlyticsUtil.logException(e);
                    loadDefaultSplash();
                } catch (Error e) {
                    e.printStackTrace();
                    CrashlyticsUtil.logException(e);
                    loadDefaultSplash();
                }
            }
        });
    }

    /**
     * 标记splashAd有效且可见
     */
    private void markValidSplashAdVisible() {
        LogUtil.i(TAG, "markValidSplashAdVisible");
        if (splashSort != null && !splashSort.isEmpty()) {
            String platform = splashSort.get(0);
            if ("gdt".equalsIgnoreCase(platform)) { //显示当前
                if (containerGDT != null) {
                    containerGDT.setVisibility(View.VISIBLE);
                }
            } else if ("lkme".equalsIgnoreCase(platform)) { //显示当前
                // Only lkme shortens the countdown here: when it becomes the head and its
                // container exists, the timer restarts at 5 s, while gdt keeps the running timer.
                if (containerLkme != null) {
                    if (splashCDT != null) {
                        splashCDT.cancel();
                    }
                    splashTotalTime = 5000L;
                    mSplashTime = splashTotalTime;
                    startTimerCutDown(mSplashTime); //只有当是lkme的时候就改成5s

                    containerLkme.setVisibility(View.VISIBLE);
                }
            }
            LogUtil.i(TAG, "current valid ad is ==== " + platform);
        }
    }

    /**
     * 标记开屏广告无效且不可见
     */
    private void markInValidSplashInVisible(String adplatform) {
        LogUtil.i(TAG, "markInValidSplashInVisible adplatform = " + adplatform);

        AdUtil.analyticsSplashAd(getActivity(), "splash_ad_invalid", "" + adplatform);

        if (splashSort != null && !splashSort.isEmpty()) {
            // Removing the failed name makes the next platform the head before
            // markValidSplashAdVisible runs.
            splashSort.remove(adplatform);
        }

        if ("gdt".equalsIgnoreCase(adplatform)) {
            if (containerGDT != null) {
                containerGDT.setVisibility(View.INVISIBLE);
            }
        } else if ("lkme".equalsIgnoreCase(adplatform)) {
            if (containerLkme != null) {
                containerLkme.setVisibility(View.INVISIBLE);
            }
        }
        markValidSplashAdVisible();

        // Repeated failures of the same platform do not raise the count, so one platform cannot
        // use up the budget of others.
        if (!invalidList.contains(adplatform)) {
            failedSplashAdCount++;
            invalidList.add(adplatform);
        }

        if (failedSplashAdCount >= splashAdCount) {
            closeSplash();
        }
    }

    /**
     * 加载第三方开屏
     */
    private boolean loadThirdSplash(ArrayList<String> splashList) {
        boolean rs = false;
        if (splashList != null && !splashList.isEmpty()) {
            // Iterates over the caller's copy, so removing entries from splashSort inside the loop
            // is allowed.
            for (String platform : splashList) {
                LogUtil.i(TAG, "splash platform = " + platform);
                String appkey = IxdetroOnlineConfig.getAppkey(platform);
                HashMap<String, String> posIdMap = IxdetroOnlineConfig.getPosIdMap(IxdetroOnlineConfig.PosType.Splash);
                String posid = posIdMap.get(platform);
                if (!TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(posid)) { //三方配置不为空
                    if (platform.equalsIgnoreCase("gdt")) { //加载广点通开屏
                        mSplashIxdetroLogo.setVisibility(View.VISIBLE);
                        // Clears any earlier tap handler so a tap goes to the third-party ad view
                        // rather than closing the splash.
                        rootViewGroup.setOnClickListener(null);
                        addGdtAd(rootViewGroup, appkey, posid);
                        rs = true;
                    } else if (platform.equalsIgnoreCase("lkme")) {
                        mSplashIxdetroLogo.setVisibility(View.VISIBLE);
                        rootViewGroup.setOnClickListener(null);
                        loadLkmeSplash(rootViewGroup, appkey, posid);
                        rs = true;
                    }
                } else { // not requested, so it is neither shown nor waited for
                    // An unconfigured platform is never requested, so it must also leave the order
                    // and the expected count, or the close check could never be reached.
                    splashSort.remove(platform);
                    splashAdCount--;
                }
            }
        }
        return rs;
    }

    /**
     * splashAd单向转换
     */
    private void splashAdViewTransfer(String adplatform) {

        if ("gdt".equalsIgnoreCase(adplatform)) { //显示当前
            if (containerGDT != null) {
                containerGDT.setVisibility(View.VISIBLE);
                containerGDT.setSelected(true);
            }
        } else if ("lkme".equalsIgnoreCase(adplatform)) { //显示当前
            if (containerLkme != null) {
                containerLkme.setVisibility(View.VISIBLE);
                containerLkme.setSelected(true);
            }
        }

        // A null container means that platform was never requested, so there is nothing to hide.
        if (containerGDT != null && !containerGDT.isSelected()) { //隐藏
            containerGDT.setVisibility(View.INVISIBLE);
        }

        if (containerLkme != null && !containerLkme.isSelected()) { //隐藏
            containerLkme.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests one lkme ad and shows its image in a full-size ImageView inside the lkme container;
     * success and failure are both routed into the shared platform bookkeeping.
     */
    private void loadLkmeSplash(View view, String appkey, String posid) {
        final FrameLayout container = view.findViewById(R.id.splash_collection_fl_lkme);
        containerLkme = container;

        adTagView.setVisibility(View.VISIBLE);

        AdUtil.analyticsSplashAd(getActivity(), "lkme", "will_show");
        LogUtil.i(TAG, "appkey = " + appkey + " posid = " + posid);
        final ImageView imageView = new ImageView(view.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        LinkedME linkedME = LinkedME.getLinkActiveInstance(view.getContext(), appkey);
        linkedME.getLMAdObject().getAdWithFrame(posid, new OnAdStatusListener() {

            @Override
            public void onClick(AdInfo info) {
                LogUtil.i(TAG, "onClick = " + info);
                if (info != null) {
                    super.onClick(info);
                }
            }

            @Override
            public void onClose() {
                super.onClose();
                LogUtil.i(TAG, "onClose");
            }

            @Override
            public void onGetAd(boolean success) {
                super.onGetAd(success);
                LogUtil.i(TAG, "status = " + success);
            }

            @Override
            public void onGetAd(boolean status, final AdInfo adInfo) {
                super.onGetAd(status, adInfo);
                LogUtil.i(TAG, "onGetAd status = " + status + " adInfo = " + adInfo);
                // A missing AdInfo counts as a failure even when the status is true.
                if (adInfo == null) {
                    markInValidSplashInVisible("lkme");
                    return;
                }

                if (!status) {
                    //show fail
                    markInValidSplashInVisible("lkme");
                } else {
                    //show success
                    //如果广告有效则显示ad标签
                    markValidSplashAdVisible();
                    // The image view is added only on success, so a failed request leaves the
                    // container empty.
                    container.addView(imageView);
                    GlideUtil.loadImage360(imageView.getContext(), adInfo.getImg_url(), imageView);
                    try {
                        // The show report is wrapped so that an SDK error cannot stop the click
                        // handler below from being installed.
                        ADUtils.showAd(getContext(), adInfo);
                    } catch (Exception e) {
                        e.printStackTrace();

                    } catch (Error e) {
                        e.printStackTrace();

                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            LogUtil.i(TAG, "imageView onClick v = " + v);
                            try {
                                ADUtils.clickAd(getContext(), adInfo);
                            } catch (Exception e) {
                                e.printStackTrace();

                            } catch (Error e) {
                                e.printStackTrace();
                            }
                            // The 100 ms delay gives the click handling a moment to run before the
                            // splash closes.
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeSplash();
                                }
                            }, 100);
                        }
                    });
                }
            }
        });
    }

    /**
     * 开屏启动页数据加载
     */
    private void loadIxdetroSplash(final AdSplashBean adSplashBean) {
        if (adSplashBean != null) {
            LogUtil.i(TAG, "loadIxdetroSplash ad splash bean = " + adSplashBean);
            //毫无争议的将广告标签设置为显示状态
            adTagView.setVisibility(View.VISIBLE);
            AdUtil.analyticsSplashAd(getActivity(), "ixdetro", "show_ad_" + adSplashBean.getAdtype());
            AdUtil.showAd(adSplashBean);
            GlideUtil.loadImage(getActivity(), adSplashBean.getImg(), mSplashImage);
            // Clickable only if not display-only and with a non-empty target; for example, a web
            // bean with a target opens a page, and an installable one stores the bean and closes.
            if (!adSplashBean.isDisplay() && !TextUtils.isEmpty(adSplashBean.getTarget())) { //可以跳转的广告
                mSplashIxdetroLogo.setVisibility(View.VISIBLE); //无论如何都需要展示logo
                rootViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdUtil.analyticsSplashAd(getActivity(), "ixdetro", "click");
                        AdUtil.clickAd(adSplashBean);
                        if (adSplashBean.isWeb()) { //网址
                            AdUtil.analyticsSplashAd(getActivity(), "ixdetro", "click_web");
                            // Opening the web page finishes the host activity instead of going
                            // through closeSplash.
                            clickToWebPageAd(adSplashBean.getTarget());
                        } else if (adSplashBean.isApk()) { //安装，跳入首页，进行赋值
                            // Stores the tapped bean in AdManager before closing, so it stays
                            // available after the splash ends.
                            AdManager.setSplashAdBean(adSplashBean);
                            AdUtil.analyticsSplashAd(getActivity(), "ixdetro", "click_apk");
                            closeSplash();
                        }
                    }
                });
            } else { //不可点击
                // Display-only or target-less beans have no ad label, and any tap simply ends the
                // splash.
                adTagView.setVisibility(View.GONE); //对于纯展示的内容，将ad标签隐藏
                rootViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSplash();
                    }
                });
            }
        }
    }

    /**
     * 加载广点通开屏
     */
    private void addGdtAd(View view, String appkey, String posid) {
        final FrameLayout container = view.findViewById(R.id.splash_collection_fl_gdt);
        containerGDT = container;
        LogUtil.i(TAG, "gdt appid = " + appkey + " posid = " + posid);

        adTagView.setVisibility(View.VISIBLE);

        AdUtil.analyticsSplashAd(getActivity(), "gdt", "will_show");

        // The SplashAD object is not kept; the container and listener passed in carry all further
        // state.
        new SplashAD(getActivity(), container, appkey, posid, new SplashADListener() {
            @Override
            public void onADPresent() {
                AdUtil.analyticsSplashAd(getActivity(), "gdt", "show");
                LogUtil.i(TAG, "addGdtAd onAdPresent");

                markValidSplashAdVisible(); //渲染结束，并显示
            }

            @Override
            public void onADClicked() {
                AdUtil.analyticsSplashAd(getActivity(), "gdt", "clicked");
            }

            @Override
            public void onADTick(long l) {
                LogUtil.i(TAG, "gdt onADTick l = " + l);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (null != adError) {
                    // Reports the SDK error code, or a fixed fallback code when no error object is
                    // given.
                    AdUtil.analyticsSplashAd(getActivity(), "gdt", "show_failed_" + adError.getErrorCode());
                } else {
                    AdUtil.analyticsSplashAd(getActivity(), "gdt", "show_failed_" + "101010");
                }

                LogUtil.i(TAG, "addGdtAd SplashFail = " + adError);
                markInValidSplashInVisible("gdt");
            }

            // Dismissal by the SDK ends the whole splash, even if other platforms are still
            // loading.
            @Override
            public void onADDismissed() {
                LogUtil.i(TAG, "addGdtAd onAdDismissed");
                AdUtil.analyticsSplashAd(getActivity(), "gdt", "dismissed");
                closeSplash();
            }
        });
    }

    /**
     * 初始化布局控件
     */
    private void initView(View rootview) {
        mSplashImage = rootview.findViewById(R.id.splash_imageView);
        mSplashIxdetroLogo = rootview.findViewById(R.id.splash_ixdetro_logo);
        mSplashIxdetroLogo.setVisibility(View.GONE);
        adTagView = rootview.findViewById(R.id.ad_tag_tv);
        //加载启动页面logo
        loadAnZhiBottomLogo();
        // Image loading failures are printed and ignored, so view setup still finishes.
        try {
            if (mSplashImage != null) {
                GlideUtil.loadImage(mSplashImage.getContext(), R.drawable.splash, mSplashImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载安智log，默认开屏页面
     */
    private void loadAnZhiDefaultLogo() {
        try {
            if (CtxUtil.getUmengChannel(rootViewGroup.getContext()).equalsIgnoreCase("goapk")) { //安智渠道
                Drawable drawable = rootViewGroup.getContext().getResources().getDrawable(R.drawable.anzhi_logo);
                View anzhiLogo = rootViewGroup.findViewById(R.id.aizhi_logo);
                if (drawable != null) {
                    anzhiLogo.setBackgroundDrawable(drawable);
                }
                anzhiLogo.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动页logo动态加载
     */
    private void loadAnZhiBottomLogo() {
        try {
            if (CtxUtil.getUmengChannel(rootViewGroup.getContext()).equalsIgnoreCase("goapk")) { //安智渠道
                Drawable drawable = rootViewGroup.getContext().getResources().getDrawable(R.drawable.anzhi_logo_bottom);
                ImageView bottomLogo = rootViewGroup.findViewById(R.id.splash_ixdetro_logo);
                if (drawable != null) {
                    bottomLogo.setImageDrawable(drawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * listener初始化
     */
    private void initDefaultViewListener() {
        rootViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "on click splash fragment");
                closeSplash();
            }
        });
    }

    /**
     * 停止倒计时，页面恢复时通知开屏结束
     */
    private void closeSplash() {
        if (splashCDT != null) {
            splashCDT.cancel();
        }

        if (fragmentIsResume) {
            if (mSplashFinishListener != null) {
                mSplashFinishListener.onFinish();
            }
        }
    }

    /**
     * Records the web-ad event, opens the page and finishes the host activity; getActivity must
     * not be null when this runs.
     */
    public void clickToWebPageAd(String url) {

        //1.统计
        AnalysisUtil.eventHasEventURL("splash_webpage", url);
        MobclickAgent.onEvent(getActivity(), "splash_webpage");
        //2.跳转页面
        WebActivity.lanchExitToHome(getActivity(), url);
        getActivity().finish();

    }

    /**
     * 开启倒计时
     */
    private void startTimerCutDown(final long millisInFuture) {
        LogUtil.i(TAG, "startTimerCutDown mSplashTime = " + mSplashTime);
        // millisInFuture is captured, so the onTick check can tell a 15 s wait from a 5 s display.
        splashCDT = new CountDownTimer(millisInFuture, 1000) {

            boolean needAdSplash = true;
            int timeSecond = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                mSplashTime = millisUntilFinished;
                LogUtil.i(TAG, "onTick mSplashTime = " + mSplashTime);
                if (timeSecond == 2 && needAdSplash) { // 2秒对应的millisSeconds
                    needAdSplash = false;
                }
                timeSecond++;
                LogUtil.i(TAG, "onTick millisUntilFinished = " + millisUntilFinished + " millisInFuture == " + millisInFuture + " loadLocalSplashConfig = " + loadLocalSplashConfig);
                // For example, with a 15000 ms timer and no source chosen, the tick at about 9000
                // ms remaining is the first below 10000 and closes.
                if (!loadLocalSplashConfig && millisInFuture == 15000L && millisUntilFinished < 10000L) { // 15s的启动页未读取到本地配置则快速跳过；5s的启动页必须展示
                    LogUtil.i(TAG, "need skip splash ad");
                    closeSplash();
                }
            }

            @Override
            public void onFinish() {
                LogUtil.i(TAG, "CountDownTimer onFinish");
                // When the countdown runs out, the splash ends.
                closeSplash();
            }
        };
        splashCDT.start();
    }
    /**
     * 加载默认的开屏
     */
    private void loadDefaultSplash() {
        try {
            initDefaultViewListener(); //设置onclick事件
            //显示本地开屏广告
            AdUtil.analyticsSplashAd(getActivity(), "ixdetro", "show_defalut");

            LogUtil.i(TAG, "loadNowSplash");
            if (mSplashImage != null) {
                GlideUtil.loadImage(mSplashImage.getContext(), R.drawable.splash, mSplashImage);
            }

            //安智则加载安智展示页
            loadAnZhiDefaultLogo();
            if (splashCDT != null) {
                splashCDT.cancel();
            }
            // Any earlier 15 s wait or ad countdown is replaced by this 5 s one.
            splashTotalTime = 5000L;//无论何时修改成5秒
            mSplashTime = splashTotalTime;
            startTimerCutDown(mSplashTime);
        } catch (Exception e) {
            e.printStackTrace();
            if (splashCDT != null) {
                splashCDT.cancel();
            }
            splashTotalTime = 0; //千万别阻塞后面的
            mSplashTime = splashTotalTime;
            startTimerCutDown(mSplashTime);
        } catch (Error e) {
            e.printStackTrace();
            if (splashCDT != null) {
                splashCDT.cancel();
            }
            splashTotalTime = 0;
            mSplashTime = splashTotalTime;
            startTimerCutDown(mSplashTime);
        }
    }
    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick");
        if (v != null) {
            switch (v.getId()) {
                case R.id.close_ad_rl:
                    closeSplash();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        // Must be set before the timer restarts, so that a finish inside startTimerCutDown reaches
        // the listener.
        fragmentIsResume = true;
        // If the countdown had already run, for example 5000 total with 3000 left at pause, it
        // restarts at 0, which finishes at once and delivers the end that was held back while
        // paused.
        if (mSplashTime != splashTotalTime) {
            mSplashTime = 0;
        }
        if (splashCDT != null) {
            splashCDT.cancel();
        }
        startTimerCutDown(mSplashTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this flag holds back listener notification until the next onResume.
        fragmentIsResume = false;
        LogUtil.i(TAG, "onPause");
        splashCDT.cancel();
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss");
        splashCDT.cancel();
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
    }

    /**
     * Callback run when the splash should end; it may fire more than once, for example from a tap
     * and the timer.
     */
    public interface SplashFinishListener {
        public void onFinish();
    }
}
