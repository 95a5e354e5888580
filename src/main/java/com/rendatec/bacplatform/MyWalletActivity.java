/*
 * Shows the wallet screen. On creation it requests profit statistics, then fills in the latest
 * profit, the balance and a list of journal entries, with fallback text when a value is missing.
 * Buttons open KeyToOilActivity and MoveInActivity, and the left title view closes the screen.
 * viewWlenth is a public static field set to the screen width minus 40 before the request, so it
 * can be read without a reference to this activity.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.javabeans.WealthAccountJournalProfitStatistic;
import com.rendatec.utils.MyWalletListAdapter;
import com.rendatec.utils.Util;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱袋
 */
public class MyWalletActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mlist;
	private Button mGotoCharge;
	private TextView lastDay, allMoney,meishuju;
	private Button movein_btn;
	/**
	 * Screen width from Util.getWidth minus 40; for example, a width of 1080 gives 1040.
	 */
	public static int viewWlenth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_oilwallet);
		viewWlenth=Util.getWidth(this)-40;
		// The reply writes to lastDay, allMoney and mlist, so init must have bound those views
		// before the response arrives.
		getWallet();

	}

	@Override
	public void init() {
		lastDay = (TextView) findViewById(R.id.textView2);
		allMoney = (TextView) findViewById(R.id.textView4);
		mlist = (ListView) findViewById(R.id.my_lv);
		meishuju = (TextView) findViewById(R.id.meishuju);
		movein_btn = (Button) findViewById(R.id.movein_btn);
		movein_btn.setOnClickListener(this);
		mGotoCharge = (Button) findViewById(R.id.bt_gocharge);
		mGotoCharge.setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View id) {
		switch (id.getId()) {
		case R.id.title_left:
			finishActivityOut();
			break;
		case R.id.bt_gocharge:
			// 跳转到直接交费
			Intent intentToCharge = new Intent(MyWalletActivity.this,
					KeyToOilActivity.class);
			startActivityIn(intentToCharge);
			break;
		case R.id.movein_btn:
			// 跳转到转入
			Intent intentToMoveIn = new Intent(MyWalletActivity.this,
					MoveInActivity.class);
			startActivityIn(intentToMoveIn);
			break;
		default:
			break;
		}
	}

	public void getWallet() {
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String respJson) {
				dismissLoadingProgress();
				Log.i("TAG----success", respJson);
				// 得到信息
				Gson gson = new Gson();
				WealthAccountJournalProfitStatistic wjps = gson.fromJson(
						respJson, WealthAccountJournalProfitStatistic.class);
				// Each null value falls back to a fixed message; otherwise the number is shown
				// through doubleValue, so a profit of 12.5 appears as "12.5".
				if (wjps.getWealthAccount().getLatestProfit() != null) {
					lastDay.setText(""
							+ wjps.getWealthAccount().getLatestProfit()
									.doubleValue());
				} else {
					 // 没有收益
					 lastDay.setText("客官别急!");
				}
				if (wjps.getWealthAccount().getBalance() != null) {
					allMoney.setText(""
							+ wjps.getWealthAccount().getBalance()
									.doubleValue());
				} else {
					 allMoney.setText("您还没有余额!");
				}

				// A non-empty journal list is shown through an adapter that also receives
				// getMaxProfit; an empty list hides the ListView completely.
				if (wjps.getJournalList().size() > 0) {
					// 有收益记录
					MyWalletListAdapter madapter = new MyWalletListAdapter(
							MyWalletActivity.this, wjps.getJournalList(),
							wjps.getMaxProfit().doubleValue());
					mlist.setAdapter(madapter);
				} else {
					mlist.setVisibility(View.GONE);
				}

			}
		};
		showLoadingProgress();
		// 网络请求
		String path = "https://app.mobile-platform.example:10080/bac/app/wealth-account/profit-statistic";
		Map<String, String> map = new HashMap<String, String>();
		// type is always "1" for this screen and is sent as a query parameter on the GET request.
		map.put("type", "1");
		Util.httpRequestToGetWithParams(path, responseListener, this, map);
	}

}
