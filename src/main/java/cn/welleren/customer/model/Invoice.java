/*
 * Holds the invoice details for an order, parsed from server JSON where every key is optional.
 */
package cn.welleren.customer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Invoice implements Serializable {
	public static String invoiceModelName = "InvoiceModel";
	public String name, address, receiver, receiverTel, zipCode;// 发票抬头，发票地址，接受人，接收人电话，邮编
	public int serviceType, money;// 服务类型,金额
	public long createTime;
	
	/**
	 * serviceType defaults to 1, which fromJson keeps when the JSON has no serviceType.
	 */
	public Invoice(){
		serviceType = 1;
	}
	
	public static Invoice fromJson(JSONObject res) throws JSONException{
		Invoice invoice = new Invoice();
		// Missing keys leave strings null and numbers 0; a present key of the wrong type throws
		// JSONException.
		if(res.has("name")){
			invoice.name = res.getString("name");
		}
		if(res.has("serviceType")){
			invoice.serviceType = res.getInt("serviceType");
		}
		if(res.has("money")){
			invoice.money = res.getInt("money");
		}
		if(res.has("receiver")){
			invoice.receiver = res.getString("receiver");
		}
		if(res.has("receiverTel")){
			invoice.receiverTel = res.getString("receiverTel");
		}
		if(res.has("address")){
			invoice.address = res.getString("address");
		}
		if(res.has("zipCode")){
			invoice.zipCode = res.getString("zipCode");
		}
		if(res.has("createTime")){
			invoice.createTime = res.getLong("createTime");
		}
		return invoice;
	}
}
