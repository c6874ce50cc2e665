/*
 * Application subclass that keeps the application context in a static field at startup and
 * initializes the FileDownloader library. getContext returns null until onCreate has run.
 */
package com.ixdetro.picasso;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

public class PicassoApp extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        FileDownloader.setupOnApplicationOnCreate(this);
    }
}
