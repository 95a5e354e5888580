/*
 * Gives screens a shared loading dialog, toasts and a one-button alert dialog. Every toast and
 * loading request is sent as a message to one handler and carried out when that message runs. The
 * handler is created during construction, so its messages run on the thread that built the
 * activity. The loading dialog is built in onCreate, so the loading calls only show it once
 * onCreate has run. Message codes 0 to 3 are handled here, and any other code goes to
 * handleOtherMessage, which subclasses can override.
 */
package com.rendatec.bacplatform;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatec.utils.Util;

/**
 * 页面公共部分：加载框、Toast 和提示对话框（与 AbstructCommonFragment 相同）
 */
@SuppressLint("HandlerLeak")
public class AbstructCommonActivity extends FragmentActivity {
	/**
	 * Created with the activity on the thread that constructs it, and its looper. All dialog and
	 * toast work posted through it runs there.
	 */
	private MyHandler handler = new MyHandler();

	/**
	 * Stays null until onCreate builds it, which is why each use checks for null first.
	 */
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated with no parent, because its window becomes its parent when setContentView runs
		// on the next lines.
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.loading, null);
		mProgressDialog = new Dialog(this, R.style.dialog);
		mProgressDialog.getWindow().setContentView(rl);
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages first, including a delayed dismiss, so no queued show or toast
		// can run against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void showLoadingProgress() {
		sendMessage(MyHandler.SHOW_PROGRESS);
	}

	public void dismissLoadingProgress() {
		// Hides the dialog 600 ms later. A showLoadingProgress call made inside those 600 ms does
		// not cancel the pending dismiss, so the dialog still closes.
		sendMessageDely(MyHandler.DISMISS_PROGRESS, 600);
	}

	public void dismissLoadingProgressNow() {
		sendMessage(MyHandler.DISMISS_PROGRESS);
	}

	/**
	 * Receives every message code other than 0 to 3, on the handler's thread. Subclasses pick
	 * their own codes and send them with sendMessage.
	 */
	protected void handleOtherMessage(int flag) {

	}

	private class MyHandler extends Handler {

		public static final int SHOW_STR_TOAST = 0;
		public static final int SHOW_RES_TOAST = 1;
		public static final int SHOW_PROGRESS = 2;
		public static final int DISMISS_PROGRESS = 3;

		/**
		 * Read only when the queued message runs. If showToast is called twice before the first
		 * message is handled, both toasts show the text stored last.
		 */
		private String toast_message = null;
		private int toast_res;

		@Override
		public void handleMessage(Message msg) {
			// A message that arrives while the handling thread is flagged as interrupted is
			// dropped without any action.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {

				case SHOW_STR_TOAST:
					Toast.makeText(AbstructCommonActivity.this, toast_message, Toast.LENGTH_SHORT).show();
					break;
				case SHOW_RES_TOAST:
					Toast.makeText(AbstructCommonActivity.this, toast_res, Toast.LENGTH_SHORT).show();
					break;

				case SHOW_PROGRESS:
					if (mProgressDialog != null && !mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
					break;
				case DISMISS_PROGRESS:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					break;
				default:
					handleOtherMessage(msg.what);
				}
			}
		}
	}

	public void sendMessage(int flag) {
		// Queues the code with no delay. Codes 0 to 3 trigger the built-in actions and any other
		// code reaches handleOtherMessage.
		handler.sendEmptyMessage(flag);
	}

	public void sendMessageDely(int flag, long delayMillis) {
		handler.sendEmptyMessageDelayed(flag, delayMillis);
	}

	public void showToast(String toast_message) {
		// The text goes on the handler before the message is sent, because the message itself
		// carries only the code.
		handler.toast_message = toast_message;
		sendMessage(MyHandler.SHOW_STR_TOAST);
	}

	public void showToast(int res) {
		handler.toast_res = res;
		sendMessage(MyHandler.SHOW_RES_TOAST);
	}

	/** 提示对话框，点确定关闭 */
	public void showAlertDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Custom_dialog);
		final AlertDialog alertDialog = builder.create();
		// The dialog is shown first and its window content is replaced after that. The custom
		// layout below therefore takes the place of the builder's own layout.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_message)).setText(message);
		view.findViewById(R.id.ly_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		window.setContentView(view);
		// The width is 80% of the value Util.getWidth returns, for example 864 for 1080, and the
		// height fits the content.
		window.setLayout((int) (Util.getWidth(getApplicationContext()) * 0.8),
				LayoutParams.WRAP_CONTENT);
	}
}
