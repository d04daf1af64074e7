package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.Invoice;
import cn.welleren.customer.module.BaseActivity;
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
 * 发票列表(分页)和可开发票金额.
 */
public final class InvoiceListTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String customerId;
	private int pageIndex, pageSize;
	private int money = 0;
	private List<Invoice> invoices = new ArrayList<Invoice>();

	public InvoiceListTask(BaseActivity activity, String customerId, int pageIndex, int pageSize) {
		this.activity = activity;
		this.customerId = customerId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = new StringBuffer();
		String timestamp = System.currentTimeMillis() + "";
		String randomCode = SignUtil.randomCode();
		sb.append(AppSession.getInstance().getBaseUrl()).append("invoice/getInvoiceList?");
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
						money = page.optInt("money");
						JSONArray array = page.optJSONArray("list");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								invoices.add(Invoice.fromJson(array.getJSONObject(i)));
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
			activity.loadItems(invoices, money);
		} else if (statu == 3) {
			LoginRedirect.logoutOnOtherDevice(activity);
		} else {
			if (StringUtils.isEmpty(errorMessage)) {
				errorMessage = activity.getResources().getString(R.string.error_msg);
			}
			ToastUtil.showToast(activity, errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在加载...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
