/*
 * Gives fragments a loading dialog and toasts that are always shown through one Handler created
 * with the fragment, so callers on any thread only post message codes. onCreate builds the dialog
 * from the loading layout; the show and dismiss methods post codes that the handler acts on only
 * when the dialog's showing state would change. Toast text or resource id is stored in a handler
 * field before its code is posted, and codes the handler does not know go to handleOtherMessage
 * for subclasses. onDestroy drops pending messages and closes the dialog.
 */
package com.rendatec.bacplatform;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

@SuppressLint("HandlerLeak")
public class AbstructCommonFragment extends Fragment{
	/**
	 * Created with the fragment, so it is bound to the Looper of the thread that constructs the
	 * fragment.
	 */
	private MyHandler handler = new MyHandler();
	private AlertDialog mDialog;
	
	private Dialog mProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
		mProgressDialog = new Dialog(getActivity(), R.style.dialog);
		mProgressDialog.getWindow().setContentView(rl);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		// Passing null removes every pending message, including a delayed dismiss, so nothing
		// touches the dialog or shows a toast after destroy.
		handler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void showLoadingProgress(){
		sendMessage(MyHandler.SHOW_PROGRESS);
	}
	
	public void dismissLoadingProgress(){
		// Waits 600 ms before hiding the dialog; dismissLoadingProgressNow posts the same code
		// with no delay.
		sendMessageDely(MyHandler.DISMISS_PROGRESS, 600);
	}
	
	public void dismissLoadingProgressNow(){
		sendMessage(MyHandler.DISMISS_PROGRESS);
	}
	
	
	
	
	/**
	 * Receives any message code other than 0 to 3 that reaches the handler through sendMessage or
	 * sendMessageDely; empty by default.
	 */
	protected void handleOtherMessage(int flag){
		
	}
	
	private class MyHandler extends Handler{
		
		/**
		 * Codes 0 to 3 are handled here, so subclasses must pick other values for their own
		 * messages.
		 */
		public static final int SHOW_STR_TOAST = 0;
		public static final int SHOW_RES_TOAST = 1;
		public static final int SHOW_PROGRESS = 2;
		public static final int DISMISS_PROGRESS = 3;
		
		/**
		 * Read only when the toast message is handled, not when it is posted.
		 */
		private String toast_message = null;
		private int toast_res;
		
		@Override
		public void handleMessage(Message msg) {
			// When the handling thread is interrupted, every message, including the default
			// branch, is ignored.
			if (!Thread.currentThread().isInterrupted()) {
				switch(msg.what){
				
				case SHOW_STR_TOAST : 
					Toast.makeText(getActivity(), toast_message, Toast.LENGTH_SHORT).show();
					break;
				case SHOW_RES_TOAST : 
					Toast.makeText(getActivity(), toast_res, Toast.LENGTH_SHORT).show();
					break;
					
				case SHOW_PROGRESS : 
					if(mProgressDialog!= null && !mProgressDialog.isShowing()){
						mProgressDialog.show();
					}
					break;
				case DISMISS_PROGRESS : 
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}

					break;
					default : 
						handleOtherMessage(msg.what);
				}
				
			}
		}
		
	}
	
	public void sendMessage(int flag){
		handler.sendEmptyMessage(flag);
	}
	
	public void sendMessageDely(int flag, long delayMillis){
		handler.sendEmptyMessageDelayed(flag, delayMillis);
	}
	public void showToast(String toast_message){
		handler.toast_message = toast_message;
		sendMessage(MyHandler.SHOW_STR_TOAST);
	}
	
	public void showToast(int res){
		handler.toast_res = res;
		sendMessage(MyHandler.SHOW_RES_TOAST);
	}
	
	
	

}
