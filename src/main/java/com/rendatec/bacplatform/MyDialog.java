/*
 * A dialog that collects a free-text report about a gas station and posts it with the station id
 * from GasInformationActivity.location. OK sends and closes only when text was entered; cancel
 * closes without sending. The context passed to either constructor must be a
 * GasInformationActivity, because feedback casts it to that type and passes it as the request's
 * error listener.
 */
package com.rendatec.bacplatform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rendatec.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class MyDialog extends Dialog implements View.OnClickListener ,Response.ErrorListener{
	//这就是自定义Dialog类
	private Button btn_ok;
	private Button btn_cancle;
	private EditText error_suggest;
	/**
	 * Kept only for the cast in feedback, which makes that activity the error listener for the
	 * post.
	 */
	Context context;
	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.errordialog);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
		btn_ok=(Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		error_suggest=(EditText)findViewById(R.id.error_suggest);
	}
	
	//*****************************************反馈bac意见*****************************************
	public boolean feedback() {
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String respJson) {
				// A successful reply is only logged; the user sees nothing, and the dialog has
				// usually closed already.
				Log.i("TAG----success", respJson);
			}
		};
		//**** 输入框为空时不提交
		if(error_suggest.getText().toString().length()==0){
			// Returns false for empty text so onClick keeps the dialog open; true means a request
			// was sent, not that it succeeded.
			return false;
		}
		else{
			String path = "https://app.mobile-platform.example:10080/bac/app/gas-station/feedback";
			Map<String, String> map = new HashMap<String, String>();
			// Appending to "" turns the id into a string; a null location here throws before
			// anything is sent.
			map.put("id", 	GasInformationActivity.location.getId()+"");
			map.put("content",error_suggest.getText().toString());
			Util.httpStringPost(path, responseListener, (GasInformationActivity)context, map);
		}
		return true;
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The second emptiness check repeats the one inside feedback, so the dialog closes exactly
		// when a request was sent.
		case R.id.btn_ok:
			//发送错误信息
			 if(feedback()&&error_suggest.getText().toString().length()!=0){	
				 this.dismiss(); 
			 }
			break;

		case R.id.btn_cancle:
			this.dismiss();
			break;
		}
	}
	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
