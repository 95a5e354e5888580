/*
 * Purchase screen for the GasolinePlan passed in the intent. The user picks or types a fuelling
 * card, confirms a phone number and chooses a payment method. onCreate starts two GET requests,
 * one for the wealth-account balance and one for the first page of saved cards, and the shared
 * progressCount hides the loading indicator once both have answered. goPayment checks the input.
 * If the card number is not among the saved ones, it is first checked on the server through
 * checkFuellingCard, whose confirmation dialog then takes the same payment branch. Method 1 pays
 * from the wealth account and shows a result dialog. Method 3 fetches a payment URL and opens
 * YeepayActivity with it.
 */
package com.rendatec.bacplatform;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.javabeans.FuellingCard;
import com.rendatec.javabeans.GasolinePlan;
import com.rendatec.javabeans.Page;
import com.rendatec.javabeans.WealthAccount;
import com.rendatec.utils.Config;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferentialGasActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView planTV;
	private TextView mRemanding;
	private EditText phoneNumber;
	/**
	 * Counts how many startup responses have arrived, and the loading indicator is dismissed when
	 * it reaches exactly 2. For example, the balance arriving gives 1, then the card list gives 2
	 * and the indicator is dismissed. The counter is never reset.
	 */
	private int progressCount = 0;
	/**
	 * Holds 0 when no method is chosen, otherwise 1, 2 or 3 as set by chooseChange. goPayment
	 * refuses 0.
	 */
	private int mCurrentPay = 0;
	private RelativeLayout poly, advance, others;
	private ImageView choose_poly, choose_advance, choose_others;
	
	private AutoCompleteTextView mAtCard;
	private GasolinePlan mPlan;
	/**
	 * Holds bare card numbers for the membership check in goPayment. mCardNameString holds the
	 * matching "number owner" strings shown in the dropdown. Both lists are filled together in the
	 * same order.
	 */
	private ArrayList<String> mCardStrings = new ArrayList<String>(); 
	private ArrayList<String> mCardNameString = new ArrayList<String>();
	/**
	 * Built directly over mCardNameString, so adding to that list and then calling
	 * notifyDataSetChanged refreshes the dropdown.
	 */
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential_gas);
		// init reads mPlan, so this extra must be read in onCreate before init uses it.
		mPlan = (GasolinePlan) getIntent().getSerializableExtra("GasolinePlan");
		getAccountInfo();
		mAtCard = (AutoCompleteTextView) findViewById(R.id.preferential_gascard);
		mAdapter = new ArrayAdapter<String>(PreferentialGasActivity.this,
				R.layout.drop_down_item, R.id.tv_content, mCardNameString);
		mAtCard.setAdapter(mAdapter);
		// Opens the full list on a tap, so saved cards can be picked without typing.
		mAtCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAtCard.showDropDown();
			}
		});
		mAtCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				String cardname = (String) parent.getItemAtPosition(position);
				// Dropdown entries have the form "number owner". Keeping the part before the first
				// space puts the bare number in the field, so it matches mCardStrings; for example
				// "6200001234 A" becomes "6200001234".
				String[] split = cardname.split(" ");
				mAtCard.setText(split[0]);
				Log.i("item clicked---",split[0]);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
				// Hides the keyboard once a card has been picked.
				imm.hideSoftInputFromWindow(mAtCard.getWindowToken(), 0);
			}
		});

		// The second startup request; see progressCount.
		getHistoryCards();
	}

	@Override
	public void init() {
		planTV = (TextView) findViewById(R.id.tv_coupontype);
		phoneNumber = (EditText) findViewById(R.id.preferential_phoneNumber);

		poly = (RelativeLayout) findViewById(R.id.preferential_polypay_layout);
		advance = (RelativeLayout) findViewById(R.id.preferential_advancepay_layout);
		others = (RelativeLayout) findViewById(R.id.preferential_otherspay_layout);

		choose_advance = (ImageView) findViewById(R.id.choose_advancepay);
		choose_others = (ImageView) findViewById(R.id.choose_others);
		choose_poly = (ImageView) findViewById(R.id.choose_poly);
		
		mRemanding = (TextView) findViewById(R.id.tv_remaining);

		poly.setOnClickListener(this);
		advance.setOnClickListener(this);
		others.setOnClickListener(this);
		findViewById(R.id.preferential_ok_btn).setOnClickListener(this);
		
		planTV.setText(mPlan.getName());
		phoneNumber.setText(Config.UserGeneralInfo.phone);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.preferential_polypay_layout:
			chooseChange(1);
			break;
		case R.id.preferential_advancepay_layout:
			chooseChange(2);
			break;
		case R.id.preferential_otherspay_layout:
			chooseChange(3);
			break;
		case R.id.preferential_ok_btn:
			goPayment();
			break;
		default:
			break;
		}
	}

	/**
	 * 支付接口
	 */
	public void goPayment() {
		// Checks run in order, and the first failure shows its toast and stops.
		if (mAtCard.getText().toString().length() == 0) {
			showToast("请输入卡号");
		} else if (phoneNumber.getText().toString().length() == 0) {
			showToast("请输入手机号");
		} else if (mCurrentPay == 0) {
			showToast("请选择支付方式");
		}else if (mCardNameString.size()==0 || !mCardStrings.contains(mAtCard.getText().toString().trim())) {
			checkFuellingCard(mAtCard.getText().toString().trim());
		} else {
			if (mCurrentPay == 1) {
				payForJuyoujin();
			} else if (mCurrentPay == 3) {
				payForYeepay();
			}
		}
	}

	public void getAccountInfo() {
		Response.Listener<String> sListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressCount++;
				if (progressCount == 2) {
					dismissLoadingProgress();
				}
				Log.i(getClass().getName(), "success---" + response);

				Gson gson = new Gson();
				WealthAccount account = gson.fromJson(response,
						WealthAccount.class);
				// Shows the balance exactly as the account object returns it.
				mRemanding.setText(account.getBalance().toString());
				
			}

		};

		showLoadingProgress();
		String path = "https://server.example:10080/platform/app/wealth-account/info";
		Util.httpRequestToGet(path, sListener, this);
	}

	/**
	 * 财富账户支付
	 */
	public void payForJuyoujin() {
		Response.Listener<String> sListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i(getClass().getName(), response);
				Gson gson = new Gson();
				// Parses the response as a flat string-to-string map.
				HashMap<String, String> data = gson.fromJson(response.trim(), new TypeToken<HashMap<String, String>>() {}.getType());
				if (data!=null) {
					// The displayed balance changes only when the response contains a balance key.
					if (data.containsKey("balance")) {
						mRemanding.setText(data.get("balance"));
					}
				}
				
				
				// A dialog appears for every response. When code equals "3" it shows errMsg,
				// otherwise the success text. OK dismisses the dialog and closes this screen.
				final AlertDialog dialog = new AlertDialog.Builder(PreferentialGasActivity.this, R.style.Custom_dialog).create();
				dialog.show();
				Window window = dialog.getWindow();
				View view = LayoutInflater.from(PreferentialGasActivity.this).inflate(R.layout.dialog_alert, null);
				((TextView) view.findViewById(R.id.tv_title)).setText("提示");
				((TextView) view.findViewById(R.id.tv_message)).setText(data != null && "3".equals(data.get("code")) ? data.get("errMsg") : "支付成功");
				
				view.findViewById(R.id.ly_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						finishActivityOut();
					}
				});
				//显示
				window.setContentView(view);
				// The content view is set after show(), and the width is 80% of Util.getWidth; for
				// example, 1080 px gives 864 px.
				window.setLayout((int) (Util.getWidth(getApplicationContext())*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
				
			}
		};
		showLoadingProgress();
		String path = "https://server.example:10080/platform/app/wealth-account/payment";
		Map<String, String> map = new HashMap<String, String>();
		map.put("amount", mPlan.getAmount().toString());
		map.put("account", mAtCard.getText().toString());
		map.put("terminalId", Util.getDeviceID(this));
		// The transaction code is fixed, and productCode carries the plan id.
		map.put("transactionCode", "GAS004");
		map.put("productCode", mPlan.getId().toString());
		map.put("phone", phoneNumber.getText().toString().trim());
		Util.httpStringPost(path, sListener, this, map);
	}

	/**
	 * 易宝支付
	 */
	public void payForYeepay() {
		Response.Listener<String> sListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("PreferentialGasActivity----success", response);
				Gson gson = new Gson();
				HashMap<String, String> data = gson.fromJson(response.trim(), new TypeToken<HashMap<String, String>>() {
						}.getType());
				// YeepayActivity opens only when the response carries a paymentUrl; otherwise the
				// loading indicator is just dismissed.
				if (data != null && data.containsKey("paymentUrl")) {
					Intent intentToPay = new Intent(
							PreferentialGasActivity.this, YeepayActivity.class);
					intentToPay.putExtra("paymentUrl", data.get("paymentUrl"));
					startActivityIn(intentToPay);
				}
			}

		};
		
		showLoadingProgress();
		String path = "https://server.example:10080/platform/app/payment/goyeepayment";
		Map<String, String> map = new HashMap<String, String>();
		// Sends the same fields as payForJuyoujin, except phone.
		map.put("amount", mPlan.getAmount().toString());
		map.put("account", mAtCard.getText().toString());
		map.put("terminalId", Util.getDeviceID(this));
		map.put("transactionCode", "GAS004");
		map.put("productCode", mPlan.getId().toString());
		Util.httpStringPost(path, sListener, this, map);
	}

	/**
	 * Clears all three tick marks and then shows only the chosen one. Any id other than 1 to 3
	 * resets mCurrentPay to 0 and leaves no tick visible.
	 */
	public void chooseChange(int id) {
		choose_poly.setVisibility(View.INVISIBLE);
		choose_advance.setVisibility(View.INVISIBLE);
		choose_others.setVisibility(View.INVISIBLE);
		switch (id) {
		case 1:
			choose_poly.setVisibility(View.VISIBLE);
			mCurrentPay = 1;
			break;
		case 2:
			choose_advance.setVisibility(View.VISIBLE);
			mCurrentPay = 2;
			break;
		case 3:
			choose_others.setVisibility(View.VISIBLE);
			mCurrentPay = 3;
			break;
		default:
			mCurrentPay = 0;
			break;
		}
	}

	/**
	 * This override and the error handlers below only pass the call on to BaseActivity.
	 */
	@Override
	public void hanlderTimeoutError() {
		super.hanlderTimeoutError();
	}

	@Override
	public void hanlderErrorShowMessage(String errorMessage) {
		super.hanlderErrorShowMessage(errorMessage);
	}

	@Override
	public void hanlderAutorError() {
		super.hanlderAutorError();
	}

	@Override
	public void hanlderUnknowError() {
		super.hanlderUnknowError();
	}

	@Override
	public void hanlderNetworkError() {
		super.hanlderNetworkError();
	}

	public void getHistoryCards() {
		Response.Listener<String> sListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				progressCount++;
				if (progressCount == 2) {
					dismissLoadingProgress();
				}
				Log.i("getcards----success", response);
				Gson gson = new Gson();
				Type type = new TypeToken<Page>() {}.getType();
				Page page = gson.fromJson(response, type);
				List<FuellingCard> cards = page.getList();
				// Cards are appended to both lists without clearing them first. The lists stay
				// index-aligned, so position i in one matches position i in the other.
				for (int i = 0; i < cards.size(); i++) {
					mCardNameString.add(cards.get(i).getCardNo()+" "+cards.get(i).getCardOwner());
					mCardStrings.add(cards.get(i).getCardNo());
				}
				mAdapter.notifyDataSetChanged();
			}

		};
		showLoadingProgress();
		String path = "https://server.example:10080/platform/app/card/fuellingcards";
		Map<String, String> map = new HashMap<String, String>();
		// Only the first page of 20 cards is requested.
		map.put("pageNo", "1");
		map.put("pageSize", "20");
		Util.httpRequestToGetWithParams(path, sListener, this, map);
	}
	
	/**
	 * Posts the card number with the device id. The card returned is summarised in a confirmation
	 * dialog by its last four digits and its owner.
	 */
	public void checkFuellingCard(final String carNo) {
		
		Response.Listener<String> sListener = new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i("PreferentialGasActivity----success", response);
				Gson gson = new Gson();
				final FuellingCard card = gson.fromJson(response, FuellingCard.class);
				final String cardNo =card.getCardNo();
				// Takes the last four characters, so "6200001234" gives "1234". A number shorter
				// than four characters makes substring throw.
				String card4 = cardNo.substring(cardNo.length()-4,cardNo.length());
				final String string = String.format(getString(R.string.commen_dialog_message4), card4,card.getCardOwner());
				
				//获取对象
				final AlertDialog dialog = new AlertDialog.Builder(PreferentialGasActivity.this, R.style.Custom_dialog).create();
				// The dialog cannot be closed by tapping outside it, and Cancel only closes it
				// without paying.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				Window window = dialog.getWindow();
				//设置布局
				View view = LayoutInflater.from(PreferentialGasActivity.this).inflate(R.layout.dialog_alert, null);
				// Shows the cancel button and its divider, because this dialog offers a choice.
				view.findViewById(R.id.ly_cancel).setVisibility(View.VISIBLE);
				view.findViewById(R.id.line).setVisibility(View.VISIBLE);
				//设置文字
				((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.commen_dialog_title1));
				((TextView) view.findViewById(R.id.tv_message)).setText(Html.fromHtml(string));
				
				view.findViewById(R.id.ly_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				view.findViewById(R.id.ly_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						// Uses mCurrentPay as it is when OK is clicked and skips goPayment's card
						// check.
						if (mCurrentPay == 1) {
							payForJuyoujin();
						} else if (mCurrentPay == 3) {
							payForYeepay();
						}
					}
				});
				//显示
				window.setContentView(view);
				// Uses the same 80%-of-width layout as the payment result dialog.
				window.setLayout((int) (Util.getWidth(getApplicationContext())*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
				
			}
		};
		showLoadingProgress();
		String path = "https://server.example:10080/platform/app/card/check-fuellingcard";
		Map<String, String> map = new HashMap<String, String>();
		// carNo is the trimmed card text passed from goPayment.
		map.put("cardNo", carNo);
		map.put("terminalId", Util.getDeviceID(this));
		Util.httpStringPost(path, sListener, this, map);
	}

}
