/*
 * Sets up the home screen: it starts online config loading, places the home fragment, shows or
 * reattaches the splash fragment, and marks the activity as present. Native ads are set up once
 * config loading ends, whether it succeeds or fails. When the splash finishes, it is dismissed and
 * any apk ad clicked during it is downloaded.
 */
package com.ixdetro.picasso.view;

import android.os.Bundle;

import com.androidesk.R;
import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.picasso.model.manager.AdNativeManager;
import com.ixdetro.picasso.model.manager.NavFragmentManager;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.view.splash.SplashFragment;
import com.ixdetro.util.LogUtil;

/**
 * 首页：先显示开屏，开屏结束后显示首页 fragment
 */
public class HomeActivity extends BaseActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Static flag that is true from the end of onCreate until onDestroy, and other code can read
     * it.
     */
    public static boolean hasInstance = false;

    private SplashFragment mSplashFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        // 在线配置就绪（或失败，沿用本地保存的配置）后初始化原生广告
        IxdetroOnlineConfig.init(this, new IxdetroOnlineConfig.OnlineConfigListener() {
            @Override
            public void onSuccessed() {
                initAd();
            }

            @Override
            public void onFailed() {
                initAd();
            }
        });

        // replace swaps out whatever the container already holds, including a restored fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, NavFragmentManager.getHomeFragment()).commit();

        SplashFragment.SplashFinishListener listener = new SplashFragment.SplashFinishListener() {
            @Override
            public void onFinish() {
                mSplashFragment.dismiss();
                downloadSplashApk();
            }
        };
        // 重建时（如旋转）沿用恢复的开屏，不再开第二个
        mSplashFragment = (SplashFragment) getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getSimpleName());
        if (mSplashFragment != null) {
            mSplashFragment.setSplashFinishListner(listener);
        } else {
            mSplashFragment = SplashFragment.launch(this, listener);
            // 首个开屏建好之后才算首页已在（之后的开屏才是再次显示）
            getSupportFragmentManager().executePendingTransactions();
        }
        hasInstance = true;
    }

    private void initAd() {
        // The config callback can arrive after the activity has started finishing, and ads are
        // then not set up.
        if (isFinishing()) {
            return;
        }
        AdNativeManager.init(this);
        AdNativeManager.initAdGlobalConfig(this);
    }

    /** 开屏中点击的 apk 广告 */
    private void downloadSplashApk() {
        AdSplashBean bean = AdManager.getSplashAdBean();
        // Cleared right after reading, so the same apk is downloaded at most once.
        AdManager.setSplashAdBean(null);
        // Splash targets that are not apks are ignored here.
        if (bean != null && bean.isApk()) {
            LogUtil.i(TAG, "download splash apk " + bean.getTarget());
            AdUtil.downloadApk(this, bean.getId(), bean.getTarget(), bean.getName(), bean);
        }
    }

    @Override
    protected void onDestroy() {
        hasInstance = false;
        // 在 FragmentManager 销毁前移除首页 fragment
        NavFragmentManager.destoryFragment();
        super.onDestroy();
    }
}
