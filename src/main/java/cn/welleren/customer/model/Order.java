/*
 * Holds an order with its route, driver, passenger and fee breakdown, parsed from server JSON in
 * two forms. fromBriefJson reads only the fields a summary needs, while fromJson reads the full
 * detail, keeping most fees as strings exactly as sent. createTableSql only builds the schema text
 * of an order_detail_model table.
 */
package cn.welleren.customer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleren.customer.util.StringUtils;

public final class Order implements Serializable {
	/**
	 * Money fields here are strings as the server sends them; predictTotalFee and paidMoney below
	 * are ints and couponPay a double.
	 */
	public String id, orderNo, origin, destination, carType, driverName, driverMobile,
			passenger,// 订单id,订单号,起点,终点,车型,司机姓名,司机手机,乘客
			airportServiceFee, parkFee, nightServiceFee, deadheadFee, otherFee,
			roadBridgeFee,
			perMileagePrice,
			overtimeFee,
			overKmFee, payableMoney, contactTel, serviceType, flightNo;// 机场服务费，停车费，夜间服务费，空驶费，其他费用，路桥费,联系电话,服务类型,航班号
	public String totalFee, price, perMinPrice;// 总金额
	public int orderStatus, commentStatus, score, predictTotalFee, paidMoney,
			payState,// 订单状态,评论状态,评分,预计总金额，已支付过的钱,支付状态
			duration, distance, minute, mileage;
	public double couponPay;
	public long serviceTime;// 服务时间

	public static Order fromBriefJson(JSONObject res) throws JSONException {
		Order order = new Order();
		// Optional keys are tested by searching this serialized text rather than with has, so a
		// key name found anywhere in it, even inside a value, counts as present.
		String json = res.toString();
		// id, serviceType, serviceTime, orderStatus, commentStatus and score are required; a
		// missing one throws JSONException.
		order.id = res.getString("id");
		order.serviceType = res.getString("serviceType");
		order.serviceTime = res.getLong("serviceTime");
		if(json.contains("totalFee")){
			order.totalFee = res.getString("totalFee");
		}
		order.orderStatus = res.getInt("orderStatus");
		order.commentStatus = res.getInt("commentStatus");
		order.score = res.getInt("score");//评分
		return order;
	}
	
	public static String createTableSql(){
		// Column names differ from field names in places, such as orderId for id and nightFee for
		// nightServiceFee, and orderStatus is declared varchar.
		String sql = "CREATE TABLE order_detail_model "
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "orderId varchar," 
				+ "orderNo varchar," 
				+ "serviceTime long," 
				+ "serviceType varchar," 
				+ "carType varchar," 
				+ "driverName varchar," 
				+ "driverMobile varchar," 
				+ "passenger varchar," 
				+ "contactTel varchar,"
				+ "duration int,"
				+ "distance int,"
				+ "nightFee varchar,"
				+ "otherFee varchar,"
				+ "totalFee varchar,"
				+ "predictTotalFee varchar,"
				+ "originTime long,"
				+ "destinationTime long,"
				+ "origin varchar,"
				+ "destination varchar,"
				+ "orderStatus varchar"
				+ ");";
		return sql;
	}

	public static Order fromJson(JSONObject res) throws JSONException {
		Order order = new Order();
		String json = res.toString();
		// Required keys: id, orderNo, serviceType, passenger, contactTel, duration, origin,
		// destination, payState and the three read at the end; any missing one throws
		// JSONException.
		order.id = res.getString("id");
		order.orderNo = res.getString("orderNo");
		order.serviceType = res.getString("serviceType");
		if (json.contains("serviceTime")) {
			order.serviceTime = res.getLong("serviceTime");
		}
		if (json.contains("carType")) {
			order.carType = res.getString("carType");
		}
		if (json.contains("driverName")) {
			order.driverName = res.getString("driverName");
		}
		if (json.contains("driverMobile")) {
			order.driverMobile = res.getString("driverMobile");
		}
		order.passenger = res.getString("passenger");
		order.contactTel = res.getString("contactTel");
		if (json.contains("flightNo")) {
			order.flightNo = res.getString("flightNo");
		}
		order.duration = res.getInt("duration");
		// An empty distance string keeps 0 instead of failing getInt; minute and mileage below
		// follow the same rule.
		if (json.contains("distance")
				&& StringUtils.isNotEmpty(res.getString("distance"))) {
			order.distance = res.getInt("distance");
		}
		if (json.contains("totalFee")) {
			order.totalFee = res.getString("totalFee");
		}
		if (json.contains("payableMoney")) {
			order.payableMoney = res.getString("payableMoney");
		}
		if (json.contains("predictTotalFee")) {
			// Parsed as a float and cast, which truncates toward zero: "12.8" gives 12 and "-0.5"
			// gives 0.
			order.predictTotalFee = (int) Float.parseFloat(res
					.getString("predictTotalFee"));
		}
		if (json.contains("parkFee")) {
			order.parkFee = res.getString("parkFee");
		}
		if (json.contains("airportServiceFee")) {
			order.airportServiceFee = res.getString("airportServiceFee");
		}
		if (json.contains("deadheadFee")) {
			order.deadheadFee = res.getString("deadheadFee");
		}
		if (json.contains("roadBridgeFee")) {
			order.roadBridgeFee = res.getString("roadBridgeFee");
		}
		if (json.contains("overKmFee")) {
			order.overKmFee = res.getString("overKmFee");
		}
		if (json.contains("overtimeFee")) {
			order.overtimeFee = res.getString("overtimeFee");
		}
		if (json.contains("otherFee")) {
			order.otherFee = res.getString("otherFee");
		}
		if (json.contains("nightServiceFee")) {
			order.nightServiceFee = res.getString("nightServiceFee");
		}
		// The JSON key is coupPay while the field is couponPay.
		if (json.contains("coupPay")) {
			order.couponPay = res.getDouble("coupPay");
		}
		if (json.contains("paidMoney")) {
			order.paidMoney = res.getInt("paidMoney");
		}
		order.origin = res.getString("origin");
		order.destination = res.getString("destination");
		if(json.contains("orderStatus")){
			order.orderStatus = res.getInt("orderStatus");
		}
		order.payState = res.getInt("payState");
		if (json.contains("price")) {
			order.price = res.getString("price");
		}
		if (json.contains("minute")
				&& StringUtils.isNotEmpty(res.getString("minute"))) {
			order.minute = res.getInt("minute");
		}
		if (json.contains("mileage")
				&& StringUtils.isNotEmpty(res.getString("mileage"))) {
			order.mileage = res.getInt("mileage");
		}
		if (json.contains("perMinPrice")) {
			order.perMinPrice = res.getString("perMinPrice");
		}
		if (json.contains("perMileagePrice")) {
			order.perMileagePrice = res.getString("perMileagePrice");
		}

		// These three are required: each missing one throws JSONException, and orderStatus here
		// replaces any value read above.
		order.orderStatus = res.getInt("orderStatus");
		order.commentStatus = res.getInt("commentStatus");
		order.score = res.getInt("score");// 评分
		return order;
	}
}
