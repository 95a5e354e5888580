/*
 * Loads a server page into a WebView, choosing the page and the title from the "urltype" extra. A
 * custom WebViewClient keeps navigation inside the view, cancels any load with a certificate error
 * and replaces a failed page with a bundled error page. A WebChromeClient drives the progress bar
 * and hides it once a load reaches 100. onStop stops any load in progress, and init is empty
 * because all setup happens in onCreate.
 */
package com.rendatec.bacplatform;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BacAgreementWebActivity extends BaseActivity{
	private WebView mWebView;
	private TextView mTVTitle;
	private boolean mIsError = false;
	private ProgressBar mPb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_agreement);
		mWebView = (WebView) findViewById(R.id.wb_yeepay);
		mWebView.setWebViewClient(new BacWebClient());
		mWebView.setWebChromeClient(new BacWebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mTVTitle = (TextView) findViewById(R.id.web_title);
		mPb = (ProgressBar) findViewById(R.id.pb);
		mPb.setMax(100);
		
		// The extra must be present: getStringExtra returns null when it is missing, and the
		// equals calls below would then throw a NullPointerException.
		String urlType = getIntent().getStringExtra("urltype");
		// A type matching no branch leaves this empty, so an empty URL is loaded and the title is
		// not set.
		String loadUrl = "";
		if (urlType.equals("agree")) {
			loadUrl = "https://app.platform.example:10080/bac/app/gasonline/agreement";
			mTVTitle.setText("协议详情");
		}else if (urlType.equals("detail")) {
			loadUrl = "https://app.platform.example:10080/bac/app/gasonline/details";
			mTVTitle.setText("套餐详情");
		}else if (urlType.equals("about_us")) {
			loadUrl = "https://app.platform.example:10080/bac/app/default/about-us";
			mTVTitle.setText("关于我们");
		}else if (urlType.equals("ads_detail")) {
			String adIdString = getIntent().getStringExtra("ads_id");
			// The id is appended as given; a missing extra becomes the text "null" in the query.
			loadUrl = "https://app.platform.example:10080/bac/app/default/advertisement?id="+adIdString;
			mTVTitle.setText("活动详情");
		}else if (urlType.equals("ads_local")) {
			String urlString = getIntent().getStringExtra("ads_url");
			// Only an http or https URL is accepted; anything else leaves loadUrl empty while the
			// title is still set.
			if (URLUtil.isNetworkUrl(urlString)) {
				loadUrl = urlString;
			}
			mTVTitle.setText("活动详情");
		}
		
		mWebView.loadUrl(loadUrl);
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivityOut();
			}
		});
	}
	

	private class BacWebClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps link navigation inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Cancelling aborts the load on any certificate error; there is no prompt to continue.
			handler.cancel();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mIsError = true;
			// The failed page is replaced by the bundled asset page.
			view.loadUrl("file:///android_asset/NetworkError.html");
		}
	}
	
	private class BacWebChromeClient extends WebChromeClient{
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mPb.setProgress(newProgress);
			if (newProgress == 100) {
				mPb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void init() {
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mWebView.stopLoading();
	}
}
