/*
 * Shows the page named by the "webUrl" intent extra in a WebView with JavaScript enabled, a
 * progress bar and a toolbar whose title follows the page. onCreate checks the extra, initViews
 * builds the layout and attaches both clients, and only then does startPurchaseProcess load the
 * URL. The title field is shared by the chrome client, the page client and setToolbarTitle.
 * Web-looking links stay in the WebView and other schemes go to an external activity, while the
 * back key walks WebView history first.
 */
package com.quavodor.modules.books.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;

public class BooksPurchaseWebViewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Default text shown in the toolbar until a page reports a usable title.
     */
    private String title = "Book Detail";
    private Toolbar toolbar;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty extra ends the screen here, before any layout is set.
        if(TextUtils.isEmpty(getIntent().getStringExtra("webUrl"))){
            showLongToast("Something Went Wrong");
            finish();
            return;
        }
        initViews();
        startPurchaseProcess();
    }

    private void startPurchaseProcess() {
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
        setToolbarTitle();
    }

    private void initViews() {
        // The layout must be set before the findViewById calls, or they return null.
        setContentView(R.layout.activity_books_payment_web_view);
        webView = findViewById(R.id.wevView);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        progressBar = findViewById(R.id.progressBar);
        // Clients are attached before startPurchaseProcess loads, so the first page already drives
        // the progress bar and the title.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    // The toolbar is retitled only when the title changes: progress ticks 10, 40
                    // and 70 that all report "Checkout" set it once.
                    if (BooksPurchaseWebViewActivity.this.title == null) {
                        BooksPurchaseWebViewActivity.this.title = title;
                        setToolbarTitle();
                    }else if (!BooksPurchaseWebViewActivity.this.title.equals(title)) {
                        BooksPurchaseWebViewActivity.this.title = title;
                        setToolbarTitle();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
    }

    private void setToolbarTitle() {
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle("" + title);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * The substring tests mean a URL with http or www anywhere counts as web. For example,
         * "tel:123" fails them and opens externally, and returning true keeps the WebView from
         * loading it, while "mailto:x?u=http" still goes out through the startsWith checks.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String webViewUrl) {
            // Web links stay in the WebView; other schemes (whatsapp, mailto, ...) go to an external app
            if ((webViewUrl.contains("http") || webViewUrl.contains("https") || webViewUrl.contains("www")) && (!webViewUrl.startsWith("whatsapp://send") && !webViewUrl.startsWith("mailto:"))) {
                webView.loadUrl(webViewUrl);
                return false;
            } else {
                openWebUrlInBrowser(webViewUrl);
                return true;
            }
        }

        private void openWebUrlInBrowser(String webUrl) {
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                // Any exception while building or launching the intent becomes a toast rather than
                // a crash.
                openActivity(intent);
            } catch (Exception e) {
                showLongToast("Something Went Wrong");
            }
        }

        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
            // Unlike onProgressChanged, the title is taken here without filtering; an empty one is
            // then skipped by setToolbarTitle.
            title = view.getTitle();
            setToolbarTitle();
            super.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history, and default handling runs only when no history is
        // left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy. The WebView must not be used after destroy(). It
        // is null when the screen closed for want of a URL.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }
}
