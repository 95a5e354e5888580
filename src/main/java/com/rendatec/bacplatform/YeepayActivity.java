/*
 * Shows a payment page in a WebView with JavaScript enabled, loading the URL from the "paymentUrl"
 * intent extra, with a progress bar that hides when loading completes and a close control. Links
 * open inside the same WebView, an SSL error cancels the load, and a load error replaces the page
 * with a bundled NetworkError.html asset. The page's script can call returnHomeOnClick on the
 * object exposed as js_return_home to return to MainActivity.
 */
package com.rendatec.bacplatform;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class YeepayActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar mPb;
    private TextView mCloseBt;
    /**
     * Name under which the page's JavaScript reaches JsReturnHomeObj.
     */
    private static final String JS_METHOD_RETURN = "js_return_home";

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yeepay_layout);
        mCloseBt = (TextView) findViewById(R.id.tv_close);
        mWebView = (WebView) findViewById(R.id.wb_yeepay);
        mPb = (ProgressBar) findViewById(R.id.pb);
        // 100 matches the 0–100 range that WebChromeClient reports in onProgressChanged.
        mPb.setMax(100);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new YeepayClient());
        mWebView.setWebChromeClient(new YeepayChromeClient());
        String paymentUrl = getIntent().getStringExtra("paymentUrl");
        mWebView.loadUrl(paymentUrl);
        mWebView.addJavascriptInterface(new JsReturnHomeObj(), JS_METHOD_RETURN);
        mCloseBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivityOut();
            }
        });
    }

    @Override
    public void init() {

    }

    private class YeepayClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this WebView, and returning true keeps the system from
            // handing the URL to another app such as a browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load, so a page with a certificate problem is not
            // shown.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failed page is replaced by a local asset, so this works without a network.
            view.loadUrl("file:///android_asset/NetworkError.html");
        }

    }


    private class YeepayChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mPb.setProgress(newProgress);
            // Once progress first reaches 100 the bar stays hidden for later pages, since nothing
            // here makes it visible again.
            if (newProgress == 100) {
                mPb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class JsReturnHomeObj {
        @JavascriptInterface
        public void returnHomeOnClick() {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(YeepayActivity.this, MainActivity.class);
                    Log.i("pay done", "pay yeepay pay done--");
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it, this one included, are finished instead of a new copy being stacked on
                    // top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    YeepayActivity.this.startActivity(intent);

                }
            });

        }

    }

}
