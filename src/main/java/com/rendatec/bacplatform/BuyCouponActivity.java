/*
 * Shows a list of fuel discount plans fetched as JSON over HTTP and opens a purchase screen for
 * the plan the user taps. onCreate binds the list view and starts the request. The Volley listener
 * in getCouponPlans parses the response with Gson into mPlans, which CouponAdapter renders and the
 * item click handler reads by position. init wires the two info rows to one agreement web screen
 * and picks its content through the "urltype" extra.
 */
package com.rendatec.bacplatform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.javabeans.GasolinePlan;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BuyCouponActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mListView;
	private CouponAdapter mAdapter;
	/**
	 * Null until the first response arrives; after that it is never null, because a null parse
	 * result is replaced by an empty list.
	 */
	private ArrayList<GasolinePlan> mPlans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		mListView = (ListView) findViewById(R.id.list_plans);
		getCouponPlans();

	}

	@Override
	public void init() {

		findViewById(R.id.ly_coupon_info).setOnClickListener(this);
		findViewById(R.id.ly_coupon_agreen).setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Taps are ignored while the list is empty; mPlans is assigned only in
							// the response listener of getCouponPlans.
							if (mPlans.size() == 0) {
								return;
							}

							Intent intentToBuy = new Intent(BuyCouponActivity.this,
										PreferentialGasActivity.class);
								Bundle bundle = new Bundle();
								// The selected plan travels as a Serializable extra under the key
								// "GasolinePlan", so the receiving screen must read it with that
								// exact key.
								bundle.putSerializable("GasolinePlan", mPlans.get(position));
								intentToBuy.putExtras(bundle);
								startActivityIn(intentToBuy);
						}

		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ly_coupon_info:
			Intent intentToDetail = new Intent(this, BacAgreementWebActivity.class);
			// Both rows open the same web screen; the "urltype" value, "detail" here and "agree"
			// below, selects what it shows.
			intentToDetail.putExtra("urltype", "detail");
			startActivityIn(intentToDetail);
			break;
		case R.id.ly_coupon_agreen:
			Intent intentToAgree = new Intent(this, BacAgreementWebActivity.class);
			intentToAgree.putExtra("urltype", "agree");
			startActivityIn(intentToAgree);
			break;

		default:
			break;
		}

	}

	public void getCouponPlans() {
		Response.Listener<String> mlistener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The indicator shown before the request is dismissed first, so it closes even
				// when the body parses to nothing.
				dismissLoadingProgress();
				Log.i("TAG----success", response);
				Type type = new TypeToken<ArrayList<GasolinePlan>>() {
				}.getType();
				Gson gson = new Gson();
				// Gson returns null for an empty body; the fallback below keeps mPlans non-null
				// for the adapter and the click handler.
				mPlans = gson.fromJson(response, type);
				if (mPlans == null) {
					mPlans = new ArrayList<GasolinePlan>();
				}
				// A new adapter is built for each response and holds the same list as mPlans, so
				// row i in the list view is mPlans.get(i).
				mAdapter = new CouponAdapter(getApplicationContext(), mPlans);
				mListView.setAdapter(mAdapter);
				if (mPlans.size() > 0) {
					Log.i("BuyCouponActivity-----", mPlans.get(0).getName());
				}
				if (mPlans.size() > 1) {
					Log.i("BuyCouponActivity-----", mPlans.get(1).getName());
				}

			}
		};
		// Shown before the request is sent and dismissed in onResponse.
		showLoadingProgress();
		String path = "https://app.fuel-service.example:10080/service/app/gasonline/plans";
		Util.httpRequestToGet(path, mlistener, this);

	}

	class CouponAdapter extends BaseAdapter {

		private Context mContext = null;

		private ArrayList<GasolinePlan> gasolinePlans;

		public CouponAdapter(Context mContext, ArrayList<GasolinePlan> gasolinePlans) {
			this.mContext = mContext;
			this.gasolinePlans = gasolinePlans;
		}

		@Override
		public int getCount() {
			return gasolinePlans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GasolinePlan gasolinePlan = gasolinePlans.get(position);
			ViewHolder viewHolder = null;
			// A non-null convertView is a recycled row whose ViewHolder sits in its tag, which
			// spares repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_item, null);
				viewHolder = new ViewHolder();
				viewHolder.planTv = (TextView) convertView.findViewById(R.id.tv_coupon_item);
				viewHolder.divider = (ImageView) convertView.findViewById(R.id.img_divider);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.planTv.setText(gasolinePlan.getName());
			// The last item has no divider below it
			if (position == gasolinePlans.size() - 1) {
				viewHolder.divider.setVisibility(View.GONE);
			} else {
				// A recycled row may have been the last one with its divider hidden, so the
				// divider has to be made visible again here.
				viewHolder.divider.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView planTv;
			ImageView divider;

		}

	}

}
