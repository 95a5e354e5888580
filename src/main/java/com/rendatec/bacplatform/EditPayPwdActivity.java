/*
 * Lets the user change the payment password using three fields: current, new and confirmation.
 * Each field has a clear button that is shown only while that field has focus and holds text. One
 * shared text watcher and three focus listeners keep those buttons in step. The confirm button
 * runs ChangePayPwd, which checks the inputs locally before posting the old and new password to
 * the server, and on a successful response the screen reports success and closes.
 */
package com.rendatec.bacplatform;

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

public class EditPayPwdActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Looked up in init, so these stay null until it has run after the layout is set in onCreate.
	 */
	private EditText cur_paypwdEditText, new_paypwdEditText,
			confirm_paypwdEditText;
	/**
	 * Each clear button belongs to one field, and its visibility is set by both that field's focus
	 * listener and textWatcher.
	 */
	private ImageButton clear_cur_paypwdButton, clear_new_paypwdButton,
			clear_confirm_paypwdButton;
	private Button mConfirmButton;
	/**
	 * Trimmed snapshots taken at each ChangePayPwd call; they do not follow typing.
	 */
	private String cur_paypwd, new_paypwd, confirm_paypwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypassword_edit);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void init() {

		cur_paypwdEditText = (EditText) findViewById(R.id.cur_paypwd_text);
		new_paypwdEditText = (EditText) findViewById(R.id.new_paypwd_text);
		confirm_paypwdEditText = (EditText) findViewById(R.id.confirm_paypwd_text);
		clear_cur_paypwdButton = (ImageButton) findViewById(R.id.btn_clear_cur_paypwd);
		// Emptying a field through setText also fires textWatcher, which then hides that field's
		// clear button because the text is now empty.
		clear_cur_paypwdButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				cur_paypwdEditText.setText("");
			}
		});
		clear_new_paypwdButton = (ImageButton) findViewById(R.id.btn_clear_new_paypwd);
		clear_new_paypwdButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new_paypwdEditText.setText("");
			}
		});
		clear_confirm_paypwdButton = (ImageButton) findViewById(R.id.btn_clear_confirm_paypwd);
		clear_confirm_paypwdButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				confirm_paypwdEditText.setText("");
			}
		});
		cur_paypwdEditText.addTextChangedListener(textWatcher);
		// On gaining focus with text present, only this field's clear button is shown and the
		// other two are hidden; with an empty field nothing changes. Losing focus always hides
		// this field's button.
		cur_paypwdEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (cur_paypwdEditText.getText().toString() != null
									&& !""
											.equals(cur_paypwdEditText
													.getText().toString())) {
								clear_cur_paypwdButton
										.setVisibility(View.VISIBLE);
								clear_new_paypwdButton
										.setVisibility(View.INVISIBLE);
								clear_confirm_paypwdButton
										.setVisibility(View.INVISIBLE);
							}
						} else {
							clear_cur_paypwdButton
									.setVisibility(View.INVISIBLE);
						}
					}
				});
		new_paypwdEditText.addTextChangedListener(textWatcher);
		// Same focus rule as the current-password field, applied to the new-password field.
		new_paypwdEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (new_paypwdEditText.getText().toString() != null
									&& !""
											.equals(new_paypwdEditText
													.getText().toString())) {
								clear_new_paypwdButton
										.setVisibility(View.VISIBLE);
								clear_cur_paypwdButton
										.setVisibility(View.INVISIBLE);
								clear_confirm_paypwdButton
										.setVisibility(View.INVISIBLE);
							}
						} else {
							clear_new_paypwdButton
									.setVisibility(View.INVISIBLE);
						}
					}
				});
		confirm_paypwdEditText.addTextChangedListener(textWatcher);
		// Same focus rule again, for the confirmation field.
		confirm_paypwdEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (confirm_paypwdEditText.getText().toString() != null
									&& !""
											.equals(confirm_paypwdEditText
													.getText().toString())) {
								clear_confirm_paypwdButton
										.setVisibility(View.VISIBLE);
								clear_cur_paypwdButton
										.setVisibility(View.INVISIBLE);
								clear_new_paypwdButton
										.setVisibility(View.INVISIBLE);
							}
						} else {
							clear_confirm_paypwdButton
									.setVisibility(View.INVISIBLE);
						}
					}
				});
		mConfirmButton = (Button) findViewById(R.id.paypassword_edit_btn);
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ChangePayPwd();
			}
		});

	}

	/**
	 * Shared by all three fields, so it ignores which one changed and recomputes every clear
	 * button after any edit. For example, typing "a" into the focused new-password field shows its
	 * button and hides the other two, since they lack focus.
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
			if (cur_paypwdEditText.hasFocus()
					&& cur_paypwdEditText.getText().toString() != null
					&& !"".equals(cur_paypwdEditText.getText().toString())) {
				clear_cur_paypwdButton.setVisibility(View.VISIBLE);
			} else {
				clear_cur_paypwdButton.setVisibility(View.INVISIBLE);
			}
			if (new_paypwdEditText.hasFocus()
					&& new_paypwdEditText.getText().toString() != null
					&& !"".equals(new_paypwdEditText.getText().toString())) {
				clear_new_paypwdButton.setVisibility(View.VISIBLE);
			} else {
				clear_new_paypwdButton.setVisibility(View.INVISIBLE);
			}
			if (confirm_paypwdEditText.hasFocus()
					&& confirm_paypwdEditText.getText().toString() != null
					&& !"".equals(confirm_paypwdEditText.getText().toString())) {
				clear_confirm_paypwdButton.setVisibility(View.VISIBLE);
			} else {
				clear_confirm_paypwdButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * 修改支付密码
	 */
	public void ChangePayPwd() {

		// Runs only for a successful response passed back through Util.httpStringPost; it
		// dismisses the loading indicator shown before the request, then closes the screen.
		Response.Listener<String> sl = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissLoadingProgressNow();
				Log.i("TAG----success", "修改支付密码成功");
				showToast("修改支付密码成功");
				finishActivityOut();
			}
		};
		// Trimming means a field holding only spaces counts as empty.
		cur_paypwd = cur_paypwdEditText.getText().toString().trim();
		new_paypwd = new_paypwdEditText.getText().toString().trim();
		confirm_paypwd = confirm_paypwdEditText.getText().toString().trim();
		// Checks stop at the first failure in this order: empty current password, empty new or
		// confirmation value, mismatch, then new equal to current. For example, current "abc", new
		// "123" and confirm "124" give the mismatch toast and send nothing.
		if (cur_paypwd.length() <= 0) {
			showToast(R.string.password_none);
		} else {
			if (new_paypwd.length() > 0 && confirm_paypwd.length() > 0) {
				if (!new_paypwd.equals(confirm_paypwd)) {
					showToast(R.string.different_pwd);
				} else if (new_paypwd.equals(cur_paypwd)) {
					showToast(R.string.same_pwd);
				} else {
					// The indicator appears only after every check passes, so no request goes out
					// while input is invalid.
					showLoadingProgress();
					String path = "https://app.server.example:10080/bac/app/security/change/payment-password";
					Map<String, String> map = new HashMap<String, String>();
					// The confirmation value is checked locally only and is not part of the
					// request body.
					map.put("oldPassword", cur_paypwd);
					map.put("password", new_paypwd);
					Util.httpStringPost(path, sl, this, map);
				}
			} else {
				showToast(R.string.input_newpassword);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finishActivityOut();
			break;
		}
	}

}
