/*
 * Lets the user change the login password. init wires three password fields, each with its own
 * clear button. One shared text watcher and a focus listener per field keep only the focused,
 * non-empty field's clear button visible. The confirm button runs ChangePwd, which checks the
 * trimmed inputs in a fixed order. If they pass, it posts the old and new passwords, and on
 * success shows a toast and opens LoginActivity. The title's back view is routed through the
 * activity's own onClick.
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

public class EditLoginPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText cur_pwdEditText;
	private EditText new_pwdEditText;
	private EditText confirm_pwdEditText;

	private ImageButton clearCurPwdButton;
	private ImageButton clearNewPwdButton;
	private ImageButton clearConfirmPwdButton;
	private Button mConfirmButton;

	/**
	 * Set from the trimmed field text each time ChangePwd runs.
	 */
	private String cur_password;
	private String new_password;
	private String confirm_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginpassword_edit);
		// Only the back view uses this activity as its click listener; onClick below handles that
		// id alone.
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void init() {

		cur_pwdEditText = (EditText) findViewById(R.id.cur_loginpwd_text);
		new_pwdEditText = (EditText) findViewById(R.id.new_loginpwd_text);
		confirm_pwdEditText = (EditText) findViewById(R.id.confirm_loginpwd_text);

		mConfirmButton = (Button) findViewById(R.id.loginpassword_edit_btn);
		// Confirm uses its own listener rather than the activity's onClick switch.
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangePwd();
			}
		});
		clearCurPwdButton = (ImageButton) findViewById(R.id.btn_clear_cur_password);
		clearNewPwdButton = (ImageButton) findViewById(R.id.btn_clear_new_password);
		clearConfirmPwdButton = (ImageButton) findViewById(R.id.btn_clear_confirm_password);

		clearCurPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cur_pwdEditText.setText("");
			}
		});
		clearNewPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new_pwdEditText.setText("");

			}
		});
		clearConfirmPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm_pwdEditText.setText("");
			}
		});

		cur_pwdEditText.addTextChangedListener(textWatcher);
		cur_pwdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus with text shows this field's clear button and hides the other two.
				// Gaining focus while empty changes nothing, and losing focus hides only this
				// field's button.
				if (hasFocus){
					if (cur_pwdEditText.getText().toString() != null
							&& !"".equals(cur_pwdEditText.getText().toString())) {
						clearCurPwdButton.setVisibility(View.VISIBLE);
						clearNewPwdButton.setVisibility(View.INVISIBLE);
						clearConfirmPwdButton.setVisibility(View.INVISIBLE);
					}
				} else{
					clearCurPwdButton.setVisibility(View.INVISIBLE);
				}
			}
		});
		new_pwdEditText.addTextChangedListener(textWatcher);
		new_pwdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same focus rule as the current-password field, applied to the new-password
				// field.
				if (hasFocus){
					if (new_pwdEditText.getText().toString() != null
							&& !"".equals(new_pwdEditText.getText().toString())) {
						clearNewPwdButton.setVisibility(View.VISIBLE);
						clearCurPwdButton.setVisibility(View.INVISIBLE);
						clearConfirmPwdButton.setVisibility(View.INVISIBLE);
					}
				} else{
					clearNewPwdButton.setVisibility(View.INVISIBLE);
				}
			}
		});
		confirm_pwdEditText.addTextChangedListener(textWatcher);
		confirm_pwdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same focus rule again, for the confirmation field.
				if (hasFocus){
					if (confirm_pwdEditText.getText().toString() != null 
							&& !"".equals(confirm_pwdEditText.getText().toString())) {
						clearConfirmPwdButton.setVisibility(View.VISIBLE);
						clearCurPwdButton.setVisibility(View.INVISIBLE);
						clearNewPwdButton.setVisibility(View.INVISIBLE);
					}
				} else{
					clearConfirmPwdButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Created by a field initializer, so it already exists when init registers it with all three
	 * fields. An edit in any field recomputes all three clear buttons: a button is visible only
	 * while its field has focus and holds text.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
			if (cur_pwdEditText.hasFocus()) {
				if (cur_pwdEditText.getText().toString() != null 
						&& !"".equals(cur_pwdEditText.getText().toString())) {
					clearCurPwdButton.setVisibility(View.VISIBLE);
				} else {
					clearCurPwdButton.setVisibility(View.INVISIBLE);
				}
			} else {
				clearCurPwdButton.setVisibility(View.INVISIBLE);
			}
			if (new_pwdEditText.hasFocus()) {
				if (new_pwdEditText.getText().toString() != null 
						&& !"".equals(new_pwdEditText.getText().toString())) {
					clearNewPwdButton.setVisibility(View.VISIBLE);
				} else {
					clearNewPwdButton.setVisibility(View.INVISIBLE);
				}
			} else {
				clearNewPwdButton.setVisibility(View.INVISIBLE);
			}
			if (confirm_pwdEditText.hasFocus()) {
				if (confirm_pwdEditText.getText().toString() != null 
						&& !"".equals(confirm_pwdEditText.getText().toString())) {
					clearConfirmPwdButton.setVisibility(View.VISIBLE);
				} else {
					clearConfirmPwdButton.setVisibility(View.INVISIBLE);
				}
			} else {
				clearConfirmPwdButton.setVisibility(View.INVISIBLE);
			}
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.title_left):
			finishActivityOut();
			break;
		}
	}
	private void ChangePwd() {

		Response.Listener<String> mListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("TAG----success", response);
				showToast("密码修改成功!");
				Intent intent=new Intent(EditLoginPwdActivity.this,LoginActivity.class);
				// This activity is not finished here after the login screen is started.
				startActivity(intent);
			}
		};
		// Trimming means an input made only of spaces counts as empty, and "abc " matches "abc".
		cur_password = cur_pwdEditText.getText().toString().trim();
		new_password = new_pwdEditText.getText().toString().trim();
		confirm_password = confirm_pwdEditText.getText().toString().trim();
		// Checks run in this order and only the first failure is shown: empty current password,
		// empty new or confirmation, new differs from confirmation, then new equals current.
		if (cur_password.length() <= 0) {
			showToast(R.string.password_none);
		} else if (new_password.length() <= 0 || confirm_password.length() <= 0) {
			showToast(R.string.input_newpassword);
		} else if(!new_password.equals(confirm_password)){
			showToast(R.string.different_pwd);
		} else if(new_password.equals(cur_password)){
			showToast(R.string.same_pwd);
		}else {
			
			showLoadingProgress();
			String url = "https://app.service.example:10080/bac/app/security/change/password";
			Map<String, String> params = new HashMap<String, String>();
			// Only the old and new passwords are sent; the confirmation is checked here and is not
			// part of the request.
			params.put("oldPassword", cur_password);
			params.put("password", new_password);
			Util.httpStringPost(url, mListener, EditLoginPwdActivity.this, params);
		}

	}
	/**
	 * Sends a GET for the current user and only logs the response; nothing is parsed or stored.
	 */
	public void getCurrentuser(){
		Response.Listener<String> mListener = new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("TAG----success", response);
			}
		};
		String url = "https://app.service.example:10080/bac/app/customer/getcurrentuser";
		Util.httpRequestToGet(url, mListener, EditLoginPwdActivity.this);	
	}
	
}
