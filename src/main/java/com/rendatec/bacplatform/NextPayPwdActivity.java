/*
 * Collects a verification code and a new payment password typed twice, then posts the code and
 * password to a reset endpoint. Each of the three fields has its own clear button. A focus
 * listener per field and one shared TextWatcher toggle these buttons so that only the focused,
 * non-empty field shows its button. onClick sends the clear buttons to empty their field and the
 * confirm button to ResetPayPassword, which checks the input before sending and, on a success
 * response, shows a toast and opens MainActivity.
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

public class NextPayPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText codeEditText, passwordEditText, confirmpwdEditText;
	/**
	 * These are trimmed copies of the three fields' text, filled each time ResetPayPassword runs.
	 */
	private String codeString, passwordString, confirmpwdString;
	private ImageButton clear_code, clear_pay_password, clear_pay_password2;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypwd_next);
	}

	@Override
	public void init() {
		confirmButton = (Button) findViewById(R.id.paypwd_ok_btn);
		confirmButton.setOnClickListener(this);
		codeEditText = (EditText) findViewById(R.id.paypwd_verify);
		// On gaining focus with text, this field shows its own clear button and hides the other
		// two. On losing focus it hides its own. When focus lands on an empty field nothing
		// changes here, so the previous field's lose-focus branch does the hiding.
		codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (codeEditText.getText().toString() == null
							|| "".equals(codeEditText.getText().toString())) {
					} else {
						clear_code.setVisibility(View.VISIBLE);
						clear_pay_password.setVisibility(View.INVISIBLE);
						clear_pay_password2.setVisibility(View.INVISIBLE);
					}
				} else {
					clear_code.setVisibility(View.INVISIBLE);
				}
			}
		});
		passwordEditText = (EditText) findViewById(R.id.pay_password);
		passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (passwordEditText.getText().toString() == null
							|| "".equals(passwordEditText.getText().toString())) {
					} else {
						clear_pay_password.setVisibility(View.VISIBLE);
						clear_code.setVisibility(View.INVISIBLE);
						clear_pay_password2.setVisibility(View.INVISIBLE);
					}
				} else {
					clear_pay_password.setVisibility(View.INVISIBLE);
				}
			}
		});
		confirmpwdEditText = (EditText) findViewById(R.id.pay_password2);
		confirmpwdEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (confirmpwdEditText.getText().toString() == null
									|| "".equals(confirmpwdEditText.getText()
											.toString())) {
							} else {
								clear_pay_password2.setVisibility(View.VISIBLE);
								clear_pay_password
										.setVisibility(View.INVISIBLE);
								clear_code.setVisibility(View.INVISIBLE);
							}
						} else {
							clear_pay_password2.setVisibility(View.INVISIBLE);
						}
					}
				});
		// The focus listeners above read these buttons only when they fire, so assigning them
		// here, after the listeners are attached, is enough.
		clear_code = (ImageButton) findViewById(R.id.btn_clear_code);
		clear_code.setOnClickListener(this);
		clear_pay_password = (ImageButton) findViewById(R.id.btn_clear_pay_password);
		clear_pay_password.setOnClickListener(this);
		clear_pay_password2 = (ImageButton) findViewById(R.id.btn_clear_pay_password2);
		clear_pay_password2.setOnClickListener(this);
		// One watcher is shared by all three fields, and every run recomputes all three clear
		// buttons, not just the edited field's.
		codeEditText.addTextChangedListener(watcher);
		passwordEditText.addTextChangedListener(watcher);
		confirmpwdEditText.addTextChangedListener(watcher);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_code:
			// setText fires the shared watcher. Because the field is now empty, the watcher hides
			// this button whether or not the field still has focus.
			codeEditText.setText("");
			break;
		case R.id.btn_clear_pay_password:
			passwordEditText.setText("");
			break;
		case R.id.btn_clear_pay_password2:
			confirmpwdEditText.setText("");
			break;
		case R.id.paypwd_ok_btn:
			ResetPayPassword();
			break;
		default:
			break;
		}
	}

	/*
	 * 定义一个TextWatcher，做相应数据处理
	 */
	TextWatcher watcher = new TextWatcher() {
		// Each clear button ends up visible only when its field has focus and holds text. For
		// example, typing "1" into the focused password field shows that field's button and hides
		// the other two.
		public void afterTextChanged(Editable s) {
			if(codeEditText.hasFocus())
			{
				if (codeEditText.getText().toString() == null
						|| "".equals(codeEditText.getText().toString())) {
					clear_code.setVisibility(View.INVISIBLE);
				} else {
					clear_code.setVisibility(View.VISIBLE);
				}
			}
			else{
				clear_code.setVisibility(View.INVISIBLE);
			}
			if(passwordEditText.hasFocus())
			{
				if (passwordEditText.getText().toString() == null
						|| "".equals(passwordEditText.getText().toString())) {
					clear_pay_password.setVisibility(View.INVISIBLE);
				} else {
					clear_pay_password.setVisibility(View.VISIBLE);
				}
			}
			else{
				clear_pay_password.setVisibility(View.INVISIBLE);
			}
			if(confirmpwdEditText.hasFocus())
			{
				if (confirmpwdEditText.getText().toString() == null
						|| "".equals(confirmpwdEditText.getText().toString())) {
					clear_pay_password2.setVisibility(View.INVISIBLE);
				} else {
					clear_pay_password2.setVisibility(View.VISIBLE);
				}
			}
			else{
				clear_pay_password2.setVisibility(View.INVISIBLE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};

	/**
	 * The checks run in order: an empty code gives the verify hint, then two non-empty passwords
	 * are compared, and otherwise the password_none toast appears. For example, code "1234" with
	 * passwords "111111" and "111112" gives the different_pwd toast and sends no request.
	 */
	private void ResetPayPassword() {

		// Volley calls this only for a successful response. It closes the spinner opened before
		// the post, then opens MainActivity.
		Response.Listener<String> sl = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("TAG----success",response);
				showToast("密码修改成功!");
				Intent intent = new Intent(NextPayPwdActivity.this,MainActivity.class);
				startActivity(intent);
			}
		};

		// Trimming means a field holding only spaces counts as empty.
		codeString = codeEditText.getText().toString().trim();
		passwordString = this.passwordEditText.getText().toString().trim();
		confirmpwdString = this.confirmpwdEditText.getText().toString().trim();
		if (codeString.length() <= 0) {
			showToast(R.string.long_hint_inputverify);
		} else if (passwordString.length() > 0 && confirmpwdString.length() > 0) {
			if (!(passwordString.equals(confirmpwdString))) {
				showToast(R.string.different_pwd);
			} else {
				showLoadingProgress();
				String path = "https://app.service.example:10080/platform/app/security/reset/payment-password";

				// Only the code and the first password are sent, because the confirmation was
				// compared locally.
				Map<String, String> map = new HashMap<String, String>();
				map.put("code", codeString);
				map.put("paymentPassword", passwordString);
				Util.httpStringPost(path, sl, NextPayPwdActivity.this, map);
			}
		} else {
			showToast(R.string.password_none);
		}

	}

}
