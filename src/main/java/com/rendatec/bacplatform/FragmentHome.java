/*
 * Home screen fragment: it shows two yield percentages, an auto-rotating advertisement banner with
 * dot indicators, a grid of menu buttons and a drop-down "more" menu. Yields are first read from
 * local storage and then refreshed and saved from a server response. The banner's image list
 * `mImages` is created empty by the adapter setup and filled by the advertisements request
 * callbacks, which then rebuild the dots and refresh the adapter. A background executor and the
 * page-change listener both write the shared index `atomicInteger`, and the executor's ticks reach
 * the pager through `viewHandler` on the thread that created the fragment.
 */
package com.rendatec.bacplatform;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rendatec.utils.Storage;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FragmentHome extends BaseFragment implements OnClickListener{

	private PopupWindow mPopupWindow;
	private LinearLayout mDotsGroupLayout;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private List<View> mDotsList;
	private ScheduledExecutorService scheduledExecutorService;
	private ArrayList<String> mImages;
	/**
	 * Index of the banner page to show next; the scroll task advances it and `onPageSelected`
	 * overwrites it, so manual swipes and auto-scroll stay in step.
	 */
	private AtomicInteger atomicInteger=new AtomicInteger(0);
	private ArrayList<HashMap<String, String>> mAdList;
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the fragment;
	 * `ScrollTask` posts to it from the executor thread and the pager is changed here.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	TextView mSingleYieldTextView;
	TextView mYieldTextView;
	DisplayImageOptions options; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		
		mSingleYieldTextView = (TextView)view.findViewById(R.id.preferential_text2);
		mYieldTextView = (TextView)view.findViewById(R.id.max_preferential_text2);
		initYieldView();
		
		LinearLayout lay_more = (LinearLayout)view.findViewById(R.id.lay_more);
		lay_more.setOnClickListener(this);
		
		mDotsGroupLayout = (LinearLayout)view.findViewById(R.id.viewGroup);
		
		// Shared by every banner `ImageView`; the default banner is shown while loading, for an
		// empty URI and on failure.
		options = new DisplayImageOptions.Builder()     
		.showImageOnLoading(R.drawable.banner_default)
		.showImageForEmptyUri(R.drawable.banner_default)  
		.showImageOnFail(R.drawable.banner_default)   
		.cacheInMemory(true)    
		.cacheOnDisc(true)  
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Must run after `options` is built, because it starts the ad request whose callbacks make
		// the adapter load images with these options.
		initViewPager(view);
		setOnclickListener(view);
		return view;
	}

	/**
	 * Shows the last saved yields before the network refresh arrives; when a stored value is
	 * empty, "0.00" is shown as 0.
	 */
	private void initYieldView(){
		String single_yield = Storage.getString(getActivity().getApplicationContext(), "SingleYield");
		if(single_yield.equals("")){
			single_yield = "0.00";
		}
		String yield = Storage.getString(getActivity().getApplicationContext(), "Yield");
		if(yield.equals("")){
			yield = "0.00";
		}
		// Values are stored as fractions and shown as whole percentages, truncated toward zero:
		// "0.5" becomes 50 and "1.5" becomes 150.
		mSingleYieldTextView.setText("" + (int)(100*Double.parseDouble(single_yield)));
		mYieldTextView.setText("" + (int)(100*Double.parseDouble(yield)));
	}
	
	public void setOnclickListener(View view) {
		
		View include = view.findViewById(R.id.include_menus);
		
		//加油
		view.findViewById(R.id.img_map_nav).setOnClickListener(this);
		include.findViewById(R.id.menu_gas_button).setOnClickListener(this);
		
		include.findViewById(R.id.buddy_left_top).setOnClickListener(this);
		include.findViewById(R.id.buddy_left_center).setOnClickListener(this);
		include.findViewById(R.id.buddy_left_down).setOnClickListener(this);
		// All six menu buttons share the fragment's `onClick`, which tells them apart by view id.
		for (int id : new int[] { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6 })
			include.findViewById(id).setOnClickListener(this);
		
	}
	
	@Override
	public void onStart() {
		// A new executor is made on each start because `onStop` shuts the old one down, and a
		// shut-down executor cannot be reused.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes 2 seconds after start, then one every 5 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 5,TimeUnit.SECONDS);
		System.gc();
		super.onStart();
	}
	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	/**
	 * Moves the index forward and wraps it to 0 past the last image: with 3 images, 2 becomes 3,
	 * which is greater than 2, so 3 is subtracted to give 0.
	 */
	private void atomicOption(){
		atomicInteger.incrementAndGet(); 
		if(atomicInteger.get()>mImages.size()-1){
			atomicInteger.getAndAdd(-mImages.size());
		}
	}
	private class ScrollTask implements Runnable{
		
		@Override
		public void run() {
			// Runs on the executor thread; the index is advanced and its new value sent as the
			// message's `what`, so the handler receives the page number to select.
			synchronized (mViewPager) {
				atomicOption();
				viewHandler.sendEmptyMessage(atomicInteger.get());
			}
		}
	}
	/**
	 * The pager is built in code and added to the placeholder layout, sized to the screen width
	 * and a height derived from the default banner drawable.
	 */
	private void initViewPager(View view){
		
		LinearLayout pagerLayout =(LinearLayout) view.findViewById(R.id.view_pager_content);
		mViewPager = new ViewPager(getActivity());
		int pic_heights = Util.getAdjustImageHeigh(getResources(), R.drawable.banner_default, getActivity());
		mViewPager.setLayoutParams(new ViewGroup.LayoutParams(Util.getWidth(getActivity()), pic_heights));
		pagerLayout.addView(mViewPager);
		
		// The adapter and its empty `mImages` list must exist before `initAds`, because the
		// request callbacks append to that list.
		initPageAdapter();
		mViewPager.setOnPageChangeListener(new AdPageChangeListener());
		
		initAds();

		getRechargeConfig();
	}

	private void getRechargeConfig(){
		
		Response.Listener<String> sListener = new Response.Listener<String>() {   
			@Override
			public void onResponse(String response) {
				
				Log.i("yield----", response);
				
				// The response is expected to be a flat JSON object with string values.
				Type type = new TypeToken<HashMap<String, String>>(){}.getType();
				
				Gson gson = new Gson();
				HashMap<String, String> maps = gson.fromJson(response, type);
				
				if(maps != null){
					// The views and storage are updated only when both keys are present; otherwise
					// the values shown from storage stay.
					if(maps.containsKey("Yield") && maps.containsKey("SingleYield")){
						
						String yield = maps.get("Yield");
						String single_yield = maps.get("SingleYield");
						
						// A single-space value is treated as zero before parsing.
						if(yield.equals(" ")){
							yield = "0.00";
						}
						if(single_yield.equals(" ")){
							single_yield = "0.00";
						}
						
						mSingleYieldTextView.setText("" + (int)(100*Double.parseDouble(single_yield)));
						mYieldTextView.setText("" + (int)(100*Double.parseDouble(yield)));
						
						// Saving here lets the next `initYieldView` show these figures before any
						// new response arrives.
						Storage.saveString(getActivity().getApplicationContext(), "Yield", yield);
						Storage.saveString(getActivity().getApplicationContext(), "SingleYield", single_yield);
					}
				}
			}
		};
		
		String path = "https://app.example:10080/bac/app/default/recharge-config";
		Util.httpRequestToGet(path, sListener, this);			
	}
	
	private void initAds(){
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {   
			@Override
			public void onErrorResponse(VolleyError error) {
				
	    		Log.i("get ads error", "no network");
	    		
	    		mImages.add("drawable://" + R.drawable.banner_default);
	    		mAdapter.notifyDataSetChanged();
			}
		};
		
		Response.Listener<String> sL = new Response.Listener<String>() {   
			@Override
			public void onResponse(String response) {
				Log.i("home ads",response);
								
				Type type = new TypeToken<ArrayList<HashMap<String, String>>>(){}.getType();
				
				Gson gson = new Gson();
				mAdList = gson.fromJson(response, type);
				
				// An empty ad list falls back to the single default banner.
				if(mAdList.size() == 0){
					mImages.add("drawable://" + R.drawable.banner_default);
					mAdapter.notifyDataSetChanged();
				}
				else{
					// Image URLs are appended in list order, so banner position i matches
					// `mAdList` entry i, which the banner click handler relies on.
					for(Map<String,String> map:mAdList){
						
						mImages.add(map.get("image"));
					}
				}
				// Dots are rebuilt only after `mImages` is filled, giving one dot per banner page.
				initCirclePoint();
				mAdapter.notifyDataSetChanged();
			}
		};
		String path = "https://app.example:10080/bac/app/default/advertisements";
		
		Util.httpRequestToGet(path, sL, errorListener);	
	}

	//初始化ViewPage数据
    private void initPageAdapter(){
    	
        // Starts empty; `getCount` reads this list, so the pager has no pages until an ads
        // callback adds images.
        mImages = new ArrayList<String>();
    	mAdapter=new BannerAdapter();
    	mViewPager.setAdapter(mAdapter);
    }
    
 /**
  * 初始化点线
  */
 	private void initCirclePoint(){
 		// Clears any earlier dots and creates one per image, with the first marked current to
 		// match page 0.
 		mDotsList = new ArrayList<View>();
       try {
			mDotsGroupLayout.removeAllViews();
		} catch (Exception e) {
		}
		LayoutParams pl = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pl.setMargins(5, 0, 5, 0);
		LinearLayout lay;
		for (int i = 0; i < mImages.size(); i++) {
			lay = new LinearLayout(getActivity());
			lay.setLayoutParams(pl);
			if (i == 0) {
				lay.setBackgroundResource(R.drawable.home_banner_current_dot);
			} else {
				lay.setBackgroundResource(R.drawable.home_banner_next_dot);
			}

			mDotsGroupLayout.addView(lay);
			mDotsList.add(lay);
		}
 	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.lay_more:
			
			// Toggles the menu; its touch listener sets `mPopupWindow` to null after dismissing,
			// so the next tap builds a fresh popup.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				
			} else {
				
				initmPopupWindowView();
				// Shifts the popup 70 pixels to the left of the anchor's left edge.
				mPopupWindow.showAsDropDown(v, -70, 0);//设置popwindow显示位置
			}
			break;
		//加油
		case R.id.img_map_nav:
			
			Intent intentToFuelingGas = new Intent(getActivity(), FuelingGasActivity.class);
			startActivity(intentToFuelingGas);
			break;
			
		case R.id.menu_gas_button:
			
			Intent intent = new Intent(getActivity(), KeyToOilActivity.class);
			startActivity(intent);
			break;
			
		// Buttons 1 to 4 only show a placeholder toast.
		case R.id.btn1:
			
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
			
		    break;
		    
		case R.id.btn2:
		    
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
			
			break;
			
		case R.id.btn3:
			
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btn4:
			    
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btn5:
			
			Intent intentToOilWallet = new Intent(getActivity(), OilWalletActivity.class);
			startActivity(intentToOilWallet);
		    break;
		    
		case R.id.btn6:
		    
			Intent intentToBuyCoupon = new Intent(getActivity(), BuyCouponActivity.class);
			startActivity(intentToBuyCoupon);
		
			break;
		
		}
		
	}
	/**
	 * Builds one `ImageView` per banner position on demand and returns the view itself as the page
	 * key.
	 */
	private final class BannerAdapter extends PagerAdapter{
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public int getCount() {
			return mImages.size();
		}

		/**
		 * Identity comparison works because `instantiateItem` returns the same view it adds.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(params);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Positions backed by an ad entry open that ad's detail page by id; the
					// default-banner page, which has no entry, opens a fixed local page instead.
					if(mAdList!= null && mAdList.size() > position){
						
		            	Intent intentToAgree = new Intent(getActivity(), BacAgreementWebActivity.class);
		            	intentToAgree.putExtra("urltype", "ads_detail");
		            	intentToAgree.putExtra("ads_id", "" + mAdList.get(position).get("id"));
		        		startActivityIn(intentToAgree);
		        		Log.i("ads -----id", "" + mAdList.get(position).get("id"));
					}
					else {
						Intent intentToAgree = new Intent(getActivity(), BacAgreementWebActivity.class);
		            	intentToAgree.putExtra("urltype", "ads_local");
		            	intentToAgree.putExtra("ads_url", "https://wechat.example/card/into");
		        		startActivityIn(intentToAgree);
					}
				}
			});
			// Loads the URL or drawable URI at this position; the listener only logs the loading
			// stages.
			imageLoader.displayImage(mImages.get(position), imageView, options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
					super.onLoadingStarted(imageUri, view);
					Log.i("image loading start", "----start");
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
					super.onLoadingFailed(imageUri, view, failReason);
					Log.i("image loading failed", "----failed");
					
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
					super.onLoadingComplete(imageUri, view, loadedImage);
					Log.i("image loading complete", "----complete");
					
				}
				
				
			});
			
			
			// Exceptions from adding the view are ignored, and the view is still returned as the
			// page key.
			try {
				((ViewPager)container).addView(imageView);
			} catch (Exception e) {
			}
			return imageView;
		}
		
	}
	// 切换广告页时同步轮播位置和指示圆点
	private final class AdPageChangeListener implements OnPageChangeListener{
		/**
		 * Starts at 0 to match the dot that `initCirclePoint` marks as current.
		 */
		private int oldPosition=0;
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Copies the shown page into the shared index, so the next auto-scroll tick moves on
			// from the page the user swiped to.
			atomicInteger.getAndSet(position);
			mDotsList.get(oldPosition).setBackgroundResource(R.drawable.home_banner_next_dot);
			mDotsList.get(position).setBackgroundResource(R.drawable.home_banner_current_dot);
			oldPosition=position;
		}
		
	}
	
    /**
     * Builds a new popup from the "more" layout on each call; the phone and about rows start
     * activities and then dismiss it.
     */
    private void initmPopupWindowView() {
		   
            // 获取自定义布局文件的视图
    		View customView = getLayoutInflater(getArguments()).inflate(R.layout.more, null);
    		// 创建PopupWindow实例
    		mPopupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    		// 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
    		mPopupWindow.setFocusable(true);
    		
    		// 自定义view添加触摸事件
    		customView.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				
    				// A touch on the popup's own content dismisses it and clears the field;
    				// returning false leaves the event to child views.
    				if (mPopupWindow != null && mPopupWindow.isShowing()) {
    					mPopupWindow.dismiss();
    					mPopupWindow = null;
    				}
    				return false;
    			}
    		});
    		
    		RelativeLayout call_us = (RelativeLayout)customView.findViewById(R.id.call_us);
    		call_us.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					String number = "4000000000";
			        Intent intent = new Intent();
			        // `ACTION_CALL` places the call directly instead of opening the dialer, which
			        // needs the phone-call permission.
			        intent.setAction(Intent.ACTION_CALL);
			        intent.setData(Uri.parse("tel:" + number));
			        startActivity(intent);
					mPopupWindow.dismiss();
				}
    			
    		});
    		
    		RelativeLayout about_us = (RelativeLayout)customView.findViewById(R.id.about_us);
    		about_us.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intentToAgree = new Intent(getActivity(), BacAgreementWebActivity.class);
	            	intentToAgree.putExtra("urltype", "about_us");
	        		startActivityIn(intentToAgree);
					mPopupWindow.dismiss();
				}
    			
    		});
		
	}

}
