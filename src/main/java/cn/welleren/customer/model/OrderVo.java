package cn.welleren.customer.model;

import java.io.Serializable;

/**
 * 已提交订单的显示信息, 在下单后的各页面之间以 ORDER_VO 传递.
 */
public final class OrderVo implements Serializable {
	public String orderId, orderNo;// 订单id,订单编号
	public String orderTotalFee;// 订单费用(元)
	public int distance, duration;// 里程,时间
	public int state;// 订单状态
	public String driverName, driverMobile;// 司机姓名,司机手机号
	public String carPlateNumber, carBrand;// 车牌号,车辆品牌
	public String carType;// 车型名称
	public int serviceType;// 服务类型
	public String serviceTime;// 用车时间
	public String originAddress, destinationAddress;// 上车地点,下车地点
	public String passagerName, passagerMobile;// 乘车人姓名,手机
	public String avaiMoney;// 可用余额
}
