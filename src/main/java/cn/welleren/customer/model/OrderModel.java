package cn.welleren.customer.model;

import java.io.Serializable;

/**
 * 下单请求: 下单页面填写, CreateOrderTask 逐项发送. 费用单位为分, 位置为"经度,纬度".
 */
public final class OrderModel implements Serializable {
	public String userMobile, userName, userId;// 用户手机,姓名,id
	public String contactName, contactMobile;// 乘车人姓名,手机
	public int serverType;// 服务类型
	public String cityCode, cityName;// 城市编码,城市名称
	public String useTime;// 用车时间 yyyy-MM-dd HH:mm
	public String startName, startAddress, startLocation;// 上车地点
	public String endName, endAddress, endLocation;// 下车地点
	public String airportCode, flightNo;// 机场编码,航班号
	public int carTypeId;// 车型Id
	public String carTypeName;// 车型名称
	public int distance, duration;// 里程(公里),时间(分钟)
	public int baseFee, distanceFee, durationFee, totalFee;// 起步价,里程费,时长费,总费用
	public int mileage, hours, baseMileage, baseHours;// 车型的里程数,小时数
	public int fixedPrice, perKilometerPrice, perHourPrice;// 起步价,每公里费用,每小时费用
	public int nightServiceFee, warningLimit;// 夜间服务费,超标报警
	public int longMileage, perLongMileagePrice;// 长公里限制,长途每公里费用
	public int saleFlag;// 1: 含夜间服务费
	public String couponId;// 优惠券id
}
