package cn.welleren.customer.model;

import android.app.ProgressDialog;

import java.io.Serializable;

public final class LocationResult implements Serializable {
	public double longitude, latitude;//经纬度
	public String address,district,city;// 地址,区县,城市
	/**
	 * locType (the fix's type, 161 for a network fix) is set by neither constructor and starts at 0.
	 */
	public int locType;
	public ProgressDialog progressDialog;

	public LocationResult() {
	}

	public LocationResult(double longitude, double latitude, String address, String district,
			ProgressDialog progressDialog, String city) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
		this.district = district;
		this.progressDialog = progressDialog;
		this.city = city;
	}
}
