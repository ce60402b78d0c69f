/*
 * Shows one web page in a WebView, starting from the URL in the "webUrl" intent extra, and keeps a
 * progress bar, the toolbar text and the menu in step with each load. The anonymous chrome client
 * passes load progress and the page title to the screen. MyWebViewClient decides where each link
 * opens, shows the bar at load start, and swaps the stop and refresh menu items when a load starts
 * and ends. Title, subtitle, webUrl and the two menu items are fields shared by these callbacks.
 * The back key steps through WebView history before it closes the screen.
 */
package com.quavodor.application.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quavodor.R;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    /**
     * Starts as the intent extra, and each link the client intercepts replaces it, so the
     * open-in-browser action opens the latest intercepted URL rather than the first one.
     */
    private String webUrl;
    /**
     * Both stay null until onCreateOptionsMenu runs, which is why pageLoaded checks them before
     * use.
     */
    private MenuItem actionRefresh, actionStop;
    private ProgressBar progress;
    /**
     * Shared by the chrome client, onPageFinished and setupToolbar; setTitleAndSubtitle skips
     * empty values, so a blank title leaves the old text in place.
     */
    private String title, subTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                setValue(progress);
                // Show the page title as soon as it is known
                String title = view.getTitle();
                // The title is pushed only when it is non-empty and differs from the cached one.
                // For example, progress 30 and then 60 with the same title update the action bar
                // once.
                if(!TextUtils.isEmpty(title) && (WebViewActivity.this.title == null || !WebViewActivity.this.title.equals(title))) {
                    WebViewActivity.this.title = title;
                    setTitleAndSubtitle();
                }

                super.onProgressChanged(view, progress);
            }
        });
        progress = findViewById(R.id.progressBar);
        // Hidden until onPageStarted shows it; onPageFinished hides it again.
        progress.setVisibility(View.GONE);
        progress.getProgressDrawable().setColorFilter(
                Color.WHITE, PorterDuff.Mode.SRC_IN);

        webView.getSettings().setJavaScriptEnabled(true);
        webUrl = getIntent().getStringExtra("webUrl");
        // A missing extra shows a toast and finishes the screen, but setupToolbar below still runs
        // with a null webUrl, and the empty-title checks skip it.
        if(webUrl != null) {
            // With true, cached disk files are removed as well, so the first load is fetched
            // fresh.
            webView.clearCache(true);
            webView.loadUrl(webUrl);
        } else {
            showLongToast("Invalid webUrl");
            finish();
        }
        setupToolbar();

    }

    @Override
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The URL fills both slots until the chrome client or onPageFinished supplies a real page
        // title.
        title = subTitle = webUrl;
        setTitleAndSubtitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web_activity, menu);
        actionRefresh = menu.findItem(R.id.action_refresh);
        actionStop = menu.findItem(R.id.action_stop);
        // The menu starts in the loading state, with stop shown and refresh hidden.
        pageLoaded(false);
        return true;
    }

    /**
     * Keeps exactly one of refresh and stop visible: refresh after a load ends, stop while one
     * runs. Before the menu exists it does nothing.
     */
    private void pageLoaded(boolean loaded) {
        if(actionRefresh != null && actionStop != null) {
            if(loaded) {
                actionRefresh.setVisible(true);
                actionStop.setVisible(false);
            } else {
                actionRefresh.setVisible(false);
                actionStop.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow that setTitleAndSubtitle turns on.
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_in_browser:
                openWebUrlInBrowser();
                return true;

            case R.id.action_refresh:
                webView.reload();
                return true;

            case R.id.action_stop:
                webView.stopLoading();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hands the current webUrl to another app through BaseActivity's openActivity. Any exception
     * is ignored, so on failure the user stays on this screen.
     */
    private void openWebUrlInBrowser() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            openActivity(intent);
        } catch (Exception e) {
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The test looks for the text anywhere in the URL, not only in the scheme. A URL like
            // "tel:123" holds none of the three and goes to another app. Both branches return
            // true, so the WebView never loads a URL by itself.
            if(url.contains("http") || url.contains("https") || url.contains("www")) {
                view.loadUrl(url);
                webUrl = url;
                return true;
            } else {
                webUrl = url;
                openWebUrlInBrowser();
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            // Set to 100 at the end, so a load that stopped short of the last progress callback
            // still reads as complete.
            progress.setProgress(100);
            // The finished page's title and URL replace the toolbar text.
            title = view.getTitle();
            subTitle = url;
            setTitleAndSubtitle();
            pageLoaded(true);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            // Reset to 0 so each new load starts from an empty bar.
            progress.setProgress(0);
            pageLoaded(false);
            super.onPageStarted(view, url, favicon);
        }

    }

    private void showToolBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * The up arrow and its icon are set again on every call, not just the first.
     */
    private void setTitleAndSubtitle() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            if(!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
            if(!TextUtils.isEmpty(subTitle)) {
                actionBar.setSubtitle(subTitle);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back_white_24dp);
        }
    }

    /**
     * Called from onProgressChanged with values from 0 to 100.
     */
    public void setValue(int progress) {
        this.progress.setProgress(progress);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back goes to the previous page while WebView history has one; otherwise the normal key
        // handling closes the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before destroy(), because the WebView must not be used after it.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }
}
