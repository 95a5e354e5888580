/*
 * Confirms a fuel card recharge. onCreate reads the card number, cycle, amount and total from the
 * launching Intent, and init fills the labels and then calls getDiscount, whose response sets
 * mIsReady and the total and actual-payment labels. The rows rl_line1 and rl_line2 set mPayMethod
 * to 1 or 2 through choosePayWay, which re-enables the confirm button only when mIsReady is true.
 * Pressing confirm runs checkFuellingCard, which asks the user to confirm the card's last four
 * digits and owner; on OK it saves the card and then calls payForJuyoujin for method 1 or
 * payForYeepay for method 2. The payment methods disable the button while a request is in flight,
 * and the four overridden error handlers re-enable it.
 */
package com.rendatec.bacplatform;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.rendatec.javabeans.FuellingCard;
import com.rendatec.utils.Config;
import com.rendatec.utils.Storage;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ConfirmRecharge extends BaseActivity implements OnClickListener{
	private TextView mTextviewdicount;
	private String mCardNo;
	private String mCycle;
	private TextView textView2;
	private TextView textView4;
	private TextView textView6;
	private String mMoney;
	private TextView totalTextView;
	private TextView ensureTextView;
	private RelativeLayout rl_line1;
	private RelativeLayout rl_line2;
	private ImageView imageView9;
	private ImageView imageView10;
	private Button btn_confirmpay;
	/**
	 * Selected pay method: 1 means rl_line1 and payForJuyoujin, 2 means rl_line2 and payForYeepay;
	 * it reaches checkFuellingCard as its type argument.
	 */
	private int mPayMethod = 2;
	private Intent mIntent;
	/**
	 * Sent as the amount to the discount query; the payment calls send the totalRecharge value
	 * that the query returns instead.
	 */
	private String mTotal;
	/** 优惠信息是否获取完成 */
	private Boolean mIsReady = false;
	/**
	 * Month count parsed from mCycle: 1 shows the recharge-now text, any other value shows it
	 * followed by the months suffix, e.g. 3 gives "3个月".
	 */
	private int mYueshu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_now);
		imageView9 = (ImageView) findViewById(R.id.imageView9);
		imageView10 = (ImageView) findViewById(R.id.imageView10);
		btn_confirmpay = (Button) findViewById(R.id.btn_confirmpay);
		mTextviewdicount =(TextView)findViewById(R.id. money_youhui) ;
		
		rl_line1 = (RelativeLayout) findViewById(R.id.rl_line1);
		rl_line1.setOnClickListener(this);
		rl_line2 = (RelativeLayout) findViewById(R.id.rl_line2);
		rl_line2.setOnClickListener(this);
		
		// With no bound wealth account, row 1 is greyed and made unclickable, so method 1 cannot
		// be picked through it.
		if(!Config.UserGeneralInfo.wealthAccountBanding ){//未绑定聚优金
			Log.i("wealthAccountBanding",""+Config.UserGeneralInfo.wealthAccountBanding   );
			rl_line1.setBackgroundColor(0xffd3d3d3);
			rl_line1.setClickable(false);
		}
		
		findViewById(R.id.title_left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivityOut();
			}
		});
		
		mIntent = getIntent();
		// Precondition: the cardNum extra must be present. Only the text before the first space is
		// kept, e.g. "1234 5678" gives "1234".
		String[] cardarr = mIntent.getStringExtra("cardNum").split(" ");
		mCardNo = cardarr[0];
		mCycle = mIntent.getStringExtra("monthNum"); 
		mMoney = mIntent.getStringExtra("money_text");
		mTotal = mIntent.getStringExtra("total");
	}
	
	@SuppressLint("NewApi")
	@Override
	public void init() {
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView6 = (TextView) findViewById(R.id.textView6);
		totalTextView = (TextView) findViewById(R.id.textView8);
		ensureTextView = (TextView) findViewById(R.id.textView10);
		
		textView2.setText(mCardNo);
		// The amount is expected as a whole number, since ".00" is appended: "100" shows "100.00".
		textView4.setText(mMoney+".00");
		// Throws NumberFormatException if the monthNum extra is not an integer.
		mYueshu = Integer.parseInt(mCycle);
		if(mYueshu==1){
			textView6.setText("立即充值");
		}else{
			textView6.setText(mYueshu+"个月" );
		}
		
		
		// Method 2 is preselected and the button lit, but the listener below still waits for
		// mIsReady, so a press before the discount arrives does nothing.
		mPayMethod = 2;
		imageView10.setImageDrawable(this.getResources().getDrawable(
					R.drawable.confirm_btnon));
		imageView9.setImageDrawable(this.getResources().getDrawable(
				R.drawable.confirm_btnoff));
		btn_confirmpay.setBackground(this.getResources().getDrawable(
				R.drawable.btn_light));
		btn_confirmpay.setClickable(true);
		
		btn_confirmpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsReady) {// 优惠金额到达后才能支付
					// Reads mPayMethod at click time, so a row tapped later is honoured.
					checkFuellingCard(textView2.getText().toString(), mPayMethod);
				}
				
			}
		});
		
		getDiscount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_line1:
			mPayMethod = 1;
			choosePayWay(mPayMethod);
			break;
		case R.id.rl_line2:
			mPayMethod = 2;
			choosePayWay(mPayMethod);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void choosePayWay(int method) {
		// Both icons are reset and the button greyed first; if the discount has not arrived, it
		// stays disabled until a row is tapped again after mIsReady becomes true.
		imageView9.setImageDrawable(this.getResources().getDrawable(
				R.drawable.confirm_btnoff));
		imageView10.setImageDrawable(this.getResources().getDrawable(
				R.drawable.confirm_btnoff));
		btn_confirmpay.setBackground(this.getResources().getDrawable(
				R.drawable.btn_grey));
		btn_confirmpay.setClickable(false);
		if (mIsReady) {
			if (method==1) {
					imageView9.setImageDrawable(this.getResources().getDrawable(
							R.drawable.confirm_btnon));
					imageView10.setImageDrawable(this.getResources().getDrawable(
							R.drawable.confirm_btnoff));
					btn_confirmpay.setBackground(this.getResources().getDrawable(
							R.drawable.btn_light));
					btn_confirmpay.setClickable(true);
					
					// Replaces the init listener. It skips the mIsReady check because it is only
					// installed once mIsReady is true.
					btn_confirmpay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							checkFuellingCard(textView2.getText().toString(), method);
 							
						}
					});
			
			}

			else if (method==2) {
					imageView10.setImageDrawable(this.getResources().getDrawable(
							R.drawable.confirm_btnon));
					imageView9.setImageDrawable(this.getResources().getDrawable(
							R.drawable.confirm_btnoff));
					btn_confirmpay.setBackground(this.getResources().getDrawable(
							R.drawable.btn_light));
					btn_confirmpay.setClickable(true);

					btn_confirmpay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							checkFuellingCard(textView2.getText().toString(), method);
						}
					});
			}

		}

	}
	
	/**
	 * 获取优惠接口
	 */
	public void getDiscount() {

		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A failed query clears mIsReady, so the confirm button does nothing until a later
				// query succeeds.
				Log.i(getClass().getName(), "error");
				dismissLoadingProgress();
				showToast("请检查网络后重试");
				mIsReady = false;

			}
		};

		Listener<String> sListener = new Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("TAG----getdiscount", response);
				HashMap<String, String> result = new Gson()
						.fromJson(response.trim(),
								new TypeToken<HashMap<String, String>>() {
								}.getType());
				// The key totalRecharge marks the data ready, and actualPayment must then also
				// hold a numeric string, or the BigDecimal constructors below throw.
				if (result != null && result.containsKey("totalRecharge")) {
					mIsReady = true;
					totalTextView.setText(result.get("totalRecharge"));
					ensureTextView.setText(result.get("actualPayment"));
					
					BigDecimal bd1 = new BigDecimal (result.get("totalRecharge"));
					BigDecimal bd2 = new BigDecimal (result.get("actualPayment"));
					// Discount = totalRecharge − actualPayment, e.g. "100.00" − "98.50" = 1.50,
					// shown as "优惠1.50". compareTo ignores scale, so "0.00" also counts as no
					// discount.
					BigDecimal dicount = bd1.subtract(bd2);
					
					if(dicount.compareTo(BigDecimal.ZERO)==0){
						mTextviewdicount.setText("没有优惠");
						
					}else{
						mTextviewdicount.setText("优惠"+dicount.toString());
					}
				
				}else{
					mIsReady = false;
				}

			}
		}; 
		showLoadingProgress();
		String path = "https://app.fuelrecharge.example:10080/bac/app/card/discount";
		
		Map<String,String> map = new HashMap<String,String>();
					map.put("amount", mTotal);
					map.put("cardNo",mCardNo);
					map.put("cycle",mCycle);
				// A cycle of "1" is sent with code GAS001 and any other cycle with GAS004.
				if ("1".equals(mCycle)) {
					map.put("transactionCode","GAS001");
				} else {
					map.put("transactionCode","GAS004");
					map.put("cycle",mCycle);
				}
		
		// Sent as a GET with the map as parameters; the response is handled by sListener and a
		// failure by errorListener.
		Util.httpRequestToGetWithParams(path, sListener, errorListener,map);
	}
	

	@SuppressLint("NewApi")
	public void payForJuyoujin() {
		// Stays disabled until the response arrives or one of the hanlder error overrides runs.
		btn_confirmpay.setClickable(false);
		
		Listener<String> sListener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				btn_confirmpay.setBackground(getResources().getDrawable(
						R.drawable.btn_light));
				btn_confirmpay.setClickable(true);
				dismissLoadingProgress();
				Log.i(getClass().getName(), response);
				HashMap<String,String> result = new Gson().fromJson(response,
						new TypeToken<HashMap<String, String>>() {
						}.getType());
				
				// Code "3" shows errMsg in a dialog; any other code opens the result screen with
				// the total and actual labels. A response without a code only re-enables the
				// button.
				if (result != null && result.containsKey("code")) {
					
					if (result.get("code").equals("3")) {
						
						Builder builder = new AlertDialog.Builder(ConfirmRecharge.this ,R.style.Custom_dialog);
						final AlertDialog alertDialog = builder.create();
						// The dialog is shown before its window content is replaced, because an
						// AlertDialog installs its own content when first shown and would
						// overwrite a view set earlier.
						alertDialog.show();
						Window window = alertDialog.getWindow();
						View view = LayoutInflater.from(ConfirmRecharge.this ).inflate(R.layout.dialog_alert, null);
						((TextView) view.findViewById(R.id.tv_title)).setText("提示");
						((TextView) view.findViewById(R.id.tv_message)).setText(result.get("errMsg"));
						
						view.findViewById(R.id.ly_ok).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						window.setContentView(view);
						// The dialog is 80% of the width Util.getWidth returns, with its height
						// wrapping the content.
						window.setLayout((int) (Util.getWidth(getApplicationContext()) * 0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
					
						
					} else {

						Intent intent = new Intent(ConfirmRecharge.this,
								PayResultActivityone.class);
						Bundle bundle = new Bundle();
						bundle.putString("total", totalTextView.getText()
								.toString());
						bundle.putString("actual", ensureTextView.getText()
								.toString());
						intent.putExtras(bundle);
						startActivityIn(intent);
					}

				}

			}
		};
		showLoadingProgress();
		String path = "https://app.fuelrecharge.example:10080/bac/app/wealth-account/payment";
	
		Map<String,String> map = new HashMap<String,String>();
					// The amount is the totalRecharge label from the discount response, not the
					// actual-payment figure.
					map.put("amount", totalTextView.getText().toString());
					// textView2 holds mCardNo, set in init.
					map.put("account", textView2.getText().toString());
					map.put("terminalId", Build.MODEL+"/"+Util.getDeviceID(this));
					map.put("transactionCode", "GAS003");
		Log.i("pay----","device--"+Build.MODEL+"/"+Util.getDeviceID(this));
		Util.httpStringPost(path, sListener, this,map);
	}

	@SuppressLint("NewApi")
	public void payForYeepay() {
		btn_confirmpay.setClickable(false);

		Listener<String> sListener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				btn_confirmpay.setBackground(getResources().getDrawable(
						R.drawable.btn_light));
				btn_confirmpay.setClickable(true);
				dismissLoadingProgress();
				Log.i("TAG----success", response);
				HashMap<String, String> result = new Gson()
						.fromJson(response.trim(),
								new TypeToken<HashMap<String, String>>() {
								}.getType());
				// Without a paymentUrl the spinner is dismissed and the button re-enabled, but no
				// screen opens.
				if (result != null && result.containsKey("paymentUrl")) {                           
					Intent intentToPay = new Intent(ConfirmRecharge.this,YeepayActivity.class);
					intentToPay.putExtra("paymentUrl",result.get("paymentUrl"));
					startActivityIn(intentToPay);
					
				}
			}
		};
		
		showLoadingProgress();
		String path = "https://app.fuelrecharge.example:10080/bac/app/payment/goyeepayment";
		 
		Map<String, String> map = new HashMap<String, String>();
					Log.i("pay yeepay---","amount:"+totalTextView.getText().toString());
					map.put("amount", totalTextView.getText().toString());
					map.put("account", mCardNo);
					map.put("terminalId", Build.MODEL+"/"+Util.getDeviceID(this));
					map.put("transactionCode", "GAS001");
		
		Util.httpStringPost(path, sListener, this, map);
	
	}
	
	@SuppressLint("NewApi")
	@Override
	public void hanlderTimeoutError() {
		// Each of the four overrides calls super first and then re-enables the confirm button so a
		// failed request can be retried.
		super.hanlderTimeoutError();
		Log.i("ConfirmRecharge", "timeout....");
		btn_confirmpay.setClickable(true);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void hanlderErrorShowMessage(String string) {
		super.hanlderErrorShowMessage(string);
		Log.i("ConfirmRecharge", "showmessage....");
		btn_confirmpay.setClickable(true);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void hanlderUnknowError() {
		super.hanlderUnknowError();
		Log.i("ConfirmRecharge", "unknowerror....");
		btn_confirmpay.setClickable(true);
	}
	@SuppressLint("NewApi")
	@Override
	public void hanlderNetworkError() {
		super.hanlderNetworkError();
		Log.i("ConfirmRecharge", "networkerror....");
		btn_confirmpay.setClickable(true);
	}
	
	/**
	 * 检查加油卡
	 * @param carNo
	 * @param type
	 */
	public void checkFuellingCard(final String carNo, final int type) {

		// Handles the card check response: it parses a FuellingCard and shows a two-button
		// confirmation dialog with its details.
		Listener<String> sListener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
			
				dismissLoadingProgress();
				Log.i("TAG----success", response);
				Gson gson = new Gson();
				final FuellingCard fuellingCard = gson.fromJson(response, FuellingCard.class);
				String cardNo = fuellingCard.getCardNo();
				// Keeps the last four characters, e.g. "1234567890" gives "7890". cardNo must have
				// at least four characters or substring throws.
				String card4 = cardNo.substring(cardNo.length() - 4, cardNo.length());//截取后4位
				final String cardOwner = fuellingCard.getCardOwner();
				String info = String.format(getString(R.string.commen_dialog_message4), card4, fuellingCard.getCardOwner());// 信息弹出框显示内容
				
				Builder builder = new AlertDialog.Builder(ConfirmRecharge.this ,R.style.Custom_dialog);
				final AlertDialog alertDialog = builder.create();
				// The user must press OK or cancel to leave the dialog.
				alertDialog.setCanceledOnTouchOutside(false);//点击对话外部不关闭
				alertDialog.show();
				Window window = alertDialog.getWindow();
				View view = LayoutInflater.from(ConfirmRecharge.this ).inflate(R.layout.dialog_alert, null);
				//显示2个按钮
			
				view.findViewById(R.id.ly_cancel).setVisibility(View.VISIBLE);
				// Shows the cancel button and its divider, which the shared dialog_alert layout
				// otherwise keeps hidden, as the payErrMsg dialog above shows.
				view.findViewById(R.id.line).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.commen_dialog_title1));
				((TextView) view.findViewById(R.id.tv_message)).setText(Html.fromHtml(info));

				view.findViewById(R.id.ly_cancel).setOnClickListener(new OnClickListener() {
                     @Override
                     public void onClick(View v) {
                    	 alertDialog.dismiss();
                     }
                });
				view.findViewById(R.id.ly_ok).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						
						// 以当前用户名为键保存最近一次使用的加油卡号
						String username = Storage.getString(getApplicationContext(), Config.USER_ACCOUNT_KEY);
						// The username itself is the storage key. An empty username skips the
						// save.
						if (username.length() != 0) {
							Storage.saveString(getApplicationContext(), username,textView2.getText().toString());
						}

						// 保存加油卡，成功后按支付方式发起支付
						Listener<String> sListener = new Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.i("ConfirmRecharg check card", response);
								// The save response is only logged; payment starts on any
								// successful reply. A type other than 1 or 2 saves the card
								// without paying.
								if (type == 1) {//支付方式1
									payForJuyoujin();
								} else if (type == 2) {//支付方式2
									payForYeepay();
								}
							}
						};
						String path = "https://app.fuelrecharge.example:10080/bac/app/card/save-fuellingcard";
						Map<String, String> parame = new HashMap<String, String>();
						parame.put("cardNo", carNo);
						// userName is the card owner from the check response, not the logged-in
						// account.
						parame.put("userName",cardOwner);
						Util.httpStringPost(path, sListener, ConfirmRecharge.this, parame);
					}
				});
				
				window.setContentView(view);
				window.setLayout((int) (Util.getWidth(getApplicationContext()) * 0.8),ViewGroup.LayoutParams.WRAP_CONTENT);


				
			}
		};

		showLoadingProgress();
		String path = "https://app.fuelrecharge.example:10080/bac/app/card/check-fuellingcard";
		Map<String, String> map = new HashMap<String, String>();
		map.put("cardNo", carNo);
		// terminalId joins the device model and Util.getDeviceID with "/", the same as in the
		// payment requests.
		map.put("terminalId", Build.MODEL+"/"+Util.getDeviceID(this));
		Util.httpStringPost(path, sListener, this, map);
	}

}
