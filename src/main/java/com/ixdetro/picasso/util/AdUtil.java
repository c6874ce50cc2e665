/*
 * Helpers around ads. They fetch the splash ad, send ad analytics events through MobclickAgent,
 * fire a splash bean's show and click URLs, and download an ad's apk before opening the system
 * installer for it.
 */
package com.ixdetro.picasso.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.bean.ixdetro.AdBean;
import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.ixdetro.DBDiskCache;
import com.ixdetro.util.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class AdUtil {

    private static final String tag = AdUtil.class.getSimpleName();

    /**
     * 向 ixdetro 广告服务器要开屏广告，在主线程回调；没有广告或请求失败时回调 null
     */
    public static void getSplashAd(Activity activity, final DBDiskCache.OnSplashFinishListener listener) {
        IxdetroAdRequest.requestSplashAd(activity, new OnHttpResponseListener() {
            @Override
            public void onSuccessed(List adList) {
                // Only the first ad of the list is used, and it is cast to AdSplashBean.
                listener.onFinish(adList == null || adList.isEmpty() ? null : (AdSplashBean) adList.get(0));
            }

            @Override
            public void onFailed() {
                listener.onFinish(null);
            }
        });
    }

    public static void analyticsSplashAd(Context context, String platform, String action) {
        // Platform gdt with action show gives the label gdt_show under the event splash_ad.
        MobclickAgent.onEvent(context, "splash_ad", platform + "_" + action);
    }

    public static void analyticsGdtNativeAdClick(Context context, String label, int position) {
        MobclickAgent.onEvent(context, "native_ad_click", label + "_" + position);
    }

    public static void showAd(AdSplashBean bean) {
        // bean must not be null, because the URL is read from it directly.
        IxdetroAdRequest.fire(bean.getShowUrl());
    }

    public static void clickAd(AdSplashBean bean) {
        IxdetroAdRequest.fire(bean.getClickUrl());
    }

    /**
     * 下载 apk 到应用的下载目录，完成后打开安装界面
     */
    public static void downloadApk(final Context context, String id, String apkUrl, String title, AdBean item) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The file name comes from id alone, so two downloads with the same id share a path.
        final File apk = new File(dir, id + ".apk");
        LogUtil.i(tag, "downloadApk " + title + " " + apkUrl + " -> " + apk);
        // Without a bean, the label is an empty string.
        MobclickAgent.onEvent(context, "download_apk", item == null ? "" : item.getAdPos());
        // Only completion and errors do anything; the other callbacks are left empty.
        FileDownloader.getImpl().create(apkUrl).setPath(apk.getAbsolutePath()).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The authority must match a FileProvider declared for the package name plus
                // .fileprovider, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // This MIME type makes the system route the intent to the package installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is set because context may not be an Activity, and the read grant lets
                // the installer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed download is only logged: no installer opens and nothing retries.
                LogUtil.e(tag, "downloadApk error " + e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }
}
