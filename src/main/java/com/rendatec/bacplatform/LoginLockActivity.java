/*
 * Unlocks the app with the stored gesture. A pattern that checkPattern accepts opens MainActivity
 * and closes this screen. A wrong one only switches the view to its error display, with no limit
 * on attempts.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rendatec.utils.LockPatternUtils;
import com.rendatec.utils.LockPatternView;

import java.util.List;

/**
 * 手势密码登录页面
 * 
 */
public class LoginLockActivity extends BaseActivity {
	private LockPatternView lockPatternView;
	private LockPatternUtils lockPatternUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_lock);

		findViewById(R.id.lockOK_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// lockPatternUtils is created in init, so init must have run before this
						// button is pressed; the stored gesture is cleared and LoginActivity opens
						// without finishing this screen.
						lockPatternUtils.clearLock();
						// 清除手势后进入登录页面
						Intent toLogin = new Intent(LoginLockActivity.this,
								LoginActivity.class);
						startActivityIn(toLogin);
					}
				});
	}

	@Override
	public void init() {
		lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock_login);
		lockPatternUtils = new LockPatternUtils(this);

		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// checkPattern 返回 1 表示手势匹配
				int result = lockPatternUtils.checkPattern(pattern);

				if (result != 1) {
					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				} else {// 验证成功
					Intent i = new Intent(LoginLockActivity.this,
							MainActivity.class);
					startActivityIn(i);
					finish();
				}
			}

			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternCleared() {

			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}
		});
	}
}
