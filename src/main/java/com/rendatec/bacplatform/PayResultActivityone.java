/*
 * Shows the payment result. onCreate reads the charged amount ("actual") and the total from intent
 * extras, and init formats each into its own string resource. The OK button returns to
 * MainActivity.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class PayResultActivityone extends BaseActivity {
	private TextView mTextView1;
	private TextView mTextView2;

	private Intent mIntent;
	private String mTotal, mActual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result_one);
		mIntent = getIntent();
		mTotal = mIntent.getStringExtra("total");
		mActual = mIntent.getStringExtra("actual");
		Log.i(getClass().getName() + "-----------",
				"param:[ total: " + mTotal + ", actual:" + mActual + "]");
	}

	@Override
	public void init() {
		mTextView1 = (TextView) findViewById(R.id.textView2);
		mTextView2 = (TextView) findViewById(R.id.textView4);
		// String.format fills each resource pattern with its extra. "actual" goes in the first
		// text view and "total" in the second.
		String info1 = String.format(getString(R.string.recharge_result_01),
				mActual);
		String info2 = String.format(getString(R.string.recharge_result_02),
				mTotal);

		mTextView1.setText(info1);
		mTextView2.setText(info2);
		findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayResultActivityone.this,
						MainActivity.class);
				// With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
				// including this payment flow, are finished instead of a new copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

}
