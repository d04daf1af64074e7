/*
 * Submits an invoice request to invoice/addInvoice built from an Invoice object and the customer
 * id. The reply code becomes a status: 200 succeeds, 999 forces a logout, and anything else
 * carries the server's msg. On success the task sets the shared needRefreshInvoices flag and
 * closes the current page. Failures stay on the page with a toast.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.Invoice;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请开发票. 成功后发票列表页刷新.
 */
public final class AddInvoiceTask extends NetworkTask {

	private BaseActivity activity;
	private ProgressDialog progressDialog;
	private String errorMessage;
	private Invoice invoice;
	private String customerId;

	public AddInvoiceTask(BaseActivity activity, Invoice invoice, String customerId) {
		this.activity = activity;
		this.invoice = invoice;
		this.customerId = customerId;
	}

	// Result codes: 1 = success, 3 = server code 999, -1 = server returned an error message, 0 = request failed
	@Override
	protected Integer doRequest(String... strings) {
		StringBuffer sb = signedUrl("invoice/addInvoice");
		sb.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		sb.append("&customerId=").append(urlEncode(customerId));
		sb.append("&name=").append(urlEncode(invoice.name));
		// money and serviceType go into the query as their plain string form without urlEncode.
		// All other fields are encoded.
		sb.append("&money=").append(invoice.money);
		sb.append("&receiver=").append(urlEncode(invoice.receiver));
		sb.append("&receiverTel=").append(urlEncode(invoice.receiverTel));
		sb.append("&address=").append(urlEncode(invoice.address));
		sb.append("&zipCode=").append(urlEncode(invoice.zipCode));
		sb.append("&serviceType=").append(invoice.serviceType);
		try {
			JSONObject jsonObject = getJson(sb.toString());
			if (jsonObject != null) {
				// On success the reply's result is not read. Only the code decides the outcome.
				if (jsonObject.getInt("code") == 200)
					return 1;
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
			ToastUtil.showToast(activity, "提交成功");
			// 发票列表页 onResume 时重新加载
			WellerenAppliaction.needRefreshInvoices = true;
			// Only status 1 closes the page. On failure the user stays on the form and can submit
			// again.
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
		} else if (statu == 3) {
			LoginRedirect.logoutOnOtherDevice(activity);
		} else {
			// Covers both status 0 and -1. A -1 reply with an empty msg also falls back to
			// R.string.error_msg.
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
			progressDialog.setMessage("正在提交...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
