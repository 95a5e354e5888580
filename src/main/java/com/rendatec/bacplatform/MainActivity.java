/*
 * Runs the main screen: clicks on a bottom bar of four tabs either swap fragments in one container
 * with hide and show transactions or open other activities, and imageButtonChange marks the active
 * tab. A launch through ACTION_MAIN while a gesture pattern is saved goes to LoginLockActivity
 * instead. Otherwise onCreate tries an automatic login with the stored account and password. Its
 * reply sets mIsLogin, which gates the wallet and card tabs, and fills Config.UserGeneralInfo.
 * Request failures pass through onErrorResponse to VolleyErrorHelper and back into the hanlder
 * callbacks. A receiver for UPDATE_ACTION refreshes the visible personal fragment, and two back
 * presses within 1.5 seconds exit the app.
 */
package com.rendatec.bacplatform;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rendatec.http.VolleyErrorHelper;
import com.rendatec.javabeans.Principal;
import com.rendatec.utils.Config;
import com.rendatec.utils.LockPatternUtils;
import com.rendatec.utils.Storage;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener, Response.ErrorListener, VolleyErrorHelper.CommenErrorHandler {
	/**
	 * Created once in onCreate and kept for the activity's life; tab clicks hide and show these
	 * instances instead of replacing them, so each fragment keeps its state between switches.
	 */
	private Fragment fragmentHome, fragmentHall, fragmentPersonal;
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	private UpdateBroadCast mBroadCast;
	// 按钮图标更换
	private ImageView imageView1, imageView2, imageView3, imageView4;
	private TextView textView1, textView2, textView3, textView4;
	/**
	 * Gates the linearLayout2 and linearLayout4 tabs. It becomes true only through a successful
	 * autoLogin reply or an "islogin" extra in onNewIntent, and goHome resets it to false.
	 */
	private boolean mIsLogin = false;
	// 双击退出
	private long firstTime = 0;
	/**
	 * The receiver's filter and onReceive both match this exact string, so a sender must use this
	 * constant.
	 */
	public static final String UPDATE_ACTION = "update_personal_Action";// 当个人中心有变化的时候发送广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保存了手势密码时，启动后先进入手势登录
		if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && new LockPatternUtils(this).getLockPaternString().length() != 0) {
			// The check applies only to ACTION_MAIN launches, so intents with any other action
			// skip it; finish and return stop onCreate before any layout, fragment or receiver is
			// set up.
			startActivity(new Intent(this, LoginLockActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		// Registers this activity with the application singleton, whose exit() is what a second
		// back press calls.
		BacApplication.getInstance().addActivity(this);
		// 初始化
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView_card);
		textView1 = (TextView) findViewById(R.id.textview1);
		textView2 = (TextView) findViewById(R.id.textview2);
		textView3 = (TextView) findViewById(R.id.textview3);
		textView4 = (TextView) findViewById(R.id.textview_card);

		// 绑定按钮监听
		findViewById(R.id.linearLayout1).setOnClickListener(this);
		findViewById(R.id.linearLayout2).setOnClickListener(this);
		findViewById(R.id.linearLayout3).setOnClickListener(this);
		findViewById(R.id.linearLayout4).setOnClickListener(this);

		fragmentHome = new FragmentHome();
		fragmentHall = new FragmentHall();
		fragmentPersonal = new FragmentPersonal();

		// Only the home fragment is added at start; the personal fragment is added the first time
		// its tab is clicked.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_content, fragmentHome).hide(fragmentHall)
				.hide(fragmentPersonal).commit();
		//自动登陆 
		autoLogin();
		Log.i("MainActivity---", "onCreate--");
		// The field must be set first because registerBoradcastReceiver registers whatever
		// mBroadCast holds.
		mBroadCast=new UpdateBroadCast();
		registerBoradcastReceiver();
	}

	protected void onRestart() {
		super.onRestart();
		Log.i("MainActivity---", "onRestart--");
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passing mIsLogin as the default keeps the current state when the extra is absent, so a
		// new intent without it does not log the user out; the refresh below needs a true extra
		// and a visible personal fragment.
		mIsLogin = intent.getBooleanExtra("islogin", mIsLogin);
		// 从登录返回时刷新正在显示的个人中心
		if (intent.getBooleanExtra("islogin", false) && !fragmentPersonal.isHidden()) {
			((FragmentPersonal) fragmentPersonal).getCurrentuser();
		}
		Log.i("MainActivity---", "onNewIntent--");
	}
	public void goHome(){
		// Performs the same switch as the home tab in onClick. Only the add depends on the if;
		// show, commit, the reset of mIsLogin and the icon update always run, so later wallet and
		// card taps go to login.
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.hide(fragmentHall).hide(fragmentPersonal);
		// 看看该Fragment是否已被加入
		if (!fragmentHome.isAdded())
			trx.add(R.id.fragment_content, fragmentHome);
			trx.show(fragmentHome).commit();
			mIsLogin=false;
			imageButtonChange(1);
	}

	protected void onResume() {
		super.onResume();
		Log.i("MainActivity---", "onResume--");
	}

	protected void onStart() {
		super.onStart();
		Log.i("MainActivity---", "onStart--");
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver was never registered, as when onCreate
			// redirected to the gesture lock and returned early; the catch keeps that from
			// breaking teardown.
			unregisterReceiver(this.mBroadCast);
		} catch (Exception e) {
		}
		Log.i("MainActivity---", "onDestroy--");
	}

	@Override
	public void onClick(View v) {

		// A transaction is begun for every click, but only the home and personal branches commit
		// one; the other branches start activities.
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		switch (v.getId()) {
		case R.id.linearLayout1:// 首页
			trx.hide(fragmentHall).hide(fragmentPersonal);
			// 看看该Fragment是否已被加入
			if (!fragmentHome.isAdded())
				trx.add(R.id.fragment_content, fragmentHome);
			trx.show(fragmentHome).commit();
			imageButtonChange(1);
			break;
		case R.id.linearLayout2:// 卡包/我的钱袋
			// Without a login this goes to LoginActivity through hanlderAutorError; with one, the
			// wealthAccountBanding flag in Config.UserGeneralInfo chooses between MyWalletActivity
			// and FindPickActivity.
			if (!mIsLogin) {
				hanlderAutorError();
			} else {
				if (Config.UserGeneralInfo.wealthAccountBanding) {
					// 已经开通了我的钱袋
					Intent intentToMyWallet = new Intent(this,
							MyWalletActivity.class);
					startActivity(intentToMyWallet);
				} else {
					Intent intentToFindPink = new Intent(this,
							FindPickActivity.class);
					startActivity(intentToFindPink);
				}
			}
			break;
		case R.id.linearLayout4:// 卡包
			if (!mIsLogin) {
				hanlderAutorError();
			} else {
				Intent intent = new Intent();
				// Hands the card tab to whatever app handles the fixed web address through
				// ACTION_VIEW; the fragments and tab icons are left unchanged.
				intent.setAction(Intent.ACTION_VIEW);
				Uri url = Uri.parse("https://wechat.mobile-platform.example/wx/card/upload");
				intent.setData(url);
				startActivity(intent);
			}
			break;
		case R.id.linearLayout3:// 个人中心
			// The personal fragment is added on the first visit; later visits only show it.
			trx.hide(fragmentHome).hide(fragmentHall);
			if (!fragmentPersonal.isAdded())
				trx.add(R.id.fragment_content, fragmentPersonal);
			trx.show(fragmentPersonal).commit();
			imageButtonChange(3);
			break;
		default:
			break;
		}
	}

	public void autoLogin() {
		// Both stored values must be non-empty or no request is sent and mIsLogin stays as it was.
		String username = Storage.getString(getApplicationContext(),
				Config.USER_ACCOUNT_KEY);
		String pwd = Storage.getString(getApplicationContext(),
				Config.USER_PWD_KEY);
		if (username.length() != 0 && pwd.length() != 0) {
			Response.Listener<String> responseListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String respJson) {
					Util.dismissProgressDialog();
					//判断有没有出错
					HashMap<String, String> result = new Gson().fromJson(
							respJson,
							new TypeToken<HashMap<String, String>>() {
							}.getType());
					// A failure reply is a JSON object with a code key, and its msg is shown in a
					// dialog. Any other reply counts as success and is parsed again as a
					// Principal; a null parse result also takes the success branch.
					if (result != null && result.containsKey("code")) {
						//加载出错
						mIsLogin=false;
						hanlderErrorShowMessage(result.get("msg"));
					} else {
						//成功
						mIsLogin=true;
						Log.i("MainActivity----success", "succes++++"+ respJson);
						// 得到user信息
						Gson gson = new Gson();
						Principal principal = gson.fromJson(respJson,Principal.class);
						Config.UserGeneralInfo.setUserInfo(principal);
					}
				}
			};
			// The shared progress dialog is dismissed either in onResponse or in onErrorResponse.
			Util.showProgressDialog(this);
			String path = "https://app.mobile-platform.example:10080/bac/app/mobile_security_check";
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("password", pwd);
			map.put("gesture", "false");
			// Passing this as the error listener routes failures to onErrorResponse.
			Util.httpStringPost(path, responseListener, this, map);
		}
	}

	public void getCurrentuser() {
		// Refreshes Config.UserGeneralInfo without showing a progress dialog; any failure still
		// reaches onErrorResponse.
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String respJson) {
				Log.i("MainActivity--getCurrentuser----success",
						respJson);
				// 得到user信息
				Gson gson = new Gson();
				Principal principal = gson.fromJson(respJson, Principal.class);
				// 更新全局變量的 principal
				Config.UserGeneralInfo.setUserInfo(principal);
			}
		};

		String path = "https://app.mobile-platform.example:10080/bac/app/customer/getcurrentuser";
		Util.httpRequestToGet(path, responseListener, this);
	}

	// 图标变化
	private void imageButtonChange(int page) {
		// Every icon and label is reset to its off state first, so at most one tab is highlighted.
		// For example, page 3 turns only the personal icon and label red, and page 2 leaves all
		// four off.
		imageView1.setImageDrawable(getResources().getDrawable(
				R.drawable.home_icon_navbar_home_normal));
		imageView2.setImageDrawable(getResources().getDrawable(
				R.drawable.home_icon_navbar_businesshall_normal));
		imageView3.setImageDrawable(getResources().getDrawable(
				R.drawable.home_icon_navbar_my_normal));
		imageView4.setImageDrawable(getResources().getDrawable(
				R.drawable.home_gas_card_off));// 修改卡包的图标
		textView1.setTextColor(getResources().getColor(R.color.menu_bar_textgray));
		textView2.setTextColor(getResources().getColor(R.color.menu_bar_textgray));
		textView3.setTextColor(getResources().getColor(R.color.menu_bar_textgray));
		textView4.setTextColor(getResources().getColor(R.color.menu_bar_textgray));
		switch (page) {
		case 1:
			// 首页
			imageView1.setImageDrawable(getResources().getDrawable(
					R.drawable.home_icon_navbar_home_focus));
			textView1.setTextColor(getResources()
					.getColor(R.color.menu_bar_textred));
			break;
		case 2:
			// 商务大厅
			break;
		case 4:
			// 卡包
			imageView4.setImageDrawable(getResources().getDrawable(
					R.drawable.home_gas_card_on));
			textView4.setTextColor(getResources().getColor(
					R.color.menu_bar_textred));
			break;
		case 3:
			// 个人中心
			imageView3.setImageDrawable(getResources().getDrawable(
					R.drawable.home_icon_navbar_my_focus));
			textView3.setTextColor(getResources().getColor(
					R.color.menu_bar_textred));
			break;
		default:
			break;
		}
	}

	public void goToLogin() {
		// 直接跳到登陆页面让用户登陆
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
	}
	

	@Override
	public void hanlderTimeoutError() {
		Log.e("MainActivity----","hanlderTimeoutError");
	}

	@Override
	public void hanlderErrorShowMessage(String message) {
		Log.e("MainActivity----","hanlderErrorShowMessage "+message);
		// The dialog is shown before its window content is replaced, because an AlertDialog
		// installs its own layout when first shown and would overwrite a view set earlier.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Custom_dialog);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert,null);
		((TextView)view.findViewById(R.id.tv_title)).setText("提示");
		((TextView)view.findViewById(R.id.tv_message)).setText(message);
		view.findViewById(R.id.ly_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});

		window.setContentView(view);
		// The width is 80% of Util.getWidth cast to int, so a width of 1080 gives 864; the height
		// wraps the inflated layout.
		window.setLayout(
				(int) (Util.getWidth(getApplicationContext()) * 0.8),
				LayoutParams.WRAP_CONTENT);

	}
	

	@Override
	public void hanlderAutorError() {
		Log.e("MainActivity----","hanlderAutorError");
		// An authorization error sends the user straight to the login screen, which is also how
		// the gated tabs react when mIsLogin is false.
		goToLogin();

	}

	@Override
	public void hanlderUnknowError() {
		Log.e("MainActivity----","hanlderUnknowError");

	}

	@Override
	public void hanlderNetworkError() {
		Log.e("MainActivity----","hanlderNetworkError");
		// The toast uses the application context, so it doesn't depend on this activity still
		// being in front.
		Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		// The progress dialog is dismissed first, because the response listener that normally
		// dismisses it won't run. This activity is then passed as the CommenErrorHandler, so the
		// helper can call one of the hanlder methods above.
		Util.dismissProgressDialog();
		VolleyErrorHelper.handleServerError(error,this);
	}
	
	private class UpdateBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the action again even though the filter only admits UPDATE_ACTION. A hidden
			// personal fragment is not refreshed, so it shows older data until its next refresh.
			if (intent.getAction().equals(UPDATE_ACTION)){
				Log.i("UpdateBroadCast---","get broadcast to update");
				if(!fragmentPersonal.isHidden()){
					((FragmentPersonal)fragmentPersonal).getCurrentuser();
				}
			}
		}
		
	}
	public void registerBoradcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_ACTION);
		//注册广播        
		registerReceiver(mBroadCast, intentFilter);
		
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if(keyCode == KeyEvent.KEYCODE_BACK){
	        	// The first press always shows the toast, because firstTime starts at 0. For
	        	// example, a second press 1000 ms later exits the app, while one 2000 ms later
	        	// shows the toast again and restarts the window. Returning true consumes back, so
	        	// the default back handling never closes this activity.
	        	long secondTime = System.currentTimeMillis();
				 if (secondTime - firstTime > 1500) {  
					 //如果两次按键时间间隔大于1.5秒，则不退出
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
						firstTime = secondTime;//更新firstTime  
				   } else {  
						BacApplication.getInstance().exit();
				   } 
	          return true;
	         }
	         return super.onKeyDown(keyCode, event); 
	    }

}
