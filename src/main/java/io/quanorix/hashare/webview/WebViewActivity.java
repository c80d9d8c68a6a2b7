/*
 * Shows one URL in a WebView created in code, with JavaScript and DOM storage on. Callers open it
 * through start, which puts the URL in the intent. Back first goes back through the view's
 * history, and the view is destroyed with the activity.
 */
package io.quanorix.hashare.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.quanorix.hashare.base.BaseActivity;

import lorraro.commonlibs.utils.ActivityUtils;

/**
 * Shows one web page (help, terms, links from chats). Links open inside the same view, and Back
 * walks the page history before it closes the screen.
 */
public final class WebViewActivity extends BaseActivity {

    /**
     * The key is private, so start is the only way to pass a URL; started any other way, loadUrl
     * receives null.
     */
    private static final String EXTRA_URL = "io.quanorix.hashare.EXTRA_url";

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links loading in this view instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still exists.
        webView.destroy();
        super.onDestroy();
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        ActivityUtils.startActivity(context, intent);
    }
}
