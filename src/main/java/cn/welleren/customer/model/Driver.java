/*
 * Builds a Driver from one JSON object. driverId is required, and getString throws JSONException
 * when it is absent; the other fields use optString, so a missing one becomes an empty string.
 */
package cn.welleren.customer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞价司机: 选车页面列表的一行.
 */
public final class Driver implements Serializable {
	public String driverId, driverName, driverMobile;// 司机id,姓名,手机号
	public String carPlateNumber, carBrand;// 车牌号,车辆品牌

	public static Driver fromJson(JSONObject res) throws JSONException {
		Driver driver = new Driver();
		driver.driverId = res.getString("driverId");
		driver.driverName = res.optString("driverName");
		driver.driverMobile = res.optString("driverMobile");
		driver.carPlateNumber = res.optString("carPlateNumber");
		driver.carBrand = res.optString("carBrand");
		return driver;
	}
}
