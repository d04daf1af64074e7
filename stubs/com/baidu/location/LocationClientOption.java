// Stand-in for the Baidu location SDK: the options of a LocationClient.
package com.baidu.location;

/**
 * Only the scan span and the address flag change what the stand-in client delivers; its fix comes
 * from a setting, so GPS, mode and coordinate type leave it as it is.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan = 0;

	boolean isNeedAddress = false;

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 the client locates once per start(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
