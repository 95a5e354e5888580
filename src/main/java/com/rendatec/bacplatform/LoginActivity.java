/*
 * Signs the user in with a phone number and password. login checks the trimmed fields and posts
 * them through Util.httpStringPost. On success it saves the credentials with Storage, stores the
 * returned Principal in Config.UserGeneralInfo and opens MainActivity. The activity passes itself
 * as the request's error handler, so failures come back through the hanlder overrides at the end.
 * init wires the forget-password, register and login buttons to onClick and shows each field's
 * clear button only while that field has focus and text.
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
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.http.VolleyErrorHelper;
import com.rendatec.javabeans.Principal;
import com.rendatec.utils.Config;
import com.rendatec.utils.Storage;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面 输入用户名和密码，通过验证即为登录成功 否则弹出提示窗口显示登录错误
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		VolleyErrorHelper.CommenErrorHandler {
	private TextView forgetpwdTextView;
	private EditText mEditTextPhone;
	private EditText mEditTextPassword;
	private ImageButton mClearPhone;
	private ImageButton mClearPassword;
	private String mPhoneString;
	private String mPasswordString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		findViewById(R.id.title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

	}

	public void init() {
		forgetpwdTextView = (TextView) findViewById(R.id.login_forget);
		forgetpwdTextView.setOnClickListener(this);
		Button registbt = (Button) findViewById(R.id.login_regist_btn);
		registbt.setOnClickListener(this);
		Button btn = (Button) findViewById(R.id.login_ok_btn);
		btn.setOnClickListener(this);

		mEditTextPhone = (EditText) findViewById(R.id.login_phoneNumber);
		mEditTextPassword = (EditText) findViewById(R.id.login_password);

		mClearPhone = (ImageButton) findViewById(R.id.btn_clear_phone);
		mClearPassword = (ImageButton) findViewById(R.id.btn_clear_password);
		mClearPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditTextPhone.setText("");
			}
		});
		mClearPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditTextPassword.setText("");
			}
		});

		// textWatcher is an instance field set during construction, so it already exists when init
		// attaches it to both fields.
		mEditTextPhone.addTextChangedListener(textWatcher);
		mEditTextPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus with text shows the phone clear button and hides the password one;
				// gaining focus on an empty field leaves both buttons as they were.
				if (hasFocus) {
					if (mEditTextPhone.getText().toString() != null
							&& !"".equals(mEditTextPhone.getText().toString())) {
						mClearPhone.setVisibility(View.VISIBLE);
						mClearPassword.setVisibility(View.INVISIBLE);
					}
				} else {
					mClearPhone.setVisibility(View.INVISIBLE);
				}
			}
		});
		mEditTextPassword.addTextChangedListener(textWatcher);

	}

	/**
	 * Shared by both fields: after any edit it recomputes both clear buttons, each visible only
	 * when its own field has focus and is non-empty.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mEditTextPhone.hasFocus()) {
				if (mEditTextPhone.getText().toString() != null
						&& !"".equals(mEditTextPhone.getText().toString())) {
					mClearPhone.setVisibility(View.VISIBLE);
				} else {
					mClearPhone.setVisibility(View.INVISIBLE);
				}
			} else {
				mClearPhone.setVisibility(View.INVISIBLE);
			}
			if (mEditTextPassword.hasFocus()) {
				if (mEditTextPassword.getText().toString() != null
						&& !"".equals(mEditTextPassword.getText().toString())) {
					mClearPassword.setVisibility(View.VISIBLE);
				} else {
					mClearPassword.setVisibility(View.INVISIBLE);
				}
			} else {
				mClearPassword.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.login_forget:
			// Forget-password opens with plain startActivity, while register goes through
			// startActivityIn from BaseActivity.
			intent = new Intent(LoginActivity.this,LoginPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.login_regist_btn:
			intent = new Intent(LoginActivity.this, RegistActivity.class);
			startActivityIn(intent);
			break;
		case R.id.login_ok_btn:
			login();
			break;
		}

	}

	/**
	 * 用户登录
	 */
	public void login() {
		// The listener reads mPhoneString and mPasswordString when the reply arrives, so it saves
		// the values trimmed just before the request was sent.
		Response.Listener<String> sL = new Response.Listener<String>() {
			public void onResponse(String response) {
				dismissLoadingProgressNow();
				Log.i(getClass().getName() + "----", response);

				HashMap<String, String> map = new Gson().fromJson(
						response,
						new TypeToken<HashMap<String, String>>() {
						}.getType());
				// A reply with a "code" key is treated as a server error and its "msg" is shown.
				// Otherwise the same text is parsed again, this time as a Principal.
				if (map != null && map.containsKey("code")) {
					hanlderErrorShowMessage(map.get("msg"));
				} else {
					Gson gson = new Gson();
					Principal principal = gson.fromJson(response, Principal.class);
					Storage.saveString(getApplicationContext(),
							Config.USER_ACCOUNT_KEY, mPhoneString);
					Storage.saveString(getApplicationContext(),
							Config.USER_PWD_KEY, mPasswordString);
					Config.UserGeneralInfo.setUserInfo(principal);
					Intent toMain = new Intent(LoginActivity.this,
							MainActivity.class);
					toMain.putExtra("islogin", true);
					// CLEAR_TOP drops any activities above an existing MainActivity, and finish
					// removes this login screen.
					toMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityIn(toMain);
					finish();
				}
			}
		};
		mPhoneString = mEditTextPhone.getText().toString().trim();
		mPasswordString = mEditTextPassword.getText().toString().trim();
		// The checks use trimmed values, so a field of only spaces counts as empty. The phone is
		// checked first, so at most one toast appears.
		if (mPhoneString.length() <= 0) {
			showToast(R.string.phone_none);
		} else if (mPasswordString.length() <= 0) {
			showToast(R.string.password_none);
		} else {
			showLoadingProgress();

			String path = "https://app.platform.example:10080/portal/app/mobile_security_check";
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", mPhoneString);
			params.put("password", mPasswordString);
			// gesture is sent as the string "false" for this password-based login.
			params.put("gesture", "false");
			Log.i(getClass().getName(), "username: " + mPhoneString);
			Util.httpStringPost(path, sL, this, params);
		}
	}

	/**
	 * 利用GET获取当前用户信息
	 */
	public void getCurrentuser() {
		// Sends a GET with this activity as error handler and only logs the reply; nothing from it
		// is stored.
		Response.Listener<String> sL = new Response.Listener<String>() {
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("TAG----success", response);
			}
		};
		String path = "https://app.platform.example:10080/portal/app/customer/getcurrentuser";
		Util.httpRequestToGet(path, sL, this);
	}

	@Override
	public void hanlderTimeoutError() {
		super.hanlderTimeoutError();
	}

	@Override
	public void hanlderErrorShowMessage(String message) {
		super.hanlderErrorShowMessage(message);
	}

	@Override
	public void hanlderAutorError() {
		super.hanlderAutorError();
	}

	/**
	 * Besides the base handling, an unknown error is reported to the user as a wrong username or
	 * password.
	 */
	@Override
	public void hanlderUnknowError() {
		super.hanlderUnknowError();
		showAlertDialog("提示","用户名或密码错误");
	}

	@Override
	public void hanlderNetworkError() {
		super.hanlderNetworkError();
	}

}
