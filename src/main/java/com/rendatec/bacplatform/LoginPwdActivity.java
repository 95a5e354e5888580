/*
 * Starts password recovery from a phone number. The verify button sends the number with getCode
 * and starts a countdown thread that keeps the button disabled and relabelled until the count
 * ends. The background thread decrements the shared countdown field while the main thread reads
 * it, and a value of 60 also marks that no countdown is running. A successful reply opens
 * ResetLoginPwdActivity with the response as its id extra.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.rendatec.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记登录密码
 * 
 */
public class LoginPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEt_phone;
    private Button mBtn_getcode;
    private  String phone_str;
    private  String username_str;
    /**倒计时60s*/
    private int countdown = 60;
    /**
     * Created on the main thread during construction, so the countdown thread posts its button
     * updates through it onto the UI thread.
     */
    private Handler mHandler = new Handler();
    private Thread mCountDown;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginpassword_back);
    }

    @Override
    protected void onDestroy() {
        if (mCountDown != null) {
            // Interrupting wakes the thread from its sleep so that it returns instead of posting
            // further updates.
            mCountDown.interrupt();// 离开页面时停止倒计时
        }
        super.onDestroy();
    }

    @Override
    public void init() {
        this.mEt_phone = (EditText) findViewById(R.id.phone_hint);
        this.mBtn_getcode = (Button) findViewById(R.id.regist_verify_btn);
        mBtn_getcode.setOnClickListener(this);
        mEt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Typing only enables the button; clearing the field does not disable it again.
                if (mEt_phone.getText().toString().length() > 0 && countdown == 60) {
                    mBtn_getcode.setEnabled(true);
                    mBtn_getcode.setBackgroundResource(R.drawable.red_btn);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_verify_btn:
                if (verifyInput(3)) {
                    getCode();
                    // The button is disabled before the thread starts, and the thread re-enables
                    // it once the count reaches zero.
                    mBtn_getcode.setEnabled(false);
                    mBtn_getcode.setBackgroundResource(R.drawable.white_corner);
                    mCountDown = new Thread(new CountDownRunnable());
                    mCountDown.start();
                }
                break;
        }
    }

    /**
     * 验证输入框是否完整
     */
    private boolean verifyInput(int mark) {
        if (mEt_phone.getText().toString().length() == 0) {
            showToast(R.string.phone_none);
            return false;
        }
        return true;
    }
    
    /**
	 * 请求验证
	 */
	private void getCode() {
		Response.Listener<String> sL = new Response.Listener<String>() {
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("TAG----success", response);
				showToast("验证成功");
				Intent it = new Intent(LoginPwdActivity.this, ResetLoginPwdActivity.class);
				// The raw response body is passed on unchanged as the id extra.
				it.putExtra("id", response);
				startActivity(it);
			}
		};
		phone_str = mEt_phone.getText().toString().trim();
		
		if (phone_str.length() <= 0) {
			showToast(R.string.phone_none);
		} else {
			showLoadingProgress();
			String path = "https://app.platform.example:10080/portal/app/security/reset/password";
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone_str);
			Util.httpRequestToGetWithParams(path, sL, this, params);
		}
	}

    /**
     * 倒计时线程
     */
    class CountDownRunnable implements Runnable {
        @Override
        public void run() {
            // Starting from 60, the first pass sets 59, shows it and sleeps. The last pass sets 0
            // and sleeps once more, so the button stays busy for about 60 seconds. Each posted
            // update reads countdown when it runs, so it can show a value later than the one just
            // set.
            while (countdown > 0) {
                countdown--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBtn_getcode.setText("剩余:"+countdown+"\"");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Returning here skips both the button restore and the reset of countdown to
                    // 60.
                    return;// 页面已关闭
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBtn_getcode.setText(R.string.regist_helpverify);
                    mBtn_getcode.setEnabled(true);
                    mBtn_getcode.setBackgroundResource(R.drawable.red_btn);
                }
            });
            // Resetting to 60 lets the text watcher enable the button again on the next edit.
            countdown = 60;
        }
    }

}
