// Stand-in for the vendor's map/location SDK: a marker icon, held as the app's drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public void recycle() {
		// nothing decoded is held: the drawable stays with the app's resources
	}
}
