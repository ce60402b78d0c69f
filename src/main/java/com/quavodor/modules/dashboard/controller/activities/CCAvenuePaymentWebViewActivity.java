/*
 * Hosts a payment gateway page in a WebView and reports the transaction outcome to the calling
 * activity as its result. onCreate builds the views and then starts loading, either a ready URL
 * from the intent or a form POST of the access code and encrypted request to the payment endpoint.
 * The WebView client keeps navigation inside the view. When a page whose URL contains
 * /transactionresponse finishes, the client injects script that hands the page HTML to the
 * JavaScript interface registered as HTMLOUT. That interface maps keywords in the HTML to a result
 * code and a message under RESULT_MESSAGE, then closes the activity after one second.
 */
package com.quavodor.modules.dashboard.controller.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.quavodor.R;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.controller.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CCAvenuePaymentWebViewActivity extends BaseActivity {
    /**
     * Intent extra key under which callers read the readable outcome message.
     */
    public static final String RESULT_MESSAGE = "resultMessage";
    private Toolbar toolbar;
    /**
     * Starts as Payment and is overwritten by page titles from both the chrome client and the web
     * client.
     */
    private String title = "Payment";
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because startPaymentProcess uses the toolbar and webView it
        // assigns.
        initViews();
        startPaymentProcess();
    }

    private void startPaymentProcess() {
        setToolbarTitle();
        String postData;
        try {
            String url = getIntent().getStringExtra("url");
            // A non-empty url extra takes priority; the accessCode and encRequest extras are read
            // only when the page has to be reached by POST.
            if (url != null && url.length() > 0) {
                webView.loadUrl(url);
            } else {
                String encRequest = getIntent().getStringExtra("encRequest");
                // Both values are URL-encoded as UTF-8 into a form body; for example, an access
                // code of "A B" becomes access_code=A+B.
                postData = "" + "access_code=" + URLEncoder.encode(getIntent().getStringExtra("accessCode"), "UTF-8") + "&encRequest=" + URLEncoder.encode(encRequest, "UTF-8");

                webView.postUrl(CommonConstants.PAYMENT_ENDPOINT, postData.getBytes());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setToolbarTitle() {
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle("" + title);
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_ccavenue_payment_web_view);
        webView = findViewById(R.id.wevView);
        progressBar = findViewById(R.id.progressBar);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                String mTitle = view.getTitle();
                // Skips empty titles and titles starting with http, and redraws the toolbar only
                // when the title actually changes.
                if (!TextUtils.isEmpty(mTitle) && !mTitle.startsWith("http")) {
                    if (title == null || !title.equals(mTitle)) {
                        title = mTitle;
                        setToolbarTitle();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // JavaScript must be enabled both for the payment page and for the javascript: URL
        // injected in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        // The name HTMLOUT must match window.HTMLOUT in the script injected on the transaction
        // response page.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web history; the activity handles back itself only when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cache and history are cleared before destroy, because the view cannot be used
        // afterwards.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both branches return true, so the WebView never loads anything on its own. URLs
            // containing http, https or www are loaded explicitly in this view, and any other URL,
            // such as a tel: link, is ignored.
            if (!url.contains("http") && !url.contains("https") && !url.contains("www")) {
                return true;
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setProgress(100);
            title = view.getTitle();
            setToolbarTitle();
            super.onPageFinished(view, url);
            // Only the response page triggers extraction; the script wraps the html element's
            // inner HTML and passes it to processHTML.
            if (url.contains("/transactionresponse")) {
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }

    @SuppressWarnings("unused")
    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html) {
            // The keywords are checked in this order, so a page containing both Failure and
            // Success is reported as declined.
            if (html.contains("Failure")) {
                CCAvenuePaymentWebViewActivity.this.setResult(RESULT_CANCELED, new Intent().putExtra(RESULT_MESSAGE, "Transaction Declined!"));
            } else if (html.contains("Success")) {
                CCAvenuePaymentWebViewActivity.this.setResult(RESULT_OK, new Intent().putExtra(RESULT_MESSAGE, "Transaction Successful!"));
            } else if (html.contains("Aborted")) {
                CCAvenuePaymentWebViewActivity.this.setResult(RESULT_CANCELED, new Intent().putExtra(RESULT_MESSAGE, "Transaction Cancelled!"));
            } else {
                CCAvenuePaymentWebViewActivity.this.setResult(RESULT_CANCELED, new Intent().putExtra(RESULT_MESSAGE, "Status Not Known!"));
            }
            // Interface methods run on a WebView background thread, so finish is posted through
            // the view to run on the UI thread, one second later.
            webView.postDelayed(CCAvenuePaymentWebViewActivity.this::finish, 1000);
        }
    }
}
