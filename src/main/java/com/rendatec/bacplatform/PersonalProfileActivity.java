/*
 * Shows the signed-in user's phone number, identity number and register date. onCreate sets the
 * layout, finds the three text views and starts a GET request. Its callback parses the body into a
 * Principal and copies the three values into those views. init wires the back button and the
 * address and email rows to onClick, which finishes the page or opens the matching activity.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.javabeans.Principal;
import com.rendatec.utils.Util;
import com.google.gson.Gson;

/**
 * 个人信息页面activity
 */
public class PersonalProfileActivity extends BaseActivity implements OnClickListener {
	private TextView mPhoneTV;
	private TextView mIdentityTV;
	private TextView mRegisterTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_message);
		
		// The text views must be found before getCurrentuser, because its callback writes into
		// them.
		mPhoneTV = (TextView) findViewById(R.id.personal_phone_num);
		mIdentityTV = (TextView) findViewById(R.id.personal_identity_num);
		mRegisterTv = (TextView) findViewById(R.id.personal_register_date);
		// 请求对应的网络信息
		getCurrentuser();
	}

	@Override
	public void init() {
		RelativeLayout rl_personal_address;
		rl_personal_address = (RelativeLayout) findViewById(R.id.personal_address);
		rl_personal_address.setOnClickListener(this);
		RelativeLayout rl_personal_email;
		rl_personal_email = (RelativeLayout) findViewById(R.id.personal_email);
		rl_personal_email.setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finishActivityOut();
			break;
		case R.id.personal_address: // 跳到地址页面   
			Intent intentToAddressActivity = new Intent(this, AddressActivity.class);
			// Opened with plain startActivity, unlike the back action, which uses
			// finishActivityOut.
			startActivity(intentToAddressActivity);
			break;
		case R.id.personal_email: //  跳到e-mail页面
			Intent intentToEamilActivity = new Intent(this, EmailActivity.class);
			startActivity(intentToEamilActivity);
			break;

		default:
			break;
		}
	}

	public void getCurrentuser() {
		Response.Listener<String> listener = new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				// The indicator is hidden before parsing, as soon as any response arrives.
				dismissLoadingProgressNow();
				Log.i("TAG----success", response);
				Gson gson = new Gson();
				// Maps the JSON body onto Principal, whose getters supply the three displayed
				// values.
				Principal principal = gson.fromJson(response, Principal.class);
				mPhoneTV.setText(principal.getPhone());
				mIdentityTV.setText(principal.getIdCard());
				mRegisterTv.setText(principal.getRegisterDate());
			}
		};
		// Shown before the request; the response callback hides it.
		showLoadingProgress();
		String path = "https://app.service.example:10080/bac/app/customer/getcurrentuser";
		Util.httpRequestToGet(path, listener, this);
	}
}
