/*
 * Fragment counterpart of BaseActivity: Volley errors close the loading dialog at once and are
 * passed to VolleyErrorHelper together with the host activity. The hanlder callbacks here only log
 * and show nothing. Transitions and the login redirect act on the host activity, so the fragment
 * must be attached when they run.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rendatec.http.VolleyErrorHelper;

public abstract class BaseFragment extends AbstructCommonFragment implements Response.ErrorListener, VolleyErrorHelper.CommenErrorHandler{
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		dismissLoadingProgressNow();
		// Hands the helper the host activity rather than this fragment.
		VolleyErrorHelper.handleServerError(error,getActivity());
	}
	
	public void startActivityIn(Intent intent){
		startActivity(intent);
		// getActivity returns null once the fragment is detached, so this and the methods below
		// require an attached fragment.
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	public void finishActivityOut(){
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	@Override
	public void hanlderTimeoutError() {
		Log.e(getClass().getName(), "hanlderTimeoutError");
	}
	
	@Override
	public void hanlderErrorShowMessage(String string) {
		Log.e(getClass().getName(), "hanlderErrorShowMessage "+string);
	}
	
	@Override
	public void hanlderAutorError() {
		Log.e(getClass().getName(), "hanlderAutorError");
	}
	
	@Override
	public void hanlderUnknowError() {
		Log.e(getClass().getName(), "hanlderUnknowError");
	}
	
	
	@Override
	public void hanlderNetworkError() {
		Log.e(getClass().getName(), "hanlderNetworkError");
	}
	
	public void goToLogin(){
		Intent intent = new Intent(getActivity(),LoginActivity.class);
		startActivity(intent);
		// Unlike BaseActivity.goToLogin, this also finishes the host activity with the slide-out
		// animation.
		finishActivityOut();
	}
}
