/*
 * Loads one page of the customer's orders, filtered by status, and appends them to
 * OrderListFragment; the pull-to-refresh animation ends on every outcome. When the caller says no
 * pages remain, doRequest returns 2 without calling the server, and onPostExecute only shows a
 * notice. Each array item is parsed with Order.fromBriefJson into orders, which onPostExecute
 * passes to appendOrders.
 */
package cn.welleren.customer.task;

import android.content.Context;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Order;
import cn.welleren.customer.module.order.OrderListFragment;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单列表(分页), status -1 为全部; 结果为简要订单的数组, 不足一页即为最后一页.
 */
public final class OrderListTask extends NetworkTask {

	private OrderListFragment fragment;
	/**
	 * Taken from fragment.getActivity() in the constructor; used for toasts and resources.
	 */
	private Context context;
	private PullToRefreshListView listView;
	private String customerId, errorMessage;
	private int status, page, pageSize;
	/**
	 * Set by the caller; true makes doRequest skip the request entirely.
	 */
	private boolean noMore;
	private List<Order> orders = new ArrayList<Order>();

	public OrderListTask(OrderListFragment fragment, String customerId, int status, int page,
			int pageSize, boolean noMore, PullToRefreshListView listView) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.customerId = customerId;
		this.status = status;
		this.page = page;
		this.pageSize = pageSize;
		this.noMore = noMore;
		this.listView = listView;
	}

	// Result codes: 1 = success, 2 = no more pages (no request), 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		if (noMore)
			return 2;
		StringBuffer sb = signedUrl("order/getOrderList");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(customerId);
		sb.append("&status=").append(status);
		sb.append("&pageIndex=").append(page);
		sb.append("&pageSize=").append(pageSize);
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				// A 200 without a result array still returns 1 and appends an empty list.
				if (jsonObject.getInt("code") == 200) {
					JSONArray array = jsonObject.optJSONArray("result");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							orders.add(Order.fromBriefJson(array.getJSONObject(i)));
						}
					}
					return 1;
				}
				if (jsonObject.getInt("code") == 999)
					return 3;
				errorMessage = jsonObject.getString("msg");
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		// Called before branching, so the refresh indicator stops for success, no-more, logout and
		// errors alike.
		listView.onRefreshComplete();
		if (statu == 1) {
			fragment.appendOrders(orders);
		} else if (statu == 2) {
			ToastUtil.showToast(context, "没有更多订单了");
		} else if (statu == 3) {
			// Here the fragment, not an activity, is passed to logoutOnOtherDevice.
			LoginRedirect.logoutOnOtherDevice(fragment);
		} else {
			if (StringUtils.isEmpty(errorMessage)) {
				errorMessage = context.getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(context, errorMessage);
		}
	}

}
