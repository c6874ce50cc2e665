/*
 * Shows one URL in a WebView built in code. launch and lanchExitToHome put the URL in the intent,
 * and lanchExitToHome also sets a flag. Back steps through the page history first, then either
 * opens HomeActivity or just closes.
 */
package com.ixdetro.picasso.view.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdetro.picasso.view.BaseActivity;
import com.ixdetro.picasso.view.HomeActivity;

/**
 * 网页
 */
public class WebActivity extends BaseActivity {

    private static final String KEY_URL = "url";
    private static final String KEY_EXIT_TO_HOME = "exit_to_home";

    private WebView mWebView;

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 两个开关是调用方的形式，打开的是同一个网页 */
    public static void launch(Context context, String url, boolean needTitle, boolean needRefresh) {
        launch(context, url);
    }

    /** 返回时回到首页 */
    public static void lanchExitToHome(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_EXIT_TO_HOME, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        // With a WebViewClient set, links open inside this WebView instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        if (getIntent().getBooleanExtra(KEY_EXIT_TO_HOME, false)) {
            // Home is started first, and then finish closes this screen.
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
