/*
 * Drives a gesture-lock screen in one of three modes, chosen by the "action" intent extra. In
 * set_gesture mode the user draws a pattern twice, and it is saved when both draws match. In
 * modify_gesture mode the old pattern is checked and the next draw is saved. In close_gesture mode
 * the old pattern is checked and the stored lock is cleared. onCreate only sets the title and tip
 * for the mode, while the listener attached in init holds the logic and keeps its progress in
 * instance fields; five wrong checks clear the lock and route the user through goToLoginDialog.
 */
package com.rendatec.bacplatform;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.rendatec.utils.LockPatternUtils;
import com.rendatec.utils.LockPatternView;
import com.rendatec.utils.Util;

import java.util.List;

/**
 * 设置、修改和关闭手势密码
 * 
 */
public class LockActivity extends BaseActivity {

	private String mAction;
	private LockPatternUtils lockPatternUtils;
	private LockPatternView lockPatternView;
	/**
	 * Count of patterns drawn so far in set_gesture mode; at 0 the next draw is stored instead of
	 * compared. It is incremented after every draw, mismatches included, so a retry after a
	 * mismatch is compared with the first pattern again rather than starting over.
	 */
	private int firstSet = 0;
	/**
	 * First set_gesture draw in LockPatternUtils.patternToString form; each later draw is compared
	 * with it as a string.
	 */
	private String patternPwd;
	/**
	 * Checks remaining in modify and close modes. Starting at 5, wrong draws show 4, 3, 2 and 1,
	 * and the fifth wrong draw shows 0, clears the lock and opens the re-login dialog.
	 */
	private int mWrongCount = 5;
	/**
	 * Set once the old pattern is confirmed in modify_gesture mode; the next draw is then saved
	 * directly, with no second confirming draw.
	 */
	private boolean modify_second = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);

		findViewById(R.id.title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finishActivityOut();
					}
				});
		mAction = getIntent().getStringExtra("action");
		Log.i(getClass().getName() + "----action", mAction);
		// set_gesture keeps the layout's default texts; any other action value also changes
		// nothing here and is not handled by the pattern listener.
		if ("modify_gesture".equals(mAction)) {
			((TextView) findViewById(R.id.lock_title)).setText("修改手势密码");
			findViewById(R.id.lock_tip).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.lock_tip)).setText("请输入原手势");
		} else if ("close_gesture".equals(mAction)) {
			((TextView) findViewById(R.id.lock_title)).setText("验证手势密码");
			findViewById(R.id.lock_tip).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.lock_tip)).setText("请输入原手势");
		}
	}

	@Override
	public void init() {
		lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
		lockPatternUtils = new LockPatternUtils(this);
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			/**
			 * 根据 action 处理设置、修改或关闭手势
			 */
			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				if ("set_gesture".equals(mAction)) {
					if (firstSet == 0) {
						showToast("请再次滑动手势");
						patternPwd = LockPatternUtils
								.patternToString(pattern);
						lockPatternView.clearPattern();
					} else {
						// patternPwd is set by this point, because firstSet only moves past 0
						// after the first branch has stored it.
						if (patternPwd.equals(LockPatternUtils
								.patternToString(pattern))) {
							showToast("手势密码设置完成");
							// Disabling the view stops further draws from being handled during the
							// one-second delay before the screen closes.
							lockPatternView.setEnabled(false);
							lockPatternUtils.saveLockPattern(pattern);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									finish();
								}
							}, 1000);
						} else {
							showToast("手势不一致，请重新滑动手势");
							// The mismatched pattern stays in the error style for half a second
							// before it is cleared.
							lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									lockPatternView.clearPattern();
								}
							}, 500);
						}
					}
					firstSet++;
				} else if ("modify_gesture".equals(mAction)) {
					if (!modify_second) {
						// checkPattern 返回 1 表示手势匹配
						int result = lockPatternUtils.checkPattern(pattern);
						if (result != 1) {
							lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

							if (mWrongCount > 1) {
								mWrongCount--;
								((TextView) findViewById(R.id.lock_tip))
										.setTextColor(Color.RED);
								((TextView) findViewById(R.id.lock_tip))
										.setText("还可以输入" + mWrongCount + "次");
								new Handler().postDelayed(new Runnable() {
									public void run() {
										lockPatternView.clearPattern();
									}
								}, 500);
							} else {
								((TextView) findViewById(R.id.lock_tip))
										.setText("还可以输入" + 0 + "次");
								// Running out of checks removes the stored gesture, so the user
								// has to log in with a password and set a new gesture.
								lockPatternUtils.clearLock();
								goToLoginDialog(
										"提示",
										"请用口令重新登录，在个人中心重新设置手势密码");
							}
						} else {
							((TextView) findViewById(R.id.lock_tip))
									.setTextColor(Color.WHITE);
							((TextView) findViewById(R.id.lock_tip))
									.setText("输入新的手势");
							lockPatternView.clearPattern();
							modify_second = true;
						}
					} else {
						showToast("手势密码修改完成");
						lockPatternUtils.saveLockPattern(pattern);
						lockPatternView.setEnabled(false);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}
				} else if ("close_gesture".equals(mAction)) {
					// Unlike modify mode there is no second step: one correct draw removes the
					// lock and closes the screen.
					int result = lockPatternUtils.checkPattern(pattern);
					if (result != 1) {
						lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						if (mWrongCount > 1) {
							mWrongCount--;
							((TextView) findViewById(R.id.lock_tip))
									.setTextColor(Color.RED);
							((TextView) findViewById(R.id.lock_tip))
									.setText("还可以输入" + mWrongCount + "次");
							new Handler().postDelayed(new Runnable() {
								public void run() {
									lockPatternView.clearPattern();
								}
							}, 500);
						} else {
							((TextView) findViewById(R.id.lock_tip))
									.setText("还可以输入" + 0 + "次");
							lockPatternUtils.clearLock();
							goToLoginDialog("提示", "请用口令重新登录，在个人中心重新设置手势密码");
						}
					} else {
						lockPatternUtils.clearLock();
						showToast("手势密码已关闭");
						new Handler().postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}
				}
			}

			@Override
			public void onPatternStart() {

			}

			@Override
			public void onPatternCleared() {
				Log.i("lock cleared", "cleared locked!");
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}
		});
	}

	/**
	 * 弹出重新登录对话框
	 */
	public void goToLoginDialog(String title, String message) {
		// The dialog is shown before its window content is replaced, because the dialog installs
		// its own content when first shown and that would overwrite an earlier setContentView. The
		// window is then sized to 80% of the width from Util.getWidth and as tall as its content.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Custom_dialog);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		LayoutInflater li = LayoutInflater.from(this);
		View alertView = li.inflate(R.layout.dialog_alert, null);
		TextView tv_title = (TextView) alertView.findViewById(R.id.tv_title);
		tv_title.setText(title);
		TextView tv_message = (TextView) alertView
				.findViewById(R.id.tv_message);
		tv_message.setText(message);
		alertView.findViewById(R.id.ly_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i(getClass().getName(), "重新登录重置手势密码");
						Intent toLogin = new Intent(LockActivity.this,
								LoginActivity.class);
						// CLEAR_TOP removes activities above an existing LoginActivity in the task
						// instead of stacking another one.
						toLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(toLogin);
						alertDialog.dismiss();
						BacApplication.getInstance().exit(); // 退出程序
						finish();
					}
				});
		window.setContentView(alertView);
		window.setLayout((int) (Util.getWidth(getApplicationContext()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
