/*
 * Shows the user's fuel-card coupons: onCreate shows a first layout and asks the server how many
 * cards the account has. If the count is above zero, the callback swaps to a second layout, wires
 * the two tab buttons and the list, then requests the account list. Each returned
 * GasolineAccountInfo becomes one ViewPager page showing a card number and name. The ListView
 * below shows either the unfinished or the finished accounts of the page at mCurrentIndex.
 * mCurrentIndex and mIsFinish are shared by the page listener, the previous/next buttons and the
 * tabs. Each change refills mGasolineAccountList, which the adapter holds by reference, then
 * notifies the adapter.
 */
package com.rendatec.bacplatform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.javabeans.GasolineAccount;
import com.rendatec.javabeans.GasolineAccountInfo;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券页面activity
 */
public class PersonalCouponActivity extends BaseActivity implements OnClickListener {
	/**
	 * Both tab buttons are assigned only in the count callback when the count is above zero, so
	 * selectButton can run only after that layout swap.
	 */
	private Button mBtGoing;
	private Button mBtOver;
	private ViewPager mViewPager;
	/**
	 * Lives in the my_coupon layout, so it is looked up only after that layout is set.
	 */
	private ListView mListViewCards;
	/**
	 * 此页面的加油卡适配器
	 */
	private OneCardAdapter mCardsAdapter;
	/**
	 * 加油卡list，传给适配器 作为加油卡展示数据
	 */
	private ArrayList<GasolineAccount> mGasolineAccountList;
	/**
	 * 加油卡信息（进行中的+过期的列表）
	 */
	private ArrayList<GasolineAccountInfo> mGasolineAccountInfos;
	/**
	 * viewPager中当前卡的索引
	 */
	private int mCurrentIndex = 0;
	/**
	 * 是否已经完成的标志 false--已开通 true---已完成
	 */
	private boolean mIsFinish = false;
	/**
	 * The shared list must exist before checkAccount runs, because the adapter built later keeps
	 * this same instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_coupon);
		// Created once and never replaced; every refresh clears and refills it so the adapter,
		// which holds the same reference, sees the change.
		mGasolineAccountList = new ArrayList<GasolineAccount>();
		// 立即购买按钮，如果未开通
		findViewById(R.id.go_now).setOnClickListener(this);
		// title_left belongs to the first layout; after the swap to my_coupon, title_left1 handles
		// the back action instead.
		findViewById(R.id.title_left).setOnClickListener(this);
		checkAccount();
	}
	
	

	/**
	 * Nothing is set up here; views are wired in onCreate and in the response callbacks.
	 */
	@Override
	public void init() {
	}

