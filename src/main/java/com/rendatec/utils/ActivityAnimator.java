/*
 * Applies paired slide transitions for moving forward and back; Android honors
 * overridePendingTransition only right after startActivity or finish.
 */
package com.rendatec.utils;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.rendatec.bacplatform.R;

@SuppressLint("NewApi")
public class ActivityAnimator {

	public void stackAnimation(Activity activity){
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	public void stackBackAnimation(Activity activity){
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
