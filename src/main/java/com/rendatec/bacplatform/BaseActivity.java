/*
 * Base for the app's activities: it registers each instance with BacApplication, calls the
 * subclass's init on every onStart and gives slide transitions for opening and closing screens.
 * Volley errors close the loading dialog at once and go to VolleyErrorHelper with this activity as
 * the handler, which calls back one of the hanlder methods to show a toast, an alert dialog or the
 * login screen.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rendatec.http.VolleyErrorHelper;

public abstract class BaseActivity extends AbstructCommonActivity implements Response.ErrorListener, VolleyErrorHelper.CommenErrorHandler{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BacApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so subclass init code must be safe to repeat.
		init();
	}
	
	@Override
	protected void onDestroy() {
		Log.i(getClass().getName(), "---destroy");
		super.onDestroy();
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// Uses the immediate dismiss, not the 600 ms delayed one, so an error never leaves the
		// dialog up.
		dismissLoadingProgressNow();
		VolleyErrorHelper.handleServerError(error,this);
	}
	
	public void startActivityIn(Intent intent){
		startActivity(intent);
		// The animation call must come after startActivity or finish to apply to that transition.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	public void finishActivityOut(){
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	@Override
	public void hanlderTimeoutError() {
		Log.e(getClass().getName(), "hanlderTimeoutError");
		showToast("连接超时,请稍后重试");
	}
	
	@Override
	public void hanlderErrorShowMessage(String string) {
		Log.e(getClass().getName(), "hanlderErrorShowMessage "+string);
		showAlertDialog("提示", string);
	}
	
	@Override
	public void hanlderAutorError() {
		Log.e(getClass().getName(), "hanlderAutorError");
		// Opens the login screen without finishing this activity, so it stays on the back stack.
		goToLogin();
	}
	
	@Override
	public void hanlderUnknowError() {
		Log.e(getClass().getName(), "hanlderUnknowError");
		showToast("未知异常，请稍后重试");
	}
	
	
	@Override
	public void hanlderNetworkError() {
		Log.e(getClass().getName(), "hanlderNetworkError");
		showToast("网络异常");
	}
	
	public abstract void init();
	
	public void goToLogin(){
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}
}
