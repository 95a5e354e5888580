/*
 * Lets the user enter an amount, mark one of two payment options and request a payment page. init,
 * an override from BaseActivity, binds the views, caps the typed amount at 10000 and routes
 * clicks. pay posts the amount with the device ID, and when the reply holds a paymentUrl it opens
 * YeepayActivity with it. The marked option only changes the check images and isn't part of the
 * request.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 转入
 */
public class MoveInActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout movein_return;
	private EditText money;
	private Button pay;
	private RelativeLayout choose1, choose2;
	private ImageView chooseimage1, chooseimage2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_in);
	}

	@Override
	public void init() {
		money = (EditText) findViewById(R.id.movein_money_text);
		movein_return = (RelativeLayout) findViewById(R.id.movein_return);
		chooseimage1 = (ImageView) findViewById(R.id.movein_choose_check1);
		chooseimage2 = (ImageView) findViewById(R.id.movein_choose_check2);
		choose1 = (RelativeLayout) findViewById(R.id.movein_choosepayfunction_layout1);
		choose2 = (RelativeLayout) findViewById(R.id.movein_choosepayfunction_layout2);
		pay = (Button) findViewById(R.id.movein_payok_btn);

		choose1.setOnClickListener(this);
		choose2.setOnClickListener(this);
		movein_return.setOnClickListener(this);
		pay.setOnClickListener(this);
		// 输入框控制：金额超过10000时改为10000
		money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field itself rather than s. Typing 12000 replaces the text with 10000,
				// which fires this listener again; 10000 is not above the limit, so the second
				// call changes nothing.
				if (money.getText().toString().length() > 0
						&& Integer.valueOf(money.getText().toString()) > 10000) {
					money.setText("10000");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.movein_return:
			finish();
			break;
		case R.id.movein_choosepayfunction_layout1:
			chooseImgChange(1);
			break;
		case R.id.movein_choosepayfunction_layout2:
			chooseImgChange(2);
			break;
		case R.id.movein_payok_btn:
			pay();
			break;
		}
	}

	private void chooseImgChange(int num) {
		// Both images are reset first so at most one shows the chosen state; any num other than 1
		// or 2 leaves both unchosen.
		chooseimage1.setImageResource(R.drawable.movein_choose_no);
		chooseimage2.setImageResource(R.drawable.movein_choose_no);
		switch (num) {
		case 1:
			chooseimage1.setImageResource(R.drawable.movein_choose_ok);
			break;
		case 2:
			chooseimage2.setImageResource(R.drawable.movein_choose_ok);
			break;
		}
	}

	public void pay() {
		// Only emptiness is checked here; the typed text, already capped by the watcher in init,
		// is sent unchanged as the amount.
		if (money.getText().toString().length() == 0) {
			showToast("请输入转入金额");
		} else {
			Response.Listener<String> responseListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String respJson) {
					// The loading dialog is dismissed whatever the reply holds, so a reply without
					// paymentUrl just ends the wait with nothing else happening.
					dismissLoadingProgressNow();
					// 正常返回
					Log.i("TAG----success", respJson);
					// The body is trimmed before parsing, so leading or trailing whitespace in the
					// reply doesn't affect Gson.
					HashMap<String, String> result = new Gson().fromJson(
							respJson.trim(),
							new TypeToken<HashMap<String, String>>() {
							}.getType());
					if (result != null && result.containsKey("paymentUrl")) {
						// 获取到url
						Intent intentToPay = new Intent(MoveInActivity.this,
								YeepayActivity.class);
						intentToPay.putExtra("paymentUrl", result.get("paymentUrl"));
						startActivityIn(intentToPay);
					}
				}
			};

			showLoadingProgress();
			// 网络请求
			String path = "https://app.mobile-platform.example:10080/bac/app/payment/goyeepayment";
			Map<String, String> map = new HashMap<String, String>();
			map.put("amount", money.getText().toString());
			// terminalId comes from Util.getDeviceID, so every request from the same device
			// carries the same value.
			map.put("terminalId", Util.getDeviceID(this));
			// transactionCode is the same fixed value on every request from this screen.
			map.put("transactionCode", "GAS003");
			Util.httpStringPost(path, responseListener, this, map);
		}
	}
}
