/*
 * Shows the user's current postal address and lets them send a new one. init, which BaseActivity
 * runs on each onStart, finds the views, wires the confirm button and fetches the current user to
 * fill the address label. ChangePostAddress sends the trimmed input as the "address" form field;
 * on success it shows the new text, clears the input, shows a toast and broadcasts
 * MainActivity.UPDATE_ACTION. Both requests show the loading dialog first and hide it in their
 * success listeners, and the activity itself is passed to Util, which it can serve as a Volley
 * error listener through BaseActivity.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.javabeans.Principal;
import com.rendatec.utils.Util;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AddressActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText addressEditText;
	private Button confirmButton;
	private String addressString;
	private TextView mAddressTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_address);
		// Set here rather than in init because only the back button is handled by this activity's
		// onClick switch.
		findViewById(R.id.title_left).setOnClickListener(this);
		
	}
	
	@Override
	public void init(){
		
		addressEditText = (EditText)findViewById(R.id.new_postaddress);
		mAddressTV = (TextView) findViewById(R.id.tv_address);
		confirmButton = (Button)findViewById(R.id.confirm_new_postaddress);
		
		// The confirm button has its own listener, so it never reaches the activity's onClick.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangePostAddress();
			}
		});
		
		// Because init runs on every onStart, the address is fetched again each time the activity
		// returns to the foreground.
		getCurrentuser();
	}
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left:
			finishActivityOut();
			break;
		
		}
		
	}
	public void ChangePostAddress(){
		Response.Listener<String> sl = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("TAG----success",response);
				
				mAddressTV.setText(addressEditText.getText().toString());
				addressEditText.setText("");
				showToast("修改成功");
				Intent intent=new Intent(MainActivity.UPDATE_ACTION);
				sendBroadcast(intent);
			}
		};
		addressString = addressEditText.getText().toString().trim();
		// Empty or whitespace-only input only shows a prompt; no request is sent and no dialog is
		// shown.
		if(addressString.length()<=0){
			showToast(R.string.input_new_postaddress);
		}else{
			showLoadingProgress();
			
			String path = "https://app.platform.example:10080/bac/app/security/change-address";
			Map<String, String> map = new HashMap<String, String>();
			map.put("address", addressString);
			Util.httpStringPost(path,sl,this,map);
		}

	}
	

	public void getCurrentuser(){
		Response.Listener<String> sL = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("TAG----success",response);
				Gson gson = new Gson();
				Principal principal = gson.fromJson(response, Principal.class);
				// A null address keeps whatever the label already shows.
				if(principal.getAddress() != null){
					mAddressTV.setText(principal.getAddress());
				}
				
			}
		};
		showLoadingProgress();
		String path = "https://app.platform.example:10080/bac/app/customer/getcurrentuser";
		Util.httpRequestToGet(path, sL,this);
	}
	
}
