/*
 * Holds one order as sent by the server and builds it from JSON text through parse. parse returns
 * either a fully built object or null, never a partly filled one. The class is Serializable, so an
 * order can be stored with AppSession.putObject.
 */
package cn.welleren.customer.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.welleren.customer.util.StringUtils;

/**
 * 
 * 类: OrderInfo. <br/>
 * 功能: 订单信息类. <br/>
 * 
 */
public final class OrderInfo implements Serializable {

    /**
     * Plain static ints, not constants; state starts at 0, the same value as initialState.
     */
    public static int initialState = 0, activeState = 1, finalState = 2;
    /**
     * 订单编号
     */
    public String orderId;
    /**
     * 司机姓名
     */
    public String driverName;
    /**
     * 司机手机号
     */
    public String driverMobile;
    /**
     * 车牌号
     */
    public String carPlateNumber;
    /**
     * 车型
     */
    public String carBrand;
    /**
     * 秒数
     */
    public int seconds;
    /**
     * 订单状态
     */
    public int state = 0;
    /**
     * 订单费用总计
     */
    public String orderTotalFee;
    /**
     * 可用余额
     */
    public String availableMoney;

    /**
     * 新建一个OrderInfo对象. <br/>
     */
    public OrderInfo() {
        super();
    }

    /**
     * parse:(用JSON解析订单信息). <br/>
     * 
     * @param jsonData
     *            JSON数据
     * @return 订单信息对象，解析失败时为null
     */
    public static OrderInfo parse(String jsonData) {
        OrderInfo orderInfo = null;
        // Input that StringUtils.isEmpty accepts returns null without parsing.
        if (!StringUtils.isEmpty(jsonData)) {
            OrderInfo parsed = new OrderInfo();
            try {
                JSONObject obj = new JSONObject(jsonData);
                // Presence is tested as a substring of the raw text, so a key name that appears
                // only inside some value passes the test; the get call then throws, and the catch
                // makes the whole result null. Example: {"orderId":"A1","state":1} gives orderId
                // A1 and state 1, with the other fields left null or 0.
                if (jsonData.contains("orderId"))
                    parsed.orderId = obj.getString("orderId");
                if (jsonData.contains("driverName"))
                    parsed.driverName = obj.getString("driverName");
                if (jsonData.contains("driverMobile"))
                    parsed.driverMobile = obj.getString("driverMobile");
                if (jsonData.contains("carPlateNumber"))
                    parsed.carPlateNumber = obj.getString("carPlateNumber");
                if (jsonData.contains("carBrand"))
                    parsed.carBrand = obj.getString("carBrand");
                if (jsonData.contains("seconds"))
                    parsed.seconds = obj.getInt("seconds");
                if (jsonData.contains("state"))
                    parsed.state = obj.getInt("state");
                // The JSON key is avaiMoney, stored in availableMoney.
                if (jsonData.contains("avaiMoney"))
                    parsed.availableMoney = obj.getString("avaiMoney");
                if (jsonData.contains("orderTotalFee"))
                    parsed.orderTotalFee = obj.getString("orderTotalFee");
                orderInfo = parsed;
            } catch (Exception e) {
            }
        }
        return orderInfo;
    }
}
