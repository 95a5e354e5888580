/*
 * Starts the payment-password reset by collecting an ID card number and posting it, then opens
 * PayPwdPhoneActivity when the request succeeds. A clear button empties the field, and a focus
 * listener and a TextWatcher show that button only while the field is focused and not blank. The
 * title-bar back button and the confirm button both go through onClick.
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
import android.widget.ImageButton;

import com.android.volley.Response;
import com.rendatec.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class PayPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText idCardNum;
	private ImageButton clear_idcard_number;
	private String idCradNumString;
	private Button mButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypassword_back);

		// The back button is wired in onCreate, while the other views are wired in init.
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void init() {
		idCardNum = (EditText) findViewById(R.id.idcard_number);
		mButton = (Button) findViewById(R.id.confirm_next_paypwd);
		mButton.setOnClickListener(this);
		clear_idcard_number = (ImageButton) findViewById(R.id.btn_clear_idcard_number);
		clear_idcard_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				idCardNum.setText("");
			}
		});
		idCardNum.addTextChangedListener(watcher);

		idCardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus is handled. On gaining focus, the button's visibility follows
				// whether the field has text.
				if (hasFocus) {
					if (idCardNum.getText().toString() == null
							|| "".equals(idCardNum.getText().toString())) {
						clear_idcard_number.setVisibility(View.INVISIBLE);
					} else {
						clear_idcard_number.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/*
	 * 定义一个TextWatcher，做相应数据处理
	 */
	TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// The text is trimmed here, so a field of only spaces hides the button, unlike the
			// untrimmed focus check.
			if (idCardNum.hasFocus()) {
				if (idCardNum.getText().toString().trim() == null
						|| "".equals(idCardNum.getText().toString().trim())) {
					clear_idcard_number.setVisibility(View.INVISIBLE);
				} else {
					clear_idcard_number.setVisibility(View.VISIBLE);
				}
			} else {
				clear_idcard_number.setVisibility(View.INVISIBLE);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finishActivityOut();
			break;
		case R.id.confirm_next_paypwd:
			CollectIdNum();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty trimmed number shows a toast and sends nothing. Otherwise the spinner opens and the
	 * number is posted. The success listener closes the spinner and moves to the phone step.
	 */
	private void CollectIdNum() {
		Response.Listener<String> sl = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("TAG----success", response);
				Intent intentToPayPwdPhone = new Intent(PayPwdActivity.this,
						PayPwdPhoneActivity.class);
				startActivity(intentToPayPwdPhone);
			}
		};
		// The trimmed value is both the one checked and the one sent.
		idCradNumString = this.idCardNum.getText().toString().trim();
		if (idCradNumString.length() <= 0) {
			showToast(R.string.input_idcardnum);
		} else {
			showLoadingProgress();
			String path = "https://app.service.example:10080/platform/app/security/reset/before-payment-password";

			Map<String, String> map = new HashMap<String, String>();
			map.put("idCardNo", idCradNumString);
			Util.httpStringPost(path, sl, PayPwdActivity.this, map);
		}
	}

}
