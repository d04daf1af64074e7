package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.AndroidHttpClient;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.Coupon;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.center.CenterFragment;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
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
	private int pageIndex, pageSize;
	private boolean showDialog = true;
	private int total = 0;
	private List<Coupon> coupons = new ArrayList<Coupon>();

	public CouponListTask(CenterFragment fragment, String customerId, int pageIndex, int pageSize) {
		this.fragment = fragment;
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
		StringBuffer sb = new StringBuffer();
		String timestamp = System.currentTimeMillis() + "";
		String randomCode = SignUtil.randomCode();
		sb.append(AppSession.getInstance().getBaseUrl()).append("coupon/getCouponList?");
		sb.append("account=admin");
		sb.append("&pword=YOUR_PWORD");
		sb.append("&timestamp=").append(timestamp);
		sb.append("&nonce=").append(randomCode);
		sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
		sb.append("&deviceNo=").append(LoginRedirect.getLabel());
		sb.append("&customerId=").append(encodeParam(customerId));
		sb.append("&pageIndex=").append(pageIndex);
		sb.append("&pageSize=").append(pageSize);
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("ridehail");
		HttpGet get = new HttpGet(sb.toString());
		try {
			HttpResponse httpResponse = httpClient.execute(get);
			HttpEntity entity = httpResponse.getEntity();
			String str = EntityUtils.toString(entity, "utf-8");
			if (StringUtils.isNotEmpty(str)) {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getInt("code") == 200) {
					JSONObject page = jsonObject.optJSONObject("result");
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
		} finally {
			httpClient.close();
		}
		return 1;
	}

	private static String encodeParam(String value) {
		String text = value == null ? "" : value;
		try {
			return URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer statu = (Integer) result;
		super.onPostExecute(statu);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (statu == 1) {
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
				errorMessage = context.getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(context, errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog && context != null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在加载优惠券...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
