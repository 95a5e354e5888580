/*
 * Lets the user submit a new email address. ChangeEmail trims the input, rejects an empty value
 * with a toast, and otherwise shows a loading indicator and posts the address. A successful
 * response dismisses the indicator, shows a toast and broadcasts MainActivity.UPDATE_ACTION; this
 * screen stays open.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.rendatec.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class EmailActivity extends BaseActivity implements View.OnClickListener{

	private EditText newemailEditText;
	private Button confirmEmailButton;
	private String new_emailString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_address);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void init() {
		newemailEditText=(EditText) findViewById(R.id.new_emailaddress);
		confirmEmailButton=(Button) findViewById(R.id.confirm_new_emailaddress);
		confirmEmailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangeEmail();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finishActivityOut();
			break;
		default:
			break;
		}
	}

	public void ChangeEmail(){
		// Unlike the payment-password screen, this listener does not close the activity; the
		// broadcast is how the change is announced.
		Response.Listener<String> sl=new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("TAG--success", response);
				showToast("修改成功");
				Intent intent=new Intent(MainActivity.UPDATE_ACTION);
				sendBroadcast(intent);	
			}
		};
		new_emailString=newemailEditText.getText().toString().trim();
		// A value of only spaces trims to empty and gets the prompt toast with no request sent.
		if (new_emailString.length()<=0) {
			showToast(R.string.input_new_emailaddress);
		}else {
			showLoadingProgress();
			String path="https://app.server.example:10080/bac/app/security/change-email";
			Map<String, String> map=new HashMap<String, String>();
			map.put("email", new_emailString);
			Util.httpStringPost(path, sl, this, map);
		}
	}

}
