/*
 * Holds a car type's pricing, parsed from server JSON, and picks a previously chosen type out of
 * an offered list. fromJson requires the pricing keys, treats image, warningLimit and predictLimit
 * as optional, and derives hours and perHourPrice from minute and perMinPrice.
 */
package cn.welleren.customer.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleren.customer.util.StringUtils;

public final class CarType implements Serializable {
	public int carType, mileage, hours, minute,// 车型,里程数,小时数,分钟数
			fixedPrice, promoPrice, perKilometerPrice, perMinPrice,// 起步价（固定），起步价（优惠后），每公里费用，每分钟费用
			perHourPrice, nightServiceFee, perLongMileagePrice;// 每小时费用,夜间服务费，长途每公里费用
	public int longMileage;// 长公里限制
	public String name, image, brands;// 名称,图片,品牌

	public int predictLimit;// 预估价格的偏差
	public int warningLimit;// 超标报警
	public int extra = 0;

	/**
	 * The chosen type when the list offers one with its id; null otherwise, so the first entry is
	 * chosen instead.
	 */
	public static CarType offeredIn(List list, CarType chosen) {
		// Matching is by carType id only, and the caller's own instance is returned, not the list
		// element.
		if (chosen != null)
			for (Object o : list)
				if (((CarType) o).carType == chosen.carType)
					return chosen;
		return null;
	}

	public static CarType fromJson(JSONObject res) throws JSONException {
		String json = res.toString();
		CarType carType = new CarType();
		carType.carType = res.getInt("carType");
			carType.name = res.getString("name");
			carType.brands = res.getString("brands");
			// Optional keys are tested by searching the object's text, so a key name appearing
			// anywhere in it counts as present.
			if (json.contains("image")) {
				carType.image = res.getString("image");
			}
			carType.mileage = res.getInt("mileage");
			carType.minute = res.getInt("minute");
			// Integer division: minute 90 gives hours 1, and minute 59 gives 0.
			carType.hours = carType.minute / 60;
			carType.fixedPrice = res.getInt("fixedPrice");
			carType.promoPrice = res.getInt("promoPrice");
			carType.perKilometerPrice = res.getInt("perKilometerPrice");
			carType.perMinPrice = res.getInt("perMinPrice");
			// perMinPrice 2 gives perHourPrice 120.
			carType.perHourPrice = carType.perMinPrice * 60;
			carType.nightServiceFee = res.getInt("nightServiceFee");
			carType.longMileage = res.getInt("longMileage");
			carType.perLongMileagePrice = res
					.getInt("perLongMileagePrice");
			if (json.contains("warningLimit")) {
				// An empty warningLimit string leaves the field at 0 instead of failing getInt.
				if (StringUtils.isNotEmpty(res.getString("warningLimit"))) {
					carType.warningLimit = res
							.getInt("warningLimit");
				}
			}
			if (json.contains("predictLimit")) {
				carType.predictLimit = res.getInt("predictLimit");
			}
		return carType;
	}
}
