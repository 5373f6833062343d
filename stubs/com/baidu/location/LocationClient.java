// Stand-in for the Baidu location SDK: hands on to Android's LocationManager (GPS) and Geocoder.
// Coordinates are passed on as the platform gives them, whatever coordinate type is asked for.
package com.baidu.location;

import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final LocationManager locationManager;
	private BDLocationListener bdListener;
	private LocationClientOption option = new LocationClientOption();

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		bdListener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0,
				listener, Looper.getMainLooper());
	}

	public void stop() {
		locationManager.removeUpdates(listener);
	}

	/** Posts the last known GPS fix to the main thread: 0 if there was one, 1 if not. */
	public int requestLocation() {
		final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			return 1;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(last);
			}
		});
		return 0;
	}

	private void deliver(Location location) {
		if (bdListener != null) {
			bdListener.onReceiveLocation(new BDLocation(location, address(location)));
		}
	}

	private Address address(Location location) {
		if (!"all".equals(option.addrType)) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (Exception e) {
			return null;
		}
	}
}
