package cn.welleren.customer.model;

import android.app.ProgressDialog;

import java.io.Serializable;

public final class LocationTask implements Serializable {
	public double longitude, latitude;//经纬度
	public String address,city,type;// 地址,城市,类型
	/**
	 * count is set by neither constructor and starts at 0.
	 */
	public int count;
	public ProgressDialog progressDialog;

	public LocationTask() {
	}

	public LocationTask(double longitude, double latitude, String address, String city,
			ProgressDialog progressDialog, String type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
		this.city = city;
		this.progressDialog = progressDialog;
		this.type = type;
	}
}
