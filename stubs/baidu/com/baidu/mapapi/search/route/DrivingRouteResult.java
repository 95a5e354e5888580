// Stand-in for the vendor's map/location SDK: a planned driving route, its points and length.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteResult {
	private final List<LatLng> points;
	private final int distance;

	DrivingRouteResult(List<LatLng> points, int distance) {
		this.points = points;
		this.distance = distance;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}
}
