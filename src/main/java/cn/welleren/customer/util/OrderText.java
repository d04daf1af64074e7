/*
 * Maps integer order codes to Chinese display text: status codes 1 to 8 and service types 1 to 7
 * fall back to "--" outside those ranges, and pay status reads unpaid only for 0.
 */
package cn.welleren.customer.util;

/**
 * 订单常量
 * 
 */
public final class OrderText {

	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	/**
	 * These non-final values match getPayText's cases 0 and 1.
	 */
	public static int UNPAID = 0;
	public static int PAID = 1;

	/**
	 * 订单状态文字
	 */
	public static String getStatusText(int status) {
		String title = "--";
		switch (status) {
		case 1:
			title = "等待确认";
			break;
		case 2:
			title = "等待派车";
			break;
		case 3:
			title = "等待服务";
			break;
		case 4:
			title = "已就位";
			break;
		case 5:
			title = "服务中";
			break;
		case 6:
			title = "服务完成";
			break;
		case 7:
			title = "取消";
			break;
		case 8:
			title = "已报单";
			break;
		}
		return title;
	}

	public static String getServiceTypeText(int type) {
		String title = "--";
		switch (type) {
		case 1:
			title = "接机/火车";
			break;
		case 2:
			title = "送机/火车";
			break;
		case 3:
			title = "预约租车";
			break;
		case 4:
			title = "半日租";
			break;
		case 5:
			title = "日租";
			break;
		case 6:
			title = "单程";
			break;
		case 7:
			title = "往返程";
			break;
		}
		return title;
	}

	public static String getPayText(int pay) {
		String title = "";
		switch (pay) {
		case 0:
			title = "未支付";
			break;
		case 1:
			title = "已支付";
			break;
		// Any value other than 0 and 1, such as 2 or -1, also shows 已支付.
		default:
			title = "已支付";
			break;
		}
		return title;
	}

}
