/*
 * Loads one page of the customer's invoices, together with the amount available for invoicing, and
 * passes both to the activity's loadItems. onPreExecute shows a loading dialog when an activity is
 * present. doRequest fills invoices and money from the result object. onPostExecute closes the
 * dialog and then delivers the page, logs out on code 999, or toasts an error.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;

import cn.welleren.customer.R;
import cn.welleren.customer.model.Invoice;
import cn.welleren.customer.module.BaseActivity;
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
 * 发票列表(分页)和可开发票金额.
 */
public final class InvoiceListTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private String customerId;
	private int pageIndex, pageSize;
	/**
	 * Stays 0 when result or its money key is missing, because optInt falls back to 0.
	 */
	private int money = 0;
	/**
	 * Created empty along with the task, so a success without a list delivers an empty list rather
	 * than null.
	 */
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
		StringBuffer sb = signedUrl("invoice/getInvoiceList");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(urlEncode(customerId));
		sb.append("&pageIndex=").append(pageIndex);
		sb.append("&pageSize=").append(pageSize);
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				// Code 200 is tested first; a 200 with no result object still returns 1, with
				// money 0 and no invoices.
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
				// A reply without msg throws JSONException and becomes 0, so the generic text is
				// shown instead.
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
