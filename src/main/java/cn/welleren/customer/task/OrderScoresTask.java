/*
 * Loads one page of the customer's scored orders into ScoreOrderPage through appendItems, parsing
 * each item with Order.fromBriefJson. If noMore is true, doRequest returns 2 without a server
 * call. Code 999 logs the user out. Other failures toast the server's msg or the generic text. The
 * pull-to-refresh view is completed on every outcome.
 */
package cn.welleren.customer.task;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Order;
import cn.welleren.customer.module.order.ScoreOrderPage;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评分记录: 已评分订单的列表(分页); 结果为简要订单的数组, 不足一页即为最后一页.
 */
public final class OrderScoresTask extends NetworkTask {

	/**
	 * Serves as the toast and resource context, and as the target of appendItems and
	 * logoutOnOtherDevice.
	 */
	private ScoreOrderPage activity;
	private PullToRefreshListView listView;
	private String customerId, errorMessage;
	private int pageIndex, pageSize;
	private boolean noMore;
	private List<Order> orders = new ArrayList<Order>();

	public OrderScoresTask(ScoreOrderPage activity, String customerId, int pageIndex,
			int pageSize, boolean noMore, PullToRefreshListView listView) {
		this.activity = activity;
		this.customerId = customerId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.noMore = noMore;
		this.listView = listView;
	}

	// Result codes: 1 = success, 2 = no more pages (no request), 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		// The no-more check comes before the URL is built, so a finished list costs no network
		// call; onPostExecute then shows its notice.
		if (noMore)
			return 2;
		StringBuffer sb = signedUrl("order/getScoreOrders");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(customerId);
		sb.append("&pageIndex=").append(pageIndex);
		sb.append("&pageSize=").append(pageSize);
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				// An absent result array still counts as success and appends nothing.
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
		// Ends the refresh indicator before any branch, including the no-more case where nothing
		// was requested.
		listView.onRefreshComplete();
		if (statu == 1) {
			activity.appendItems(orders);
		} else if (statu == 2) {
			ToastUtil.showToast(activity, "没有更多评分记录了");
		} else if (statu == 3) {
			LoginRedirect.logoutOnOtherDevice(activity);
		} else {
			if (StringUtils.isEmpty(errorMessage)) {
				errorMessage = activity.getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(activity, errorMessage);
		}
	}

}
