// Stand-in for the Baidu location SDK: one location fix, as LocationClient delivers it.
package com.baidu.location;

/**
 * A fix made by {@link LocationClient}; getters only.
 */
public class BDLocation {

	/** Fix from satellites. */
	public static final int TypeGpsLocation = 61;

	/** Fix from the network. */
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final String city;
	private final String district;
	private final String time;

	BDLocation(int locType, double latitude, double longitude, String addrStr,
			String city, String district, String time) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.city = city;
		this.district = district;
		this.time = time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Null unless the option asked for the address. */
	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** When the fix was made, "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return time;
	}

	/** Accuracy in metres: a network fix is good to some tens of metres, a GPS one to ten. */
	public float getRadius() {
		return locType == TypeGpsLocation ? 10f : 40f;
	}

	/** km/h; the stand-in device stands still. */
	public float getSpeed() {
		return 0f;
	}

	/** Heading in degrees; the stand-in device stands still, so it has none (-1). */
	public float getDirection() {
		return -1f;
	}

	/** Satellites in use: none for a network fix. */
	public int getSatelliteNumber() {
		return locType == TypeGpsLocation ? 8 : 0;
	}

	/** Mobile operator; 0 = unknown. */
	public int getOperators() {
		return 0;
	}
}
