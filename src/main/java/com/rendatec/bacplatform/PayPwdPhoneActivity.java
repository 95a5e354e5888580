/*
 * Offers two ways forward in the payment-password reset: dialing the number shown in the hot-line
 * TextView, or moving on to NextPayPwdActivity to enter the verification code and new password.
 * init wires both buttons to onClick, which dispatches on view id.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PayPwdPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView hot_lineTextView;
	private String hot_lineString;
	private Button mBtn_phone;
	private Button mBtn_dial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypwd_phone);

	}

	@Override
	public void init() {
		hot_lineTextView = (TextView) findViewById(R.id.hot_line_num);
		mBtn_phone = (Button) findViewById(R.id.paypwd_next_call);
		mBtn_phone.setOnClickListener(this);
		mBtn_dial=(Button) findViewById(R.id.dail_hot_line);
		mBtn_dial.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dail_hot_line:
			DailHotLine();
			break;
		case R.id.paypwd_next_call:
			Intent intentToNextPayPwd=new Intent(this,NextPayPwdActivity.class);
			startActivity(intentToNextPayPwd);
			break;
		default:
			break;
		}
	}

	/**
	 * The number is read from the TextView at click time and trimmed into a tel: URI. ACTION_CALL
	 * places the call directly instead of opening the dialer, which Android allows only with the
	 * CALL_PHONE permission.
	 */
	private void DailHotLine() {

		hot_lineString = hot_lineTextView.getText().toString().trim();

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + hot_lineString));
		startActivity(intent);

	}

}
