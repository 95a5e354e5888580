/*
 * Shows a carousel of three drawable images with one dot indicator per image, plus a confirm
 * button that opens GasTreasureActivity. Between onStart and onStop, a single-thread scheduler
 * ticks every five seconds after a two-second delay. Each tick advances a shared AtomicInteger
 * index and posts it to a main-thread Handler, which moves the ViewPager. Swipes go through
 * AdPageChangeListener, which writes the selected position back into the same counter and swaps
 * the lit dot, so automatic scrolling resumes from the page the user chose.
 */
package com.rendatec.bacplatform;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rendatec.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *控件：
 * 1、图片浏览控件
 * 2、确定按钮
 *
 */
public class FindPickActivity extends BaseActivity implements View.OnClickListener{

	
	//图片浏览控件所需参数================================开始
	//容纳小圆点的数组
	private List<View> mDotsList;
	//用来存储要显示的图片
	private ArrayList<Integer> mImages;
	//图片浏览控件
	private ViewPager mViewPager;
	//定时轮播
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Next page index, written from the scheduler thread in atomicOption and from the main thread
	 * in onPageSelected.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	//图片浏览控件所需参数================================结束
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pick);
		
		 //初始化图片浏览控件
        initViewPager();

	}

	@Override
	public void init() {
		//确定按钮
		findViewById(R.id.findpick_ok_btn).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finishActivityOut();
			break;
		case R.id.findpick_ok_btn:
			Intent intentToOpen = new Intent(this,GasTreasureActivity.class);
			startActivityIn(intentToOpen);
			break;
		}
	}
	
	
	/**
	 * 在主线程切换到指定页面
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Moving the pager happens here on the main thread; msg.what carries the page index
			// sent by ScrollTask.
			mViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onStart() {
		//使用ScheduledExecutorService每隔五秒执行一次调度
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// A new executor is made on every start and shut down in onStop, so ticks run only between
		// the two; first tick after 2 s, then every 5 s.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 5, TimeUnit.SECONDS);
		System.gc();
		super.onStart();
	}
	
	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	

	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (mViewPager) {
				
				// The counter is advanced and then read back, and that value becomes msg.what.
				atomicOption();
				viewHandler.sendEmptyMessage(atomicInteger.get());
			}
		}
	}

	/**
	 * Wraps the index into 0..size-1. With three images, 2 becomes 3, which is over 2, so 3 is
	 * reduced by 3 back to 0.
	 */
	private void atomicOption() {
		atomicInteger.incrementAndGet();
		if (atomicInteger.get() > mImages.size() - 1) {
			atomicInteger.getAndAdd(-mImages.size());
		}
	}
	
	
	/**
	 * 初始化图片浏览控件
	 */
	private void initViewPager() {

		LinearLayout pagerLayout = (LinearLayout) findViewById(R.id.find_pick_pager_content);
		mViewPager = new ViewPager(this);
		// The pager is built in code, with the screen width and a height from
		// Util.getAdjustImageHeigh for the first image.
		int picHeight = Util.getAdjustImageHeigh(getResources(),R.drawable.findpick_buddy1,this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				Util.getWidth(this), picHeight);
		mViewPager.setLayoutParams(layoutParams);
		pagerLayout.addView(mViewPager);
		//设置图片广告数据
		initPageAdapter();
		//设置控件，这个是表示轮播图页数的控件
		initCirclePoint();
		mViewPager.setOnPageChangeListener(new AdPageChangeListener());
	}

	/**
	 * 初始化ViewPager适配器
	 */
	private void initPageAdapter() {
		mImages = new ArrayList<Integer>();
		// 添加资源图片
		mImages.add(R.drawable.findpick_buddy1);
		mImages.add(R.drawable.findpick_buddy2);
		mImages.add(R.drawable.findpick_buddy3);
		mViewPager.setAdapter(new BannerAdapter());
	}
	
	/**
	 * 初始化小圆点
	 */
	private void initCirclePoint() {
		
		LinearLayout group = (LinearLayout) findViewById(R.id.find_pick_viewGroup);
		mDotsList = new ArrayList<View>();
		try {
			// 清除所有子视图
			group.removeAllViews();
		} catch (Exception e) {
		}

		// 小圆点距离左右的距离 就是5个像素的间隔
		LinearLayout.LayoutParams point_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		point_param.setMargins(5, 0, 5, 0);
		for (int i = 0; i < mImages.size(); i++) {
			LinearLayout img = new LinearLayout(this);
			img.setLayoutParams(point_param);
			//默认选中第一张图片
			if (i == 0) {
				img.setBackgroundResource(R.drawable.find_pink_dian_on);
			} else {
				img.setBackgroundResource(R.drawable.find_pink_dian_off);
			}
			group.addView(img);
			mDotsList.add(img);
		}
	}
	
	/**
	 * 页面滑动事件处理
	 */
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * 选中页面后同步计数并更新小圆点
		 */
		public void onPageSelected(int position) {
			// Syncing the counter here makes the next tick go to position + 1, whether this page
			// came from the timer or a swipe.
			atomicInteger.getAndSet(position);

			mDotsList.get(oldPosition).setBackgroundResource(
					R.drawable.find_pink_dian_off);

			mDotsList.get(position).setBackgroundResource(
					R.drawable.find_pink_dian_on);

			oldPosition = position;
		}
	}
	
	/**
	 * 广告PagerAdapter
	 */
	private final class BannerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View view, int arg1, Object object) {
			// 删除视图
			((ViewPager) view).removeView((View) object);
		}

		public int getCount() {
			return mImages.size();
		}

		/**
		 * Builds a new ImageView for each requested position and adds it to the pager. The view
		 * itself is returned as the page key, so isViewFromObject matches by identity and
		 * destroyItem removes that same view.
		 */
		public Object instantiateItem(View arg0, int position) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			ImageView imageView = new ImageView(FindPickActivity.this);
			imageView.setLayoutParams(params);

			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

				}
			});

			imageView.setBackgroundResource(mImages.get(position));

			try {
				((ViewPager) arg0).addView(imageView);
			} catch (Exception e) {
			}

			return imageView;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	
}
