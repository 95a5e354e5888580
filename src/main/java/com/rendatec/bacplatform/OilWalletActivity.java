/*
 * Shows an agreement page in a WebView with a checkbox. The user may continue to
 * GasTreasureActivity only after ticking the box and once a current-user request has succeeded.
 * onCreate loads the agreement and starts that request; its success listener sets mIslogin, and
 * the overridden error handlers clear it. If the page fails to load, the web client shows a local
 * error page and disables the checkbox.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

import com.android.volley.Response;
import com.rendatec.javabeans.Principal;
import com.rendatec.utils.Util;
import com.google.gson.Gson;

public class OilWalletActivity extends BaseActivity implements View.OnClickListener {
	private Button btnOpen;
	private WebView mTvAgreement;
	private CheckBox mCheckBox;
	/**
	 * 标识是否已登录
	 */
	private boolean mIslogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_wallet);
		mTvAgreement = (WebView) findViewById(R.id.web_agree);
		mCheckBox = (CheckBox) findViewById(R.id.cb_agree);
		// The custom client keeps link navigation inside this WebView and takes over load and
		// certificate errors.
		mTvAgreement.setWebViewClient(new BacWebClient());
		
		mTvAgreement.loadUrl("https://app.service.example:10080/platform/app/wealth-account/wealth-agreement");
		// The request starts at creation, so mIslogin stays false until the response arrives, and
		// a tap before then takes the not-logged-in branch.
		getCurrentuser();

	}

	@Override
	public void init() {

		btnOpen = (Button) findViewById(R.id.btn_open);
		btnOpen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open:
			if (mCheckBox.isChecked()) {
				if (mIslogin) {
					Intent intentToGasTreasure = new Intent(this,
							GasTreasureActivity.class);
					startActivity(intentToGasTreasure);
				}else{
					// This calls the base class version directly, because this class's own
					// override only clears the flag.
					super.hanlderAutorError();
				}

			} else {
				// 未同意协议时提示
				showToast("请先同意接受以上协议");
			}

			break;

		default:
			break;
		}
	}

	public void getCurrentuser() {
		Response.Listener<String> sL = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				// Any successful response marks the user as logged in.
				mIslogin = true;
				Log.i("TAG----success", response);
				Gson gson = new Gson();
				Principal userBean = gson.fromJson(response, Principal.class);
				userBean.isWealthAccountBanding();
			}
		};
		showLoadingProgress();
		String path = "https://app.service.example:10080/platform/app/customer/getcurrentuser";
		Util.httpRequestToGet(path, sL, this);
	}
	/**
	 * Every error override below clears mIslogin, so a failed lookup keeps the open button on the
	 * not-logged-in path. All of them except the authorization handler also call the base handler.
	 */
	@Override
	public void hanlderTimeoutError() {
		super.hanlderTimeoutError();
		mIslogin = false;
	}
	@Override
	public void hanlderErrorShowMessage(String string) {
		super.hanlderErrorShowMessage(string);
		mIslogin = false;
		// Besides the base handling, the server's message is shown in a dialog.
		showAlertDialog("提示", string);
	}
	@Override
	public void hanlderAutorError() {
		mIslogin = false;
	}
	@Override
	public void hanlderUnknowError() {
		super.hanlderUnknowError();
		mIslogin = false;
	}
	@Override
	public void hanlderNetworkError() {
		super.hanlderNetworkError();
		mIslogin = false;
	}
	
	private class BacWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading here keeps the link in this view instead of handing it
			// to another app.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Cancelling stops any page whose certificate fails from loading.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.i("OilWalletActivity-------","网络异常");
			// The bundled error page replaces the agreement. Unchecking and disabling the box
			// leaves the open button able to show only the agreement toast.
			view.loadUrl("file:///android_asset/NetworkError.html");
			mCheckBox.setChecked(false);
			mCheckBox.setEnabled(false);
		}
	}

}