	/**
	 * 进入加油卡专区，判断账户拥有的加油卡数量
	 */
	public void checkAccount(){
		// Runs with the body of the count request and decides which of the two layouts the page
		// ends up showing.
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("PersonalCouponActivity----success", "response---" + response);
				Gson gson = new Gson();
				// Reads the body as a flat JSON object of strings, e.g. {"count":"2"} gives a map
				// where "count" maps to "2".
				HashMap<String,String> map = gson.fromJson(response, new TypeToken<HashMap<String,String>>(){}.getType());
				// A response with no count key leaves the page as it is.
				if (map!=null && map.containsKey("count")) {
					// A value that is not an integer makes Integer.valueOf throw
					// NumberFormatException.
					int countNum = Integer.valueOf(map.get("count"));
					// 如果加油卡的数量大于0
					if (countNum > 0 ) {
						// Replaces the whole content view, so every view used from here on must be
						// looked up again in my_coupon.
						setContentView(R.layout.my_coupon);
						findViewById(R.id.title_left1).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								finishActivityOut();
							}
						});
						// Both tabs go through the activity's onClick, which passes them to
						// selectButton.
						mBtGoing = (Button) findViewById(R.id.bt_going);
						mBtGoing.setOnClickListener(PersonalCouponActivity.this);
						mBtOver = (Button) findViewById(R.id.bt_over);
						mBtOver.setOnClickListener(PersonalCouponActivity.this);
						// The list and its adapter must exist before the accounts response
						// arrives, because setAdapterListData notifies mCardsAdapter.
						initListViewCards();
						// The loading indicator stays up until the accounts callback dismisses it.
						getGasonlineStatistic();
					}else{
						// Count is zero or below: the indicator is hidden at once and the buy
						// button and hint of the first layout are shown.
						dismissLoadingProgressNow();
						findViewById(R.id.go_now).setVisibility(View.VISIBLE);
						// 没买卡时显示提示文字
						findViewById(R.id.tv_no_buy).setVisibility(View.VISIBLE);
					}
				}
			}
		};
		// Shown before the request; the zero-count branch or the accounts callback hides it.
		showLoadingProgress();
		String path = "https://app.service.example:10080/bac/app/gasonline/counts";
		Util.httpRequestToGet(path, listener, this);
	}

	/**
	 * 获取账户中的加油卡列表
	 */
	public void getGasonlineStatistic() {
		// Runs with the body of the account-list request.
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Dismissed before parsing, so it is hidden even for an empty result.
				dismissLoadingProgress();
				Log.i("PersonalCouponActivity----success", "response---" + response);
				// Only the exact text "[]" counts as empty; the pager and list stay unset and
				// mGasolineAccountInfos stays null, which makes changeList return early.
				if (response.equals("[]")) {
					Log.e("PersonalCouponActivity----", "have no account!!!!!!!!");
				}else {
					Type type = new TypeToken<ArrayList<GasolineAccountInfo>>() {
					}.getType();
					Gson gson = new Gson();
					// The only place mGasolineAccountInfos is assigned; the pager adapter and all
					// index lookups read it.
					mGasolineAccountInfos = gson.fromJson(response, type);
					// The pager is built before the list is filled; the list then uses
					// mCurrentIndex, which starts at 0.
					initViewPager();
					setAdapterListData();
				}
			}
		};
		String path = "https://app.service.example:10080/bac/app/gasonline/accounts";
		// Sent with an empty parameter map.
		Map<String, String> map = new HashMap<String, String>();
		Util.httpRequestToGetWithParams(path, listener, this, map);
	}
	
	
	
	/**
	 * 此方法是设置加油卡ViewPager
	 */
	public void initViewPager(){
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// The previous/next listeners are attached only here, after the account infos are parsed,
		// so onClick can rely on the list size.
		findViewById(R.id.ly_previous).setOnClickListener(this);
		findViewById(R.id.ly_next).setOnClickListener(this);
		// The pager adapter reads mGasolineAccountInfos directly, so it must already be assigned.
		mViewPager.setAdapter(new MyPagerApapter());
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		
		// 设置切换加油卡的两个button 的状态
		if (mGasolineAccountInfos.size()>1) {
			// With more than one card the pager starts on the first page, so previous is disabled
			// and next is enabled, each with its matching icon and text color.
			findViewById(R.id.ly_previous).setEnabled(false);
			findViewById(R.id.ly_next).setEnabled(true);
			((ImageView)findViewById(R.id.img_previous)).setImageResource(R.drawable.profile_bg_previous_gray);
			((TextView)findViewById(R.id.tv_previous)).setTextColor(0xffcfcfcf);
			((ImageView)findViewById(R.id.img_next)).setImageResource(R.drawable.profile_bg_next_normal);
			((TextView)findViewById(R.id.tv_next)).setTextColor(0xff4dadde);
		}else{
			// With a single card there is nowhere to move, so both buttons are disabled and drawn
			// in the disabled style.
			findViewById(R.id.ly_previous).setEnabled(false);
			findViewById(R.id.ly_next).setEnabled(false);
			((ImageView)findViewById(R.id.img_previous)).setImageResource(R.drawable.profile_bg_previous_gray);
			((TextView)findViewById(R.id.tv_previous)).setTextColor(0xffcfcfcf);
			((ImageView)findViewById(R.id.img_next)).setImageResource(R.drawable.profile_bg_next_gray);
			((TextView)findViewById(R.id.tv_next)).setTextColor(0xffcfcfcf);
		}
	}
	
	/**
	 * 此方法是设置加油卡明细listView
	 */
	public void initListViewCards(){
		mListViewCards = (ListView) findViewById(R.id.list_cards);
		// The adapter gets the shared mGasolineAccountList, so later clear/addAll calls change
		// what it shows.
		mCardsAdapter = new OneCardAdapter(getApplicationContext(), mGasolineAccountList);
		mListViewCards.setAdapter(mCardsAdapter);
		// 设置listView条目点击事件
		mListViewCards.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes the same list the adapter displays, so the clicked row and
				// the account match.
				Log.i("item click", mGasolineAccountList.get(position).getId() + "");
				Intent intent = new Intent(PersonalCouponActivity.this, CouponDetailActivity.class);
				// The id is passed as a String extra named "id", converted by concatenating with
				// an empty string.
				intent.putExtra("id", mGasolineAccountList.get(position).getId() + "");
				startActivityIn(intent);
			}
		});
	}
	
	
	/**
	 * 当listView对应的数据发生改变时，刷新适配器
	 */
	public void setAdapterListData() {
		// Clears and refills the shared list instead of replacing it, so the adapter's reference
		// stays valid.
		mGasolineAccountList.clear();
		// Takes the unfinished accounts of the card at mCurrentIndex.
		ArrayList<GasolineAccount> tmp = (ArrayList<GasolineAccount>) mGasolineAccountInfos.get(mCurrentIndex).getUnFinishedAccounts();					
		mGasolineAccountList.addAll(tmp);
		mCardsAdapter.notifyDataSetChanged();
	}

	
	
	/**
	 * 加油卡的适配器
	 * 
	 */
	class OneCardAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Same instance as mGasolineAccountList.
		 */
		private ArrayList<GasolineAccount> mAccountList;

		public OneCardAdapter(Context context,
				ArrayList<GasolineAccount> arrayList) {
			super();
			this.mAccountList = arrayList;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// The row count follows the shared list, so it changes after each refill and
			// notifyDataSetChanged.
			return mAccountList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Looked up before the recycle check because both branches fill in the row.
			GasolineAccount gasolineAccount = mAccountList.get(position);
			// Inflates a row only when no recycled view is given, and stores the holder in the tag
			// so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_card_item, null);
				viewHolder = new ViewHolder();
				viewHolder.cardnameTV = (TextView) convertView.findViewById(R.id.tv_coupon_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Fills recharge_text with the start date, the total amount (principal times
			// predetermined cycle) and the cycle count, e.g. principal 100 and cycle 12 give the
			// amount 1200 and the count 12.
			String info = String.format(getString(R.string.recharge_text), 
					gasolineAccount.getStartDate(),
					gasolineAccount.getPrincipal()*gasolineAccount.getPredeterminedCycle() + "",
					gasolineAccount.getPredeterminedCycle() + "");
			viewHolder.cardnameTV.setText(info);
			return convertView;
		}

		class ViewHolder {
			TextView cardnameTV;
			ImageView divider;
		}
	}
	
	/**
	 * 加油卡ViewPager的适配器
	 * 
	 */
	class MyPagerApapter extends PagerAdapter{

		@Override
		public int getCount() {
			// One page per account info returned by the server.
			return mGasolineAccountInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is the page's own root view, as returned by instantiateItem.
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view the pager no longer keeps.
			container.removeView((View) object);
		}
		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Builds each page in code: the card number across the top, the card name centred
			// below it, and an icon right of the name.
			LayoutParams librayParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
			relativeLayout.setLayoutParams(librayParams);
			
			LayoutParams textParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView cardTextView = new TextView(getApplicationContext());
			cardTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			// Fixed ids let the RelativeLayout rules below refer to these sibling views; they only
			// need to differ inside one page.
			cardTextView.setId(1000);
			cardTextView.setText(mGasolineAccountInfos.get(position).getCardNo());
			cardTextView.setTextColor(0xff666666);
			// TextView.setTextSize with one argument uses sp units.
			cardTextView.setTextSize(18);
			cardTextView.setLayoutParams(textParams);
			
			LayoutParams nameParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameParams.addRule(RelativeLayout.BELOW, cardTextView.getId());
			nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Layout margins are in pixels, so this gap does not scale with screen density.
			nameParams.topMargin = 5;
			TextView nameTextView = new TextView(getApplicationContext());
			nameTextView.setId(10001);
			nameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			nameTextView.setText(mGasolineAccountInfos.get(position).getCardName());
			nameTextView.setTextColor(0xff666666);
			nameTextView.setTextSize(18);
			nameTextView.setLayoutParams(nameParams);
			
			LayoutParams imgParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The icon sits below the card number, right of the name, with its bottom aligned to
			// the name's bottom.
			imgParams.addRule(RelativeLayout.BELOW, cardTextView.getId());
			imgParams.addRule(RelativeLayout.RIGHT_OF, nameTextView.getId());
			imgParams.addRule(RelativeLayout.ALIGN_BOTTOM, nameTextView.getId());
			ImageView iconImage = new ImageView(getApplicationContext());
			iconImage.setImageResource(R.drawable.profile_bg_hui);
			iconImage.setLayoutParams(imgParams);
			
			relativeLayout.addView(cardTextView);
			relativeLayout.addView(nameTextView);
			relativeLayout.addView(iconImage);
			
			// The root view is both added to the pager and returned as the page key, which
			// isViewFromObject compares by identity.
			container.addView(relativeLayout, librayParams);
			return relativeLayout;
		}
	}
	
	/**
	 * Keeps the arrow buttons, mCurrentIndex and the list in step with the visible page, whether
	 * it changed by swipe or by setCurrentItem.
	 */
	class MyPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Logs the old index before it is overwritten.
			Log.i("MyPageChangeListener--", "mCurrentIndex--"+mCurrentIndex);
			Log.i("MyPageChangeListener--", "position--"+position);
			// Updated first so later prev/next taps and tab switches use this page.
			mCurrentIndex = position;
			// First page disables previous, last page disables next, and any page in between
			// enables both.
			if (position == 0) {
				findViewById(R.id.ly_previous).setEnabled(false);
				findViewById(R.id.ly_next).setEnabled(true);
				((ImageView)findViewById(R.id.img_previous)).setImageResource(R.drawable.profile_bg_previous_gray);
				((TextView)findViewById(R.id.tv_previous)).setTextColor(0xffcfcfcf);
				((ImageView)findViewById(R.id.img_next)).setImageResource(R.drawable.profile_bg_next_normal);
				((TextView)findViewById(R.id.tv_next)).setTextColor(0xff4dadde);
			}else if (position == mGasolineAccountInfos.size()-1) {
				findViewById(R.id.ly_previous).setEnabled(true);
				findViewById(R.id.ly_next).setEnabled(false);
				((ImageView)findViewById(R.id.img_previous)).setImageResource(R.drawable.profile_bg_previous_normal);
				((TextView)findViewById(R.id.tv_previous)).setTextColor(0xff4dadde);
				((ImageView)findViewById(R.id.img_next)).setImageResource(R.drawable.profile_bg_next_gray);
				((TextView)findViewById(R.id.tv_next)).setTextColor(0xffcfcfcf);
			}else if(position > 0 && position < mGasolineAccountInfos.size()-1){
				findViewById(R.id.ly_previous).setEnabled(true);
				findViewById(R.id.ly_next).setEnabled(true);
				((ImageView)findViewById(R.id.img_previous)).setImageResource(R.drawable.profile_bg_previous_normal);
				((TextView)findViewById(R.id.tv_previous)).setTextColor(0xff4dadde);
				((ImageView)findViewById(R.id.img_next)).setImageResource(R.drawable.profile_bg_next_normal);
				((TextView)findViewById(R.id.tv_next)).setTextColor(0xff4dadde);
			}
			// 默认取未完成的列表，已完成标志为true时取已完成的
			ArrayList<GasolineAccount> tepList = (ArrayList<GasolineAccount>) mGasolineAccountInfos.get(position).getUnFinishedAccounts();
			// The tab choice held in mIsFinish picks the finished sublist instead of the
			// unfinished one.
			if (mIsFinish) {
				tepList = (ArrayList<GasolineAccount>) mGasolineAccountInfos.get(position).getFinishedAccounts();
			}
			// Refills the shared list in place, as everywhere else, and notifies the adapter.
			mGasolineAccountList.clear();
			mGasolineAccountList.addAll(tepList);
			mCardsAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Handles every view registered with this activity as its click listener.
		switch (v.getId()) {
		case R.id.title_left:
			finishActivityOut();
			break;
		case R.id.ly_previous:
			// Steps back and clamps at 0, e.g. 0 becomes -1 and then 0; onPageSelected then sets
			// the index again to the page actually shown.
			mCurrentIndex--;
			if (mCurrentIndex < 0) {mCurrentIndex = 0;}
			Log.i("pre--click", "mCurrentIndex---"+mCurrentIndex);
			mViewPager.setCurrentItem(mCurrentIndex,true);
			break;
		case R.id.ly_next:
			// Steps forward and clamps at the last index, e.g. with 3 cards 2 becomes 3 and then
			// 2.
			mCurrentIndex++;
			if (mCurrentIndex > mGasolineAccountInfos.size()-1) {mCurrentIndex = mGasolineAccountInfos.size()-1;}
			Log.i("next--click", "mCurrentIndex---"+mCurrentIndex);
			mViewPager.setCurrentItem(mCurrentIndex,true);
			break;
		case R.id.bt_going:
			selectButton(R.id.bt_going);
			break;
		case R.id.bt_over:
			selectButton(R.id.bt_over);
			break;
			
		// The buy button from the first layout opens KeyToOilActivity.
		case R.id.go_now:
			Intent intentToBuy = new Intent(this, KeyToOilActivity.class);
			startActivityIn(intentToBuy);
			break;

		default:
			break;
		}
	}

	/**
	 * 此方法是选择 按钮的样式
	 * 
	 * @param id
	 *            按钮的id
	 */
	public void selectButton(int id) {
		// Both tabs are first reset to the normal style so that only the selected one is
		// highlighted afterwards.
		mBtGoing.setBackgroundResource(R.drawable.profile_tab_in_normal);
		mBtGoing.setTextColor(0xff666666);
		mBtOver.setBackgroundResource(R.drawable.profile_tab_end_normal);
		mBtOver.setTextColor(0xff666666);
		if (id == R.id.bt_going) {
			mBtGoing.setBackgroundResource(R.drawable.profile_tab_in_focus);
			mBtGoing.setTextColor(Color.WHITE);
			mIsFinish = false;
		}else{
			mBtOver.setBackgroundResource(R.drawable.profile_tab_end_focus);
			mBtOver.setTextColor(Color.WHITE);
			mIsFinish = true;
		}
		// 当点了按钮 切换了加油卡列表
		changeList(mIsFinish);
	}
	
	/**
	 * 此方法是 当我选了上边的两个按钮 切换加油卡列表
	 * @param isFinish
	 */
	public void changeList(boolean isFinish){
		// Null until the account list is parsed; a tab tap before that only changes the button
		// styles.
		if (mGasolineAccountInfos == null) {
			return;// 服务器没有返回加油卡列表
		}
		if (isFinish) {
			mGasolineAccountList.clear();
			// Uses mCurrentIndex, kept current by onPageSelected, so the list shows the visible
			// card's accounts.
			ArrayList<GasolineAccount> tmp = (ArrayList<GasolineAccount>) mGasolineAccountInfos.get(mCurrentIndex).getFinishedAccounts();				
			mGasolineAccountList.addAll(tmp);
			mCardsAdapter.notifyDataSetChanged();
		}else {
			mGasolineAccountList.clear();
			ArrayList<GasolineAccount> tmp = (ArrayList<GasolineAccount>) mGasolineAccountInfos.get(mCurrentIndex).getUnFinishedAccounts();					
			mGasolineAccountList.addAll(tmp);
			mCardsAdapter.notifyDataSetChanged();
		}
	}
	
}
