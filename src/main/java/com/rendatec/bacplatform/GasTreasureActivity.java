/*
 * Collects ID number, phone, SMS code and a twice-entered payment password to open the account,
 * then posts them. The verify button is enabled only while both phone and ID fields are non-empty
 * and `totalDown` is at its resting value 60. Pressing it requests a code and starts a background
 * thread that counts down once per second through the main-thread `Handler`. The save button runs
 * `checkTextNone`, which must succeed first because it stores the password that `openAccount`
 * sends. A successful response shows a dialog whose OK button returns to `MainActivity`.
 */
package com.rendatec.bacplatform;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.utils.Config;
import com.rendatec.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 加油宝 填写个人信息并发送请求
 */
public class GasTreasureActivity extends BaseActivity implements View.OnClickListener {

	private EditText bankCardId;
	private EditText personId;
	private EditText phoneNumber;
	private EditText phoneVerify;
	private EditText payPassword;
	private EditText rePassword;

	private Button saveButton;
	private Button verifyButton;

	private ImageButton clearPhoneNumber;

	/**
	 * Set only by a successful `checkTextNone`, and read by `openAccount`.
	 */
	private String mPayPasswordString;
    /**
     * Seconds left on the verify countdown. The value 60 means no countdown is running, and both
     * text watchers test for exactly that value.
     */
    private int totalDown = 60;
    private Handler mHandler = new Handler();
    /**
     * Kept so that `onDestroy` can interrupt the countdown.
     */
    private Thread mCountDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_treasure);

	}

	@Override
	protected void onDestroy() {
		if (mCountDown != null) {
			mCountDown.interrupt();// 离开页面时停止倒计时
		}
		super.onDestroy();
	}

    /**
     * 线程类，执行验证码的倒计时
     */
    class CountDownRunnable implements Runnable {
        public void run() {
            // Decrements before posting, so over 60 one-second steps the button shows 59 down to
            // 0. Each posted runnable reads `totalDown` when it runs on the main thread, not at
            // the moment it was posted.
            while (totalDown > 0) {
                totalDown--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        verifyButton.setText("剩余:" + totalDown + "\"");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Leaving this way skips both the button restore and the reset of `totalDown`
                    // to 60.
                    return;// 页面已关闭
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    verifyButton.setText(R.string.regist_helpverify);
                    verifyButton.setEnabled(true);
                    verifyButton.setBackgroundResource(R.drawable.red_btn);
                }
            });
            // Resetting to 60 is what lets the text watchers enable the button again after the
            // next edit.
            totalDown = 60;
        }
    }

	@Override
	public void init() {
		bankCardId = (EditText) findViewById(R.id.gas_phoneNumber);
		personId = (EditText) findViewById(R.id.gas_personid);
		phoneNumber = (EditText) findViewById(R.id.gas_phonenumber);
        // The phone number is filled before the watchers are attached, so the prefill does not
        // enable the verify button or show the clear button. That waits for the first edit of
        // either field.
        phoneNumber.setText(Config.UserGeneralInfo.phone);
		phoneVerify = (EditText) findViewById(R.id.gas_phoneverify);

		payPassword = (EditText) findViewById(R.id.gas_paypassword);
		rePassword = (EditText) findViewById(R.id.gas_repassword);

		saveButton = (Button) findViewById(R.id.gas_save_btn);
		verifyButton = (Button) findViewById(R.id.gas_verify_btn);
		verifyButton.setEnabled(false);

		clearPhoneNumber = (ImageButton) findViewById(R.id.btn_phonenumber_verify);

		saveButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		clearPhoneNumber.setOnClickListener(this);

		personId.addTextChangedListener(new TextWatcher() {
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
				// Requires a non-empty phone and ID and no running countdown. The phone watcher
				// below repeats the same test, so editing either field re-evaluates the button.
				if (phoneNumber.getText().toString().length() > 0
						&& personId.getText().toString().length() > 0 && totalDown == 60) {
					verifyButton.setEnabled(true);
					verifyButton.setBackgroundResource(R.drawable.red_btn);
				} else {
					verifyButton.setEnabled(false);
					verifyButton.setBackgroundResource(R.drawable.red_btn1);
				}
			}
		});
		phoneNumber.addTextChangedListener(new TextWatcher() {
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
				// The clear button appears only while the phone field has text.
				if (phoneNumber.getText().toString().length() > 0) {
					clearPhoneNumber.setVisibility(View.VISIBLE);
				} else {
					clearPhoneNumber.setVisibility(View.INVISIBLE);
				}
				if (phoneNumber.getText().toString().length() > 0
						&& personId.getText().toString().length() > 0 && totalDown == 60) {
					verifyButton.setEnabled(true);
					verifyButton.setBackgroundResource(R.drawable.red_btn);
				} else {
					verifyButton.setEnabled(false);
					verifyButton.setBackgroundResource(R.drawable.red_btn1);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_phonenumber_verify:
			if (phoneNumber.getText().toString().length() > 0) {
				phoneNumber.setText("");
			}
			break;
		case R.id.gas_verify_btn: // 获取验证码
			getVerifyCode();
			// The button is disabled before the countdown thread starts, which stops another click
			// from starting a second thread while one is running.
			verifyButton.setEnabled(false);
			verifyButton.setBackgroundResource(R.drawable.red_btn1);
            mCountDown = new Thread(new CountDownRunnable());
            mCountDown.start();
			break;
		case R.id.gas_save_btn: // 保存按钮
			// The account is opened only if validation passes and has stored the payment password.
			if (checkTextNone()) {
				openAccount();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 检查输入框是否为空，两次密码是否一致
	 */
	public boolean checkTextNone() {
		boolean result = false;
		// Fields are checked in screen order and only the first problem is shown as a toast. For
		// example, passwords "1234" and "1243" pass every emptiness check but fail the match,
		// return false, and leave `mPayPasswordString` unchanged.
		if (personId.getText().length() == 0) {
			showToast("请输入身份证号");
		} else if (phoneNumber.getText().length() == 0) {
			showToast("请输入手机号");
		} else if (phoneVerify.getText().length() == 0) {
			showToast("请输入验证码");
		} else if (payPassword.getText().length() == 0) {
			showToast("请输入支付密码");
		} else if (rePassword.getText().length() == 0) {
			showToast("请确认支付密码");
		} else if (payPassword.getText().toString()
				.equals(rePassword.getText().toString())) {
			mPayPasswordString = payPassword.getText().toString();
			result = true;
		} else {
			showToast("两次密码不一致");
		}
		return result;
	}

	public void getVerifyCode() {

		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("GasTreasureActivity----", "success");
				Log.i(getClass().getName(), response);
			}
		};
		// The progress indicator shown here is dismissed only inside the success listener.
		showLoadingProgress();

		String url = "https://app.example:10080/bac/app/security/additional-info-record";
		Map<String, String> params = new HashMap<String, String>();

		// Only the phone number is sent to request the code.
		params.put("phone", phoneNumber.getText().toString());
		Util.httpRequestToGetWithParams(url, responseListener, this,params);
	}

	/**
	 * 确认开通
	 */
	public void openAccount() {
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			public void onResponse(String response) {

				dismissLoadingProgress();
				Log.i("TAG----success", "开通成功" + response);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GasTreasureActivity.this, R.style.Custom_dialog);
				final AlertDialog alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(false);

				// The dialog is shown first and its content is replaced afterwards through the
				// window. Touching outside does not close it.
				alertDialog.show();
				Window window = alertDialog.getWindow();

				View view = LayoutInflater
						.from(GasTreasureActivity.this.getApplicationContext())
						.inflate(R.layout.dialog_alert, null);
				view.findViewById(R.id.ly_cancel).setVisibility(View.VISIBLE);
				view.findViewById(R.id.line).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.tv_title)).setText("提示");
				((TextView) view.findViewById(R.id.tv_message)).setText("开通成功");
				view.findViewById(R.id.ly_cancel).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
				view.findViewById(R.id.ly_ok).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								Intent intent = new Intent(
										GasTreasureActivity.this,
										MainActivity.class);
								// `FLAG_ACTIVITY_CLEAR_TOP` brings back the existing
								// `MainActivity` if one is in the stack and removes the activities
								// above it, this one included.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								startActivity(intent);
							}
						});
				window.setContentView(view);
				// The dialog width is 80% of the width returned by `Util.getWidth`, for example
				// 864 on a 1080-wide screen, and its height wraps the content.
				window.setLayout(
						(int) (Util
								.getWidth(GasTreasureActivity.this
										.getApplicationContext()) * 0.8),
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		};
		showLoadingProgress();
		String url = "https://app.example:10080/bac/app/security/additional-info-record";

		Map<String, String> params = new HashMap<String, String>();
		// These are posted to the same endpoint that `getVerifyCode` used, with the phone left
		// out. Whatever string comes back is only logged before the success dialog appears.
		params.put("idCardNo", personId.getText().toString());
		params.put("code", phoneVerify.getText().toString());
		params.put("paymentPassword", mPayPasswordString);

		Util.httpStringPost(url, responseListener, this, params);
	}
}
