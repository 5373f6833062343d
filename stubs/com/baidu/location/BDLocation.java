// Stand-in for the Baidu location SDK: one fix from Android's LocationManager, with the
// Geocoder's address (null when none was asked for or found).
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
	private final Location location;
	private final Address address;

	BDLocation(Location location, Address address) {
		this.location = location;
		this.address = address;
	}

	public String getAddrStr() {
		return address == null ? null : address.getAddressLine(0);
	}

	// Android's Address has no city code; its postal code stands for it ("" when unknown).
	public String getCityCode() {
		return address == null || address.getPostalCode() == null ? "" : address.getPostalCode();
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}
}
