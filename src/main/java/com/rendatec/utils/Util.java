/*
 * Static helpers for an Android app. They pull single fields out of "yyyy-MM-dd HH:mm:ss" date
 * strings, keep one shared loading dialog, read screen metrics to size images, look up the device
 * id, show images through Universal Image Loader, and queue Volley GET and POST requests. Each
 * date helper parses with its own formatter; when parsing fails, the Calendar still holds the
 * current time, so the result comes from now rather than the input. The network helpers wrap the
 * call in a HeaderStringRequest and add it to the queue from BacApplication.getInstance(), and
 * results arrive later through the given listeners.
 */
package com.rendatec.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.rendatec.bacplatform.BacApplication;
import com.rendatec.bacplatform.R;
import com.rendatec.http.HeaderStringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class Util {
	
	/**
	 * Baseline density used by getRATIO, so a device with density 3.0 gives a ratio of 1.5.
	 */
	static final float DENSITY = 2.0f;
	/**
	 * Built once when the class loads and shared by every setImageToPath call.
	 */
	static DisplayImageOptions options = Options.getListOptions();
	//获取month--yyyy-mm-dd hh:mm:ss --》月份
 	public static int getMonthNum(String dateStr){
 		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 		Calendar cl = Calendar.getInstance();
 		try {
 			Date date = format.parse(dateStr);
			cl.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
 		// Calendar.MONTH counts from zero, so a month field of "03" is stored as 2 and returned as
 		// 3, giving 1 to 12.
 		return cl.get(Calendar.MONTH) + 1;
 	}
 	
 //获取day--yyyy-mm-dd hh:mm:ss --》day
 	public static String getDayNum(String dateStr){
 		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 		Calendar cl = Calendar.getInstance();
 		try {
 			Date date = format.parse(dateStr);
			cl.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
 		// Not zero-padded, so day 5 comes back as "5", unlike the padded hour and minute helpers.
 		return String.valueOf(cl.get(Calendar.DAY_OF_MONTH));
 	}
 	
 //获取时间 ： yyyy-MM-dd HH:mm:ss --》HH
	public static String getHourNum(String dateStr) {
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cl = Calendar.getInstance();
		try {
			Date date = format.parse(dateStr);
			cl.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Pads to two digits on the 24-hour clock, so 9 becomes "09".
		return String.format("%02d", cl.get(Calendar.HOUR_OF_DAY));
	}
	
	//获取时间 ： yyyy-MM-dd HH:mm:ss --》mm
	public static String getMinuNum(String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cl = Calendar.getInstance();
		try {
			Date date = format.parse(dateStr);
			cl.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Minute 7 comes back as "07".
		return String.format("%02d", cl.get(Calendar.MINUTE));
	}
	
	/**
	 * There is only one shared dialog. A second show call first dismisses the earlier one.
	 */
	public static Dialog mProgressDialog = null;
	public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static void showProgressDialog(Context context) {
		dismissProgressDialog();
		RelativeLayout uLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.loading, null);
		mProgressDialog = new Dialog(context, R.style.dialog);
		// The layout's root must be a RelativeLayout or this cast throws ClassCastException.
		mProgressDialog.getWindow().setContentView(uLayout);
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
	public static void dismissProgressDialog() {
		// Only dismisses; the field keeps the old Dialog reference until the next show replaces
		// it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	public static int getWidth(Context context){
		//得到当前手机屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Pixel sizes come from the default display's metrics.
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}
	
	public static int getHeight(Context context){
		//得到当前手机屏幕的高度
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		return height;
	}
	
	public static float getDensity(Context context){
		//得到当前屏幕的density.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
	
	public static float getRATIO(Context context)
	{
		float ratio = getDensity(context) / DENSITY;
		return ratio;
	}

	public static int getAdjustImageHeigh(Resources res, int resId, Context context) {
		//按图片宽高比例和屏幕宽度计算图片高度
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the bounds are decoded, so outWidth and outHeight are filled without allocating a
		// bitmap.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opts);
		float imageWidth = opts.outWidth;
		float imageHeight = opts.outHeight;
		float ratio = imageWidth / imageHeight;
		
		float width = getWidth(context);
		Log.i("Util---计算图片---", "width:" + imageWidth + "/" + "height:" + imageHeight + "/" + "ratio:" + ratio + "/" + "screenwidth:"+ width);
		// Scales to full screen width while keeping the aspect ratio: a 750×375 image has ratio
		// 2.0, so on a 1080-pixel-wide screen it returns 540.
		return (int)(width/ratio);
	}
	
	public static String getDeviceID(Context context){
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the READ_PHONE_STATE permission, and can return null where no id is available.
		String deviceid = tManager.getDeviceId();
		return deviceid;
	}
	public static void setImageToPath(String path, ImageLoader imageLoader, ImageView img) {
		imageLoader.displayImage(path, img, options);
	}
	
	public static void httpRequestToGet(String path, Response.Listener<String> listener, Response.ErrorListener errorListener){
		
		HeaderStringRequest stringRequest = new HeaderStringRequest(path, listener, errorListener);
		BacApplication.getInstance().addToRequestQueue(stringRequest);
		
	}
	
	public static void httpRequestToGetWithParams(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> params){
		// Starts with "?" and becomes "" for an empty map, so the URL is then sent unchanged; a
		// null map throws NullPointerException.
		String parsUrl = "?";
		if (params.isEmpty()) {
			parsUrl = "";
		}else
		{
			Set<String> parKeyStrings = params.keySet();
			for (String key : parKeyStrings) {
				// Each pair is joined with "&&", not a single "&", and each value is URL-encoded.
				// Pairs follow the map's key-set iteration order.
				parsUrl   = parsUrl + key + "=" + Uri.encode(params.get(key)) + "&&";  
			}
		}
		// Drops the trailing "&&" left by the loop, so {a:"1", b:"x y"} ends up as
		// "?a=1&&b=x%20y".
		if (parsUrl.endsWith("&&")) {
			parsUrl = parsUrl.substring(0, parsUrl.length() - 2);
		}
		
		String httpurlString = url + parsUrl; 
		Log.i("net connection get with params----url", httpurlString);
		HeaderStringRequest stringRequest = new HeaderStringRequest(httpurlString, listener, errorListener);
		BacApplication.getInstance().addToRequestQueue(stringRequest);
		
	}

	
	
	public static void httpStringPost(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,  Map<String, String> postParams) {
		Log.i("net connection post----url", url);
		// Unlike the GET helpers, the parameters go to the request object instead of the URL.
		HeaderStringRequest stringRequest = new HeaderStringRequest(Request.Method.POST, url, postParams, listener, errorListener);
		// 20秒请求超时，重试1次
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// Volley raises the timeout by timeout×1.0 on each retry, so the single retry can wait up
		// to 40 seconds.
		BacApplication.getInstance().addToRequestQueue(stringRequest);
	}
}
