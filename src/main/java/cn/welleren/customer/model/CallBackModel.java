/*
 * Carries an order id with a status, message and payload as plain public strings, with no parsing
 * or storage of its own.
 */
package cn.welleren.customer.model;

import java.io.Serializable;

public final class CallBackModel implements Serializable {
	public String orderId, status, message, payload;
	public static String callBackModelName = "CallBackModel";

	public CallBackModel() {

	}

	public CallBackModel(String orderId, String status, String message,
			String payload) {
		this.orderId = orderId;
		this.status = status;
		this.message = message;
		this.payload = payload;
	}
}
