/*
 * Shows the user's personal center: each row opens a profile, wallet, coupon, bills or password
 * screen, plus a logout row and a "more" popup in the title bar. Whenever the fragment is shown
 * again, getCurrentuser fetches the signed-in user; its success handler sets mIsLogin, stores the
 * Principal in Config.UserGeneralInfo and fills the account and email views. onClick checks
 * mIsLogin first and hands every tap to MainActivity's error handler until that fetch has
 * succeeded. logout undoes that state only in its success handler, so initView must already have
 * bound the views and lockPatternUtils before either request returns.
 */
package com.rendatec.bacplatform;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.javabeans.Principal;
import com.rendatec.utils.Config;
import com.rendatec.utils.LockPatternUtils;
import com.rendatec.utils.Storage;
import com.rendatec.utils.Util;
import com.google.gson.Gson;

public class FragmentPersonal extends BaseFragment implements View.OnClickListener {

	/**
	 * Built anew each time the "more" menu opens; the popup's touch listener sets it back to null
	 * when it dismisses it.
	 */
	private PopupWindow mPopupWindow;

	private TextView mTVaccount, mTVEmail;
	private LinearLayout mLogoutLay;
	/**
	 * Becomes true only in getCurrentuser's success handler and false again in logout's success
	 * handler.
	 */
	private boolean mIsLogin = false;
    private LockPatternUtils lockPatternUtils;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_center, null);
		initView(view);
		return view;
	}

	/**
	 * Binds every row to this fragment's onClick and keeps the account text, email text and logout
	 * row so the response handlers can update them later.
	 */
	@SuppressLint("CutPasteId")
	public void initView(View view) {

		RelativeLayout persoanlAccount = (RelativeLayout) view
				.findViewById(R.id.ly_account);
		persoanlAccount.setOnClickListener(this);
		
		RelativeLayout persoanlWallet = (RelativeLayout) view
				.findViewById(R.id.ly_my_wallet);
		persoanlWallet.setOnClickListener(this);
		
		RelativeLayout persoanlCoupon = (RelativeLayout) view
				.findViewById(R.id.ly_my_coupon);
		persoanlCoupon.setOnClickListener(this);
		
		RelativeLayout persoanlBills = (RelativeLayout) view
				.findViewById(R.id.ly_my_bills);
		persoanlBills.setOnClickListener(this);
		
		RelativeLayout persoanlPwd = (RelativeLayout) view
				.findViewById(R.id.ly_my_pwd);
		persoanlPwd.setOnClickListener(this);
		
		LinearLayout persoanlLogout = (LinearLayout) view
				.findViewById(R.id.ly_logout);
		persoanlLogout.setOnClickListener(this);
		
		View titleView = view.findViewById(R.id.title_bar);
		View moreLay = titleView.findViewById(R.id.lay_more);
		moreLay.setOnClickListener(this);
		
		mTVaccount = (TextView) view.findViewById(R.id.tv_userid);
		mTVEmail = (TextView) view.findViewById(R.id.tv_user_email);
		mLogoutLay = persoanlLogout;

        // Needs getActivity(), so initView has to run while the fragment is attached.
        lockPatternUtils = new LockPatternUtils(getActivity());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i("FragmentPersonal----", "hidden: "+hidden);
		// Called only when the hidden state changes, so user data is refetched each time the
		// fragment is switched back into view.
		if (!hidden) {
			getCurrentuser();
		}
	}

	@Override
	public void onClick(View v) {
		// Any tap, including logout and the "more" menu, is refused until the user fetch has
		// succeeded.
		if (!mIsLogin) {
			((MainActivity)getActivity()).hanlderAutorError();
			return;
		}
		switch (v.getId()) {
		case R.id.ly_account:
			Intent intentToPersonal = new Intent(getActivity(),
					PersonalProfileActivity.class);
			startActivityIn(intentToPersonal);
			break;
		case R.id.ly_my_wallet:
			// Users with a bound wealth account go to the wallet; everyone else goes to
			// FindPickActivity.
			if (Config.UserGeneralInfo.wealthAccountBanding == true) {
				Intent intentToMyWallet = new Intent(getActivity(),
						MyWalletActivity.class);
				startActivityIn(intentToMyWallet);
			} else {
				Intent intentToFindPink = new Intent(getActivity(),
						FindPickActivity.class);
				startActivityIn(intentToFindPink);
			}
			break;
		case R.id.ly_my_coupon:
			Intent intentToCoupon = new Intent(getActivity(),
					PersonalCouponActivity.class);
			startActivityIn(intentToCoupon);
			break;
		case R.id.ly_my_bills:
			Intent intentToBills = new Intent(getActivity(),
					BillActivity.class);
			startActivityIn(intentToBills);
		    break;
		case R.id.ly_my_pwd:
			Intent intentToMypwd = new Intent(getActivity(),
					PersonalPwdManagerActivity.class);
			startActivityIn(intentToMypwd);
			break;
		case R.id.ly_logout:
			logout();
			break;
		case R.id.lay_more:
			// The "more" button toggles: a second tap dismisses the open popup instead of building
			// another.
			if (mPopupWindow != null && mPopupWindow.isShowing()){
			    mPopupWindow.dismiss();
		        
			} else {
				initmPopupWindowView();
				// The x offset of -70 shifts the popup left of the button it drops from.
				mPopupWindow.showAsDropDown(v, -70, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the "more" menu and wires its call and about entries; the caller shows it.
	 */
	private void initmPopupWindowView() {

		View customView = getLayoutInflater(getArguments()).inflate(
				R.layout.more, null);
		mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A background drawable together with focusable lets touches outside the popup and the
		// back key dismiss it.
		mPopupWindow.setFocusable(true);

		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches that reach the popup's root dismiss it; returning false leaves the event
				// unconsumed.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});

		RelativeLayout call_us = (RelativeLayout) customView
				.findViewById(R.id.call_us);
		call_us.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String number = "4001234567";

				Intent intent = new Intent();
				// ACTION_CALL places the call directly rather than opening the dialer.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + number));
				startActivity(intent);
				mPopupWindow.dismiss();
			}
		});

		RelativeLayout about_us = (RelativeLayout) customView
				.findViewById(R.id.about_us);
		about_us.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intentToAgree = new Intent(getActivity(),
						BacAgreementWebActivity.class);
				intentToAgree.putExtra("urltype", "about_us");
				startActivityIn(intentToAgree);

				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Shows progress and sends the logout GET; local state is reset only in the success listener.
	 */
	public void logout() {
		Response.Listener<String> sListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissLoadingProgressNow();
				Log.i("TAG----success", response);
				
				Storage.deleteStringForKey(getActivity(), Config.USER_PWD_KEY);  // 清空临时密码
				// Logs whether the password key still exists after deletion, for comparison with
				// the log line written before the request.
				Log.i(this.getClass().getName(), "pwd2-------"+(Storage.getString(getActivity(),Config.USER_PWD_KEY) != null));
				mIsLogin = false;
				// Clears the account text, puts back the placeholder email, hides the logout row
				// and clears the lock pattern before going home.
				mTVaccount.setText("");
				mTVEmail.setText(R.string.personal_user_email_test);
				mLogoutLay.setVisibility(View.GONE);
				lockPatternUtils.clearLock();
                ((MainActivity)getActivity()).goHome();
			}
		};
		showLoadingProgress();
		Log.i(this.getClass().getName(), "pwd1-------"+(Storage.getString(getActivity(),Config.USER_PWD_KEY) != null));
		String path = "https://app.service.example:10080/svc/app/logout";
		Util.httpRequestToGet(path, sListener, this);
	}

	/**
	 * Fetches the current user and, on success, marks the fragment logged in and fills the profile
	 * views from the JSON Principal.
	 */
	public void getCurrentuser() {
		Response.Listener<String> sListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				// Closes both the fragment's loading indicator and Util's shared progress dialog.
				Util.dismissProgressDialog();
				mIsLogin = true;
				Log.i("FragmentPersonal----success", response);
				Gson gson = new Gson();
				Principal pal = gson.fromJson(response, Principal.class);
				Config.UserGeneralInfo.setUserInfo(pal);
				// Only an empty phone string is skipped, so the previous text stays; a null phone
				// passes this check.
				if (!"".equals(pal.getPhone()))
					mTVaccount.setText(pal.getPhone());
				
				// Email must be non-null and non-empty; otherwise the placeholder email text
				// stays.
				if (pal.getEmail() != null && !"".equals(pal.getEmail())) {
					mTVEmail.setText(pal.getEmail());
				}					
				
				// The logout row is shown only after a successful fetch; logout hides it again.
				mLogoutLay.setVisibility(View.VISIBLE);
			}
		};
		showLoadingProgress();
		String path = "https://app.service.example:10080/svc/app/customer/getcurrentuser";
		Util.httpRequestToGet(path, sListener, this);
	}
}
