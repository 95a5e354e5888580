// Stand-in for the vendor's map/location SDK: reports Android's last known fix
// (LocationManager) with its city (Geocoder, "" when none) once it is started, and again every
// scan span (when one is set) until it is stopped.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			if (option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
			// Only the fix Android already holds is reported, so nothing arrives until the device
			// has been located; the real client requests a fresh fix itself.
			Location fix = lastKnownFix();
			if (fix == null) {
				return;
			}
			// Coordinates stay as Android gives them whatever coorType was set, unlike the real
			// client, which converts them to the requested type.
			BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(),
					fix.getAccuracy(), cityOf(fix));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location fix = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			for (String provider : manager.getAllProviders()) {
				if (fix == null) {
					fix = manager.getLastKnownLocation(provider);
				}
			}
			return fix;
		} catch (SecurityException e) {
			return null; // no location permission: no fix
		}
	}

	private String cityOf(Location fix) {
		if (!option.needAddress || !Geocoder.isPresent()) {
			return "";
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty() && found.get(0).getLocality() != null) {
				return found.get(0).getLocality();
			}
		} catch (IOException e) {
			// no geocoder service: no city
		}
		return "";
	}
}
