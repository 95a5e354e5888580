/*
 * Password-management screen. It reads whether a gesture pattern is stored through
 * LockPatternUtils, sets the switch image to match, and shows the modify-gesture row only when a
 * pattern exists. It enables the two pay-password rows, or disables them and greys them out,
 * according to Config.UserGeneralInfo.wealthAccountBanding. onClick sends each row either to its
 * own password screen or to LockActivity with an "action" extra chosen from gestureIsSet. init
 * uses views looked up in onCreate, so it has to run after them.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rendatec.utils.Config;
import com.rendatec.utils.LockPatternUtils;

public class PersonalPwdManagerActivity extends BaseActivity implements View.OnClickListener{
	
	RelativeLayout rl_modify_gesture = null;
	RelativeLayout rl_back_paypwd = null;
	RelativeLayout rl_edit_loginpwd = null;
	RelativeLayout rl_edit_paypwd = null;
	private ImageView mIsGestureView;
	
	private LockPatternUtils lockPatternUtils;
	/**
	 * Set by init from the stored pattern and read by onClick, so it reflects the pattern as it
	 * was the last time init ran.
	 */
	private boolean gestureIsSet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_password);
		findViewById(R.id.title_left).setOnClickListener(this);
		rl_modify_gesture = (RelativeLayout) findViewById(R.id.modify_guesture);
		mIsGestureView = (ImageView) findViewById(R.id.go_edit);
	}

	@Override
	public void init() {
		lockPatternUtils = new LockPatternUtils(this);
		// With a stored pattern the switch shows on and the modify row becomes visible. Otherwise
		// the switch shows off and the row is GONE, so it takes no space and cannot be clicked.
		if (lockPatternUtils.getLockPaternString() != "" && lockPatternUtils.getLockPaternString() != null) {
			gestureIsSet = true;
			mIsGestureView.setImageResource(R.drawable.recharge_switch_on);
			rl_modify_gesture.setVisibility(View.VISIBLE);
		}
		else {
			gestureIsSet = false;
			rl_modify_gesture.setVisibility(View.GONE);
			mIsGestureView.setImageResource(R.drawable.recharge_switch_off);
		}
		rl_edit_loginpwd = (RelativeLayout) findViewById(R.id.edit_loginpwd);
		rl_edit_loginpwd.setOnClickListener(this);
		rl_back_paypwd = (RelativeLayout) findViewById(R.id.back_paypwd);
		rl_back_paypwd.setOnClickListener(this);
		rl_edit_paypwd = (RelativeLayout) findViewById(R.id.edit_paypwd);
		rl_edit_paypwd.setOnClickListener(this);
		// This is the same view as rl_modify_gesture, so its clicks also reach onClick.
		findViewById(R.id.modify_guesture).setOnClickListener(this);
		findViewById(R.id.edit_handpwd).setOnClickListener(this);
		// The pay-password rows only accept clicks when the account is bound. When it is not, they
		// are disabled and given a fixed opaque background instead of a transparent one.
		if (Config.UserGeneralInfo.wealthAccountBanding) {
			rl_back_paypwd.setEnabled(true);
			rl_back_paypwd.setBackgroundColor(Color.TRANSPARENT);
			rl_edit_paypwd.setEnabled(true);
			rl_edit_paypwd.setBackgroundColor(Color.TRANSPARENT);
		}else {
			rl_back_paypwd.setEnabled(false);
			rl_back_paypwd.setBackgroundColor(0xFFD3D3D3);
			rl_edit_paypwd.setEnabled(false);
			rl_edit_paypwd.setBackgroundColor(0xFFD3D3D3);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finishActivityOut();
			break;
		case R.id.edit_loginpwd://修改登录密码
			Intent intentToEditLoginPwd = new Intent(PersonalPwdManagerActivity.this, EditLoginPwdActivity.class);
			startActivity(intentToEditLoginPwd);
			break;
		case R.id.edit_handpwd://开启／关闭手势密码
			Intent intentReset = new Intent(this, LockActivity.class);
			// The extra selects LockActivity's mode. If a pattern exists, this row turns it off;
			// if not, it starts setting one.
			if (gestureIsSet == true) {
				intentReset.putExtra("action","close_gesture");//action (set_gesture:设置手势密码   close_gesture:关闭手势密码   modify_gesture:修改手势密码)
			}
			else {
				intentReset.putExtra("action","set_gesture");//action (set_gesture:设置手势密码   close_gesture:关闭手势密码   modify_gesture:修改手势密码)
			}
			startActivityIn(intentReset);
			break;
		case R.id.modify_guesture://修改手势密码
			Intent intentModify = new Intent(this, LockActivity.class);
			// When gestureIsSet is false, no action extra is added. In that case init has already
			// hidden this row.
			if (gestureIsSet == true) {
				intentModify.putExtra("action","modify_gesture");//action (set_gesture:设置手势密码   close_gesture:关闭手势密码   modify_gesture:修改手势密码)
			}
			startActivityIn(intentModify);
			break;
		case R.id.edit_paypwd://修改支付密码
			Intent intentToEditPayPwd = new Intent(PersonalPwdManagerActivity.this, EditPayPwdActivity.class);
			startActivity(intentToEditPayPwd);
			break;	
		case R.id.back_paypwd://忘记密码
			Intent intentToPayPwd = new Intent(PersonalPwdManagerActivity.this, PayPwdActivity.class);
			startActivity(intentToPayPwd);
			break;	
		default:
			break;
		}
		
	}
	
	
}
