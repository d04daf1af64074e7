package cn.welleren.customer.model;

/**
 * 路径规划的预估结果: 里程、时间和各项费用(单位:分). DrivingRouteListener 写入, 各下单页面读取.
 */
public final class PriceInfo {
	public int distanceKm, durationMinutes;// 行驶里程(公里),预估耗时(分钟)
	public int startPrice, mileageFee, timeFee;// 起步价,超出里程费用,路程耗时费用
	public int nightFee, longDistanceFee;// 夜间服务费,远途费
	public int totalPrice, promoTotalPrice;// 原价,优惠价格(0 表示无优惠)
	/**
	 * true once the night fee has been added to the totals.
	 */
	public boolean isNightOrder = false;// 夜间单

	public PriceInfo() {
	}
}
