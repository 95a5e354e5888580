/*
 * Shows the driving route between two points passed in as string extras. It places start and end
 * markers and centres the map on their midpoint at zoom 12. It starts an asynchronous route
 * search, whose listener draws the route line and writes the distance in kilometres. The map view
 * follows the activity's pause, resume and destroy events, and the search and marker bitmaps are
 * released on destroy.
 */
package com.rendatec.bacplatform;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;

/**
 * 到加油站的驾车路线
 */
public class GoToGasActivity extends BaseActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private RoutePlanSearch mSearch = null;
	private TextView distanceText;
	/**
	 * The start and end points. Each is built from two string extras, which Double.valueOf must be
	 * able to parse or onCreate throws.
	 */
	private LatLng st, en;

	/**
	 * Field initializers that load the marker icons when the activity is constructed. They are
	 * recycled in onDestroy.
	 */
	BitmapDescriptor bd_start = BitmapDescriptorFactory
			.fromResource(R.drawable.fueling_icon_start);
	BitmapDescriptor bd_end = BitmapDescriptorFactory
			.fromResource(R.drawable.fueling_icon_fillingstation);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_to_gas);

		// 与GasInformationActivity相同：jd为纬度，wd为经度
		st = new LatLng(Double.valueOf(getIntent().getStringExtra("st_jd")),
				Double.valueOf(getIntent().getStringExtra("st_wd")));
		// LatLng takes latitude first, so the end_jd extra is used as the latitude and end_wd as
		// the longitude.
		en = new LatLng(Double.valueOf(getIntent().getStringExtra("end_jd")),
				Double.valueOf(getIntent().getStringExtra("end_wd")));

		distanceText = (TextView) findViewById(R.id.tv_distance);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12.0f));
		// Centres the map on the plain average of the two points. For example, latitudes 30.0 and
		// 31.0 give 30.5.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
				(st.latitude + en.latitude) / 2, (st.longitude + en.longitude) / 2)));
		// Both markers use the same z-index of 9.
		mBaiduMap.addOverlay(new MarkerOptions().position(st).icon(bd_start).zIndex(9));
		mBaiduMap.addOverlay(new MarkerOptions().position(en).icon(bd_end).zIndex(9));

		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				mBaiduMap.addOverlay(new PolylineOptions().points(result.getPoints()));
				distanceText.setText("驾车距离约" + String.format("%.1f", result.getDistance() / 1000.0) + "公里");
			}
		});
		// The search is asynchronous, and the distance text is only filled once the listener above
		// runs.
		mSearch.drivingSearch(new DrivingRoutePlanOption()
				.from(PlanNode.withLocation(st)).to(PlanNode.withLocation(en)));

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

	@Override
	protected void onPause() {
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
		// The search and the map are destroyed before super.onDestroy. The marker bitmaps are
		// recycled after it, once nothing draws them any more.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
		bd_start.recycle();
		bd_end.recycle();
	}
}
