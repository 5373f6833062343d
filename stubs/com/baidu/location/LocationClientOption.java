// Stand-in for the Baidu location SDK: the options LocationClient reads. GPS is always used and
// coordinates are passed on unchanged, so the GPS switch and the coordinate type are not kept.
package com.baidu.location;

public class LocationClientOption {
	String addrType = "";
	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}
}
