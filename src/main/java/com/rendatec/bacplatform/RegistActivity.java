/*
 * Registers a new user from a phone number, a password and a repeated password. Input is trimmed
 * and checked locally first. A form POST is sent only when the phone and password are filled and
 * the two passwords match. The reply is parsed as a string map, in which a "code" key means
 * failure. Otherwise a success toast is shown and the screen closes back to the one before.
 */
package com.rendatec.bacplatform;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.rendatec.utils.Config;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：手机号、密码和确认密码，注册成功后回到登录页面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEditTextPhone;
	private EditText mEditTextPassword;
	private EditText mEditTextRePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
	}

	@Override
	public void init() {
		mEditTextPhone = (EditText) findViewById(R.id.regist_phoneNumber);
		mEditTextPassword = (EditText) findViewById(R.id.regist_password);
		mEditTextRePassword = (EditText) findViewById(R.id.regist_repassword);
		findViewById(R.id.regist_ok_btn).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finishActivityOut();
			break;
		case R.id.regist_ok_btn:
			regist();
			break;
		default:
			break;
		}
	}

	public void regist() {
		Response.Listener<String> sL = new Response.Listener<String>() {
			public void onResponse(String response) {
				// Closes the loading dialog at once, before the reply is parsed, so it closes on
				// success and on failure alike.
				dismissLoadingProgressNow();
				Log.i(getClass().getName() + "----", response);
				HashMap<String, String> map = new Gson().fromJson(response,
						new TypeToken<HashMap<String, String>>() {
						}.getType());
				// The server's error reply is recognised by the presence of "code", whatever its
				// value, and its "msg" text is shown. A reply without "code" counts as success.
				if (map != null && map.containsKey("code")) {
					hanlderErrorShowMessage(map.get("msg"));
				} else {
					showToast(R.string.regist_success);
					finishActivityOut();
				}
			}
		};
		// Each field is trimmed, so input of only spaces counts as empty, and "abc " matches "abc"
		// when the passwords are compared.
		String phone = mEditTextPhone.getText().toString().trim();
		String password = mEditTextPassword.getText().toString().trim();
		String rePassword = mEditTextRePassword.getText().toString().trim();
		// The checks run in order: phone, then password, then whether the two passwords match.
		// Only the first failing check shows its toast.
		if (phone.length() <= 0) {
			showToast(R.string.phone_none);
		} else if (password.length() <= 0) {
			showToast(R.string.password_none);
		} else if (!password.equals(rePassword)) {
			showToast(R.string.different_pwd);
		} else {
			// The loading dialog stays up until the success listener above closes it.
			showLoadingProgress();
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", phone);
			params.put("password", password);
			Util.httpStringPost(Config.URL_REGIST, sL, this, params);
		}
	}
}
