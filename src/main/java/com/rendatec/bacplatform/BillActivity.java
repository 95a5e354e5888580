/*
 * Fetches a transaction journal list with the fixed query values type 0 and size 10, keeps only
 * entries whose status equals one fixed string, and shows them in a ListView through a new
 * BillListAdapter. getBill starts the request in onCreate, before init has found the list view;
 * the listener relies on the reply arriving after onStart has run init. An empty reply or a parse
 * failure still installs an adapter, with the list from onCreate or what was parsed.
 */
package com.rendatec.bacplatform;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.rendatec.javabeans.Bill;
import com.rendatec.utils.BillListAdapter;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityOut();
			}
		});
		// Starts empty so the adapter has a list even when the reply is empty or fails to parse.
		mBillList = new ArrayList<Bill>();
		getBill();
	}

	@Override
	public void init() {
		bill_listview = (ListView) findViewById(R.id.bill_listview);
	}
	private BillListAdapter bla;
	private ListView bill_listview;
	
	private List<Bill> mBillList;
	
	public void getBill(){
		Response.Listener<String> sL = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismissed at once, so the list and the dialog do not overlap for 600 ms.
				dismissLoadingProgressNow();
				Log.i("TAG----success",response);
				if (response.length() > 0) {
					Gson gson = new Gson();
					// If parsing throws, mBillList is not reassigned and keeps its earlier
					// contents.
					try {
						mBillList = gson.fromJson(response,
								new TypeToken<List<Bill>>() {
								}.getType());
						Log.i(getClass().getName()+"bill size----",""+mBillList.size());
						
						// keep only successful transactions
						for (int i = 0; i < mBillList.size(); i++) {
							if (!mBillList.get(i).getStatus()
									.equals("交易成功")) {
								Log.i("bad bill---",mBillList.get(i)
										.getStatus()+" "+mBillList.get(i)
										.getTransactionTime());
								
								// Stepping i back after removal rechecks the element that shifted
								// into index i; with statuses [ok, bad, bad, ok], removing index 1
								// gives [ok, bad, ok], and i returns to 1 so the second bad entry
								// is also removed.
								mBillList.remove(i);
								i--;
							}
						}
						Log.i(getClass().getName()+"new bill size----",""+mBillList.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				// A new adapter is built on each reply, replacing any earlier one.
				bla=new BillListAdapter(BillActivity.this,mBillList);
				bill_listview.setAdapter(bla);
				
			}
		};
		
		showLoadingProgress();
		String path = "https://app.platform.example:10080/bac/app/security/transaction-journals";
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "0");
		map.put("size", "10");
		Util.httpRequestToGetWithParams(path,sL, this,map);
	}
}
