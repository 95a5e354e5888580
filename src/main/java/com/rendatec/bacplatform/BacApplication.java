/*
 * The application object keeps a static reference to itself for getInstance. It keeps a list of
 * activities so that exit can finish all of them at once. It lazily creates the single Volley
 * request queue that every request shares. It also sets up the global image loader once, when the
 * process starts.
 */
package com.rendatec.bacplatform;

import android.app.Activity;
import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：登记打开的页面以便一次退出，全应用共用一个 Volley 请求队列，初始化图片加载
 */
public class BacApplication extends Application {

	/**
	 * Set only in onCreate, so getInstance returns null before the application has been created.
	 */
	private static BacApplication instance;
	/**
	 * Activities stay in this list, even after they finish on their own, until exit clears it.
	 */
	private List<Activity> mActivityList = new ArrayList<Activity>();
	private RequestQueue mRequestQueue;

	public static BacApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/** 关闭所有登记过的页面 */
	public void exit() {
		for (Activity activity : mActivityList) {
			// Activities that are already finishing are skipped, so finish is not called on them a
			// second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
	}

	public <T> void addToRequestQueue(Request<T> request) {
		// Created on the first request and reused for every later one.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		mRequestQueue.add(request);
	}
}
