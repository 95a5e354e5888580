// Stand-in for the vendor's map/location SDK: the device position reported to the app.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
