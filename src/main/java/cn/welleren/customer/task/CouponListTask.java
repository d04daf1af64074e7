/*
 * Loads one page of the customer's coupons from coupon/getCouponList. A reply result of the form
 * {total, list} becomes a total count plus that page's Coupon objects. Results go to a
 * CenterFragment through loadPage, or to a BaseActivity through appendItems, depending on the
 * constructor used. The quiet constructor suppresses the loading dialog for background loads.
 * Failures log the user out on status 3 or toast an error through context.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.content.Context;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Coupon;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.center.CenterFragment;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表(分页), 结果为总数和当页优惠券.
 */
public final class CouponListTask extends NetworkTask {

	private BaseActivity activity;
	private CenterFragment fragment;
	private Context context;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String customerId;
	/**
	 * Both values are sent to the server exactly as given. This task applies no range checks.
	 */
	private int pageIndex, pageSize;
	/**
	 * Only the five-argument constructor sets this to false. onPreExecute checks it before
	 * creating a dialog.
	 */
	private boolean showDialog = true;
	/**
	 * The server's total count, not the size of coupons. It stays 0 when the page object or its
	 * total field is missing.
	 */
	private int total = 0;
	private List<Coupon> coupons = new ArrayList<Coupon>();

	public CouponListTask(CenterFragment fragment, String customerId, int pageIndex, int pageSize) {
		this.fragment = fragment;
		// If the fragment is not attached at construction, context is null, no dialog appears, and
		// the failure path has no context for its toast.
		this.context = fragment.getActivity();
		this.customerId = customerId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public CouponListTask(BaseActivity activity, String customerId, int pageIndex, int pageSize) {
		this.activity = activity;
		this.context = activity;
		this.customerId = customerId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	// 下单页面后台加载优惠券, 不显示对话框
	public CouponListTask(BaseActivity activity, String customerId, int pageIndex, int pageSize, byte quiet) {
		this(activity, customerId, pageIndex, pageSize);
		this.showDialog = false;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("coupon/getCouponList");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(urlEncode(customerId));
		sb.append("&pageIndex=").append(pageIndex);
		sb.append("&pageSize=").append(pageSize);
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 200) {
					JSONObject page = jsonObject.optJSONObject("result");
					// A missing result object or list is still success: the caller then gets total
					// 0 and an empty list.
					if (page != null) {
						total = page.optInt("total");
						JSONArray array = page.optJSONArray("list");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								coupons.add(Coupon.fromJson(array.getJSONObject(i)));
							}
						}
					}
					return 1;
				}
				if (jsonObject.getInt("code") == 999)
					return 3;
				errorMessage = jsonObject.getString("msg");
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (statu == 1) {
			// Exactly one of fragment and activity is non-null, depending on the constructor, so
			// this check picks the right receiver.
			if (fragment != null) {
				fragment.loadPage(coupons, total);
			} else {
				activity.appendItems(coupons, total);
			}
		} else if (statu == 3) {
			if (fragment != null) {
				LoginRedirect.logoutOnOtherDevice(fragment);
			} else {
				LoginRedirect.logoutOnOtherDevice(activity);
			}
		} else {
			if (StringUtils.isEmpty(errorMessage)) {
				// context is used because activity is null when the task came from the fragment
				// constructor.
				errorMessage = context.getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(context, errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog needs both conditions. A quiet task, or a fragment task with no context, runs
		// without any dialog, and onPostExecute then skips the dismiss.
		if (showDialog && context != null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在加载优惠券...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
