/*
 * Shows a Baidu map centred on the device and marks nearby gas stations on it. A LocationClient
 * delivers a fix every second to MyLocationListenner, which moves the my-location marker and
 * records stLatLng. The first fix also recentres the map and calls getGasStation, which posts the
 * coordinates and city. The parsed response is kept in mStations and passed to initOverLay, which
 * adds one marker per station. Tapping a marker opens an info window that launches
 * GasInformationActivity or GoToGasActivity with start and end coordinates as string extras.
 * onDestroy stops the client and sets mMapView to null, and the listener ignores any fix that
 * arrives after that.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.rendatec.javabeans.Location;
import com.rendatec.utils.Util;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuelingGasActivity extends BaseActivity {
	private MapView mMapView;
	
	RoutePlanSearch mSearch = null;
	private BaiduMap mBaiduMap;
	/**
	 * Registered with the LocationClient in onCreate.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	/**
	 * Cleared on the first fix, so the station search and first recentring run once per activity
	 * instance.
	 */
	boolean isFirstLoc = true;
	/**
	 * Each of these two fields holds only the last marker added of its kind, overwritten on every
	 * loop pass.
	 */
	private Marker mMarkerA;
	private Marker mMarkerB;
	private InfoWindow mInfoWindow;
	/**
	 * Latest fix, replaced on every callback; it is the start point sent with both navigation
	 * intents and stays null until the first fix.
	 */
	private LatLng stLatLng;
	/**
	 * Parsed search result; the marker click handler looks stations up in this list.
	 */
	private List<Location> mStations;
	
	/**
	 * bd_yes marks promoting stations and bd_no all others; both are recycled in onDestroy.
	 */
	BitmapDescriptor bd_yes = BitmapDescriptorFactory
			.fromResource(R.drawable.fueling_icon_coupon);
	BitmapDescriptor bd_no = BitmapDescriptorFactory
			.fromResource(R.drawable.fueling_icon_fillingstation);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fueling_gas);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a new fix every 1000 ms; setIsNeedAddress makes the city available to
		// getGasStation.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
        
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityOut();
			}
		});
    }

    @Override
    public void init() {
    }
    
	/**
	 * Adds one marker per station, recentres on mylat and installs the map and marker click
	 * listeners, replacing any set by an earlier call.
	 */
	public void initOverLay(List<Location> location, LatLng mylat) {
		
		for (int i=0; i < location.size(); i++) {
			//定义Maker坐标点
			LatLng point = new LatLng(location.get(i).getLatitude(), location.get(i).getLongitude());
			//构建MarkerOption，用于在地图上添加Marker
			if (location.get(i).getDetail().isPromoting()) {
				// zIndex 9 against 7 draws promoting markers above the other markers, and the
				// "yes"/"no" title carries the promotion flag to the click handler.
				OverlayOptions oo = new MarkerOptions().position(point).icon(bd_yes).zIndex(9); 
				mMarkerA = (Marker) (mBaiduMap.addOverlay(oo));

				 //将信息传递给监听器
				mMarkerA.setTitle("yes");
				 
			} else {
				OverlayOptions oo = new MarkerOptions().position(point).icon(bd_no).zIndex(7); 
				mMarkerB = (Marker) (mBaiduMap.addOverlay(oo));
				
				 //将信息传递给监听器
				mMarkerB.setTitle("no");
			}
		}
		
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(mylat);
			mBaiduMap.setMapStatus(u);
			
		// Tapping empty map closes any open info window; POI taps are left unconsumed.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				Location lt = null;
				// Matches by exact double equality of station and marker coordinates; the loop
				// doesn't break, so the last matching station wins, and with no match lt stays
				// null.
				for (int i = 0; i < mStations.size(); i++) {
					if (mStations.get(i).getLatitude() == marker.getPosition().latitude 
							&& mStations.get(i).getLongitude() == marker.getPosition().longitude) {
						lt = mStations.get(i);
					}
				}
				final Location station = lt;
				LayoutInflater  inflater = LayoutInflater.from(getApplicationContext());
				View view = inflater.inflate(R.layout.gas_popup, null);

				LinearLayout imgGift = (LinearLayout) view.findViewById(R.id.lay_gift);
				TextView discounTextView = (TextView) view.findViewById(R.id.tv_has_gift);
				TextView stationTextView = (TextView) view.findViewById(R.id.tv_address);
				
				// The station name is clickable and opens GasInformationActivity with the station
				// itself plus end and start coordinates as strings.
				stationTextView.setText(station.getName());
				stationTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentToStation = new Intent(getApplicationContext(),GasInformationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("location", station);
						intentToStation.putExtras(bundle);
						intentToStation.putExtra("end_jd", marker.getPosition().latitude+"");
						intentToStation.putExtra("end_wd", marker.getPosition().longitude+"");
						intentToStation.putExtra("st_jd", stLatLng.latitude+"");
						intentToStation.putExtra("st_wd", stLatLng.longitude+"");
						startActivity(intentToStation);
						
					}
				});
				
				view.setBackgroundResource(R.drawable.fueling_bg_bubble);
				
				LatLng ll;
				view.findViewById(R.id.text_go).setOnClickListener(new View.OnClickListener() {
				    
					@Override
					public void onClick(View v) {
						Toast.makeText(getApplicationContext(), "go map ", Toast.LENGTH_SHORT).show();
						mBaiduMap.hideInfoWindow();
						Intent intent = new Intent();
						intent.setClass(FuelingGasActivity.this, GoToGasActivity.class);
						intent.putExtra("end_jd", marker.getPosition().latitude+"");
						intent.putExtra("end_wd", marker.getPosition().longitude+"");
						intent.putExtra("st_jd", stLatLng.latitude+"");
						intent.putExtra("st_wd", stLatLng.longitude+"");
						startActivityIn(intent);
					}
				});
				
				// Promoting markers keep the layout's default gift look; the others get the
				// no-discount background and text. The -65 offset lifts the window above the
				// marker.
				if ("yes".equals(marker.getTitle())) {
					ll = marker.getPosition();
					mInfoWindow = new InfoWindow(view, ll, -65);                             
					mBaiduMap.showInfoWindow(mInfoWindow); 
				} else {
					ll = marker.getPosition();
					imgGift.setBackgroundResource(R.drawable.fueling_bg_discount_no);
					discounTextView.setText("无优惠");
					mInfoWindow = new InfoWindow(view, ll, -65);                             
					mBaiduMap.showInfoWindow(mInfoWindow); 
				}
				
				// Returning true consumes the marker click.
				return true;
				
			}
		});

	}


	/**
	 * Posts the fix's longitude, latitude, city and a range of "5000" to the station search, then
	 * draws the results via initOverLay around that fix.
	 */
	public void getGasStation(final BDLocation location) {

		Response.Listener<String> sListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("TAG----success", response);
			    Gson gson = new Gson();

				// A TypeToken is needed because Gson can't infer the List element type from the
				// class alone.
				mStations = gson.fromJson(response,
						new TypeToken<List<Location>>() {
						}.getType());
				initOverLay(mStations, new LatLng(
						location.getLatitude(),location.getLongitude()));
			
			}
		};

		String path = "https://app.service.example:10080/svc/app/gas-station/search";
		Map<String, String> map = new HashMap<String, String>();
		map.put("longitude", location.getLongitude()+"");
		map.put("latitude", location.getLatitude()+"");
		map.put("range", "5000");
		map.put("city", location.getCity());
		
		Util.httpStringPost(path, sListener,
				this, map);
	}
	
	@Override
	protected void onPause() {
	    // The Baidu MapView must receive the activity's pause, resume and destroy calls.
	    mMapView.onPause();
	    super.onPause();
	}
	@Override
	protected void onResume() {
	    mMapView.onResume();
	    super.onResume();
	}
	@Override
	protected void onDestroy() {
		 Log.i("FuelingGasActivity-----","onDestroy");
		 
	    // Stopping the client and nulling mMapView makes any callback already queued return early
	    // at the listener's null check.
	    mLocClient.stop();
	    mBaiduMap.setMyLocationEnabled(false);
	    mMapView.onDestroy();
	    mMapView = null;
	    super.onDestroy();
	    bd_yes.recycle();
	    bd_no.recycle();
	}
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The direction is fixed at 100 rather than taken from the device heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
					mBaiduMap.setMapStatus(u);
				
				getGasStation(location);
			}
			// Updated after the first-fix branch, so it tracks every fix, not only the first.
			stLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
