/*
 * Takes the payment password for a payment whose card, monthly amount, month count and total
 * arrive as intent extras, posts the payment, and on success opens PayResultActivityone. onCreate
 * derives the account number and the charged amount once, and payForJuyoujin reuses both in the
 * request. It also forwards the amount as "actual". A response with code "3" shows a failure
 * dialog instead. The clear button and its watcher manage only the password field.
 */
package com.rendatec.bacplatform;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayPasswordActivity extends BaseActivity {
	private EditText mEditTextPwd;
	private ImageButton mImageClear;
	private String total, ensure, carhao, money;
	private int monthNum;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		mIntent = getIntent();
		String stringExtra = mIntent.getStringExtra("cardNum");
		// The account is the text before the first space of "cardNum", so "1234 5678" gives
		// "1234". A value with no space is used whole.
		String[] split = stringExtra.split(" ");
		carhao = split[0];
		money = mIntent.getStringExtra("money_text");
		// The "monthNum" extra must be a decimal integer string and "money" must parse as a
		// double, or onCreate throws.
		monthNum = Integer.parseInt(mIntent.getStringExtra("monthNum"));
		// For example, 3 months at "100.5" gives 301.5, formatted as "301.50". Locale.US keeps the
		// decimal point whatever the device locale is.
		ensure = String.format(Locale.US, "%.2f", monthNum * Double.parseDouble(money));
		total = mIntent.getStringExtra("total");
		Log.i(getClass().getName() + "-----------", "param:[carhao:" + carhao
				+ " money:" + money + " monthNum:" + monthNum + " ensure:"
				+ ensure + " total: " + total + "]");
	}

	@Override
	public void init() {
		mEditTextPwd = (EditText) findViewById(R.id.pwd_edit);

		mImageClear = (ImageButton) findViewById(R.id.btn_clear_idcard_number);
		mImageClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditTextPwd.setText("");
			}
		});
		TextWatcher watcher = new TextWatcher() {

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
				// Trimming means a password of only spaces keeps the clear button hidden.
				if (mEditTextPwd.hasFocus()
						&& mEditTextPwd.getText().toString().trim().length() > 0) {
					mImageClear.setVisibility(View.VISIBLE);
				} else {
					mImageClear.setVisibility(View.INVISIBLE);
				}
			}
		};
		mEditTextPwd.addTextChangedListener(watcher);
		findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This check uses the untrimmed length, so a password of spaces alone is still
				// sent.
				if (mEditTextPwd.getText().toString().length() == 0) {
					showToast("请输入支付密码");
				} else {
					payForJuyoujin();
				}
			}
		});
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityOut();
			}
		});
	}

	/**
	 * 缴费：一个月用 GAS001，多个月用 GAS004 并附带月数
	 */
	public void payForJuyoujin() {
		// The body is parsed as a map of strings. With no "code" key nothing happens beyond
		// closing the spinner. Code "3" shows the failure dialog, and any other code opens the
		// result screen.
		Response.Listener<String> sListener = new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				dismissLoadingProgress();
				Log.i(getClass().getName(), response);
				HashMap<String, String> result = new Gson().fromJson(response,
						new TypeToken<HashMap<String, String>>() {
						}.getType());

				if (result != null && result.containsKey("code")) {
					if (result.get("code").equals("3")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								PayPasswordActivity.this, R.style.Custom_dialog);
						final AlertDialog ad = builder.create();
						// The dialog is shown first. Its window content is then replaced by the
						// custom layout and its width set to 80% of Util.getWidth, so 1080 gives
						// 864.
						ad.show();
						Window window = ad.getWindow();

						LayoutInflater layoutInflater = LayoutInflater
								.from(PayPasswordActivity.this);
						final View view = layoutInflater.inflate(
								R.layout.dialog_alert, null);

						((TextView) view.findViewById(R.id.tv_title))
								.setText("提示");
						((TextView) view.findViewById(R.id.tv_message))
								.setText("支付失败");
						view.findViewById(R.id.ly_ok).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ad.dismiss();
									}
								});
						window.setContentView(view);

						window.setLayout((int) (Util
								.getWidth(getApplicationContext()) * 0.8),
								ViewGroup.LayoutParams.WRAP_CONTENT);

					} else {
						Intent intent = new Intent(PayPasswordActivity.this,
								PayResultActivityone.class);
						// All incoming extras, including "total", are copied, and "actual" is
						// added, so the result screen can show both amounts.
						intent.putExtras(mIntent.getExtras());
						intent.putExtra("actual", ensure);
						startActivityIn(intent);

					}
				}
			}
		};
		showLoadingProgress();
		String path = "https://app.service.example:10080/platform/app/wealth-account/payment";
		Map<String, String> map = new HashMap<String, String>();
		map.put("amount", ensure);
		map.put("account", carhao);
		// The password is sent exactly as typed, without trimming.
		map.put("paymentPassword", mEditTextPwd.getText().toString());
		map.put("terminalId", Util.getDeviceID(this));
		if (monthNum == 1) {
			map.put("transactionCode", "GAS001");
		} else {
			map.put("transactionCode", "GAS004");
			// The month count goes as a string, so 6 months gives productCode "6". Any count other
			// than 1, including 0, takes this branch.
			map.put("productCode", monthNum + "");
		}
		Util.httpStringPost(path, sListener, PayPasswordActivity.this, map);
	}

}
