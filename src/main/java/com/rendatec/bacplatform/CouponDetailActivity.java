/*
 * Shows a month-by-month journal for one account. onCreate reads the "id" extra, creates an empty
 * list that it shares with the adapter, and starts a GET request. The request's listener parses
 * the JSON array with Gson into GasolineJournalInfo rows, refills that same list in place and
 * notifies the adapter, so the ListView bound in init redraws. Each row compares its "yyyy.MM"
 * date with the current month, and compares its principal and preferential amounts with their
 * returned amounts, to pick finished or pending icons and colours.
 */
package com.rendatec.bacplatform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.javabeans.GasolineJournalInfo;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CouponDetailActivity extends BaseActivity {
	/**
	 * Holds a reference to mDataList, not a copy, so whatever mDataList contains is what the
	 * adapter displays.
	 */
	private DeatailAdapter mAdapter;
	private ArrayList<GasolineJournalInfo> mDataList;
	private String mIdString;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_coupon_detail);
		// Account id sent as the accountId query parameter; it must be read before the request
		// below is started.
		mIdString = getIntent().getStringExtra("id");
		mDataList = new ArrayList<GasolineJournalInfo>();
		mAdapter = new DeatailAdapter(CouponDetailActivity.this, mDataList);
		// The request is asynchronous, so the list stays empty until the listener runs.
		getGasonlineDetail();
		
	}

	@Override
	public void init() {
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivityOut();
			}
		});
		mListView = (ListView) findViewById(R.id.list_detail);
		mListView.setAdapter(mAdapter);
	}

	public void getGasonlineDetail(){
		
		Response.Listener<String> mListener = new Response.Listener<String>() {
			public void onResponse(String response) {
				dismissLoadingProgress();
				Log.i(getClass().getName()+"+++++++++", response);
				// TypeToken keeps the generic element type, so Gson builds GasolineJournalInfo
				// objects instead of generic maps.
				Type listType = new TypeToken<ArrayList<GasolineJournalInfo>>(){}.getType();
				Gson gson = new Gson();
				ArrayList<GasolineJournalInfo> temp  = gson.fromJson(response, listType);
				// Cleared and refilled in place rather than reassigned, because the adapter keeps
				// this same list object; assigning a new list would leave the adapter showing the
				// old one.
				mDataList.clear();
				mDataList.addAll(temp);
				Log.i("list size", mDataList.size() + "");
				mAdapter.notifyDataSetChanged();
			}
		};
		
		// The spinner shown here is dismissed first thing in the success listener.
		showLoadingProgress();
		String url = "https://app.service.example:10080/bac/app/gasonline/journals";
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", mIdString);
		Util.httpRequestToGetWithParams(url, mListener, CouponDetailActivity.this ,params);
	}
	class DeatailAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<GasolineJournalInfo> mArrayList;

		public DeatailAdapter(Context context,ArrayList<GasolineJournalInfo> list) {
			mContext = context;
			mArrayList = list;
		}

		@Override
		public int getCount() {
			return mArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Caches a row's views in the row's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder{
			ImageView headImg;
			ImageView benjinImg;
			ImageView songImg;
			TextView timeTV;
			TextView benjinTV;
			TextView songTV;
		}
		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GasolineJournalInfo gasolineJournalInfo = mArrayList.get(position);
			ViewHolder holder = null;
			// A null convertView means there is no recycled row, so a new one is inflated and its
			// holder attached; otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_detail_item,null);
				holder = new ViewHolder();
				holder.headImg = (ImageView) convertView.findViewById(R.id.image_first);
				holder.benjinImg = (ImageView) convertView.findViewById(R.id.img_benjin);
				holder.songImg = (ImageView) convertView.findViewById(R.id.img_song);
				holder.timeTV = (TextView) convertView.findViewById(R.id.tv_time);
				holder.benjinTV = (TextView) convertView.findViewById(R.id.tv_benjin);
				holder.songTV = (TextView) convertView.findViewById(R.id.tv_song);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String dateString = gasolineJournalInfo.getDate();
			BigDecimal benjin = gasolineJournalInfo.getCapital();
			BigDecimal songjin = gasolineJournalInfo.getPreferential();
			BigDecimal huanbenjin = gasolineJournalInfo.getReturnedCapital();
			BigDecimal huansongjin = gasolineJournalInfo.getReturnedPreferential();
			holder.benjinTV.setText(benjin.toString() + "(元)");
			holder.songTV.setText(songjin.toString() + "(元)");
			Date nowDate = new Date();
			// Month precision: both the row date and the current time are reduced to the first
			// instant of their month.
			SimpleDateFormat formater = new SimpleDateFormat("yyyy.MM");  
			String curDate =  formater.format(nowDate); 
			Date requestDate = null;
			try {
				requestDate = formater.parse(dateString);
				// Formatting and then re-parsing the current time drops days and time of day. A
				// row from the current month therefore gives a difference of exactly 0, an earlier
				// month a positive difference and a later month a negative one.
				nowDate = formater.parse(curDate);
				// Current month gets the large finished dot, a later month gets the small pending
				// dot with black time text, and an earlier month gets the small finished dot.
				if(nowDate.getTime() - requestDate.getTime() == 0){
					holder.headImg.setImageResource(R.drawable.profile_bg_bigdoint_finished);
					holder.timeTV.setTextColor(getResources().getColor(R.color.recharge_highlight));
				}else if( nowDate.getTime() - requestDate.getTime() < 0){
					holder.headImg.setImageResource(R.drawable.profile_bg_smalldoint_not);
					holder.timeTV.setTextColor(getResources().getColor(R.color.login_black));
				}else{
					holder.headImg.setImageResource(R.drawable.profile_bg_smalldoint_finished);
					holder.timeTV.setTextColor(getResources().getColor(R.color.recharge_highlight));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		   
            // A zero principal counts as finished once its month is current or past. Otherwise it
            // is finished only when the returned capital equals it; compareTo ignores scale, so
            // 100.0 and 100.00 match where equals would not.
            if(benjin.compareTo(BigDecimal.ZERO) == 0){
            	if(nowDate.getTime() - requestDate.getTime() >= 0){
            		holder.benjinTV.setTextColor(getResources().getColor(R.color.recharge_highlight));
					holder.benjinImg.setImageResource(R.drawable.profile_icon_ben_finished);
				}else{
					holder.benjinTV.setTextColor(getResources().getColor(R.color.login_black));
					holder.benjinImg.setImageResource(R.drawable.profile_icon_ben_not);
					}
            	}else if(benjin.compareTo(huanbenjin) == 0){
            		holder.benjinTV.setTextColor(getResources().getColor(R.color.recharge_highlight));
					holder.benjinImg.setImageResource(R.drawable.profile_icon_ben_finished);
				}else{
					holder.benjinTV.setTextColor(getResources().getColor(R.color.login_black));
					holder.benjinImg.setImageResource(R.drawable.profile_icon_ben_not);
				}
			// Same rule as for the principal, applied to the preferential amount and its returned
			// amount.
			if(songjin.compareTo(BigDecimal.ZERO) == 0){
            	if(nowDate.getTime() - requestDate.getTime() >= 0){
					holder.songTV.setTextColor(getResources().getColor(R.color.recharge_highlight));
					holder.songImg.setImageResource(R.drawable.profile_icon_song_finished);
				}else{
					holder.songTV.setTextColor(getResources().getColor(R.color.login_black));
					holder.songImg.setImageResource(R.drawable.profile_icon_song_not);
					}
            	}else if(songjin.compareTo(huansongjin) == 0){
            		holder.songTV.setTextColor(getResources().getColor(R.color.recharge_highlight));
					holder.songImg.setImageResource(R.drawable.profile_icon_song_finished);
				}else{
					holder.songTV.setTextColor(getResources().getColor(R.color.login_black));
					holder.songImg.setImageResource(R.drawable.profile_icon_song_not);
				}
			holder.timeTV.setText(dateString);
			return convertView;
		}

	}
}
