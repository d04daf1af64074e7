/*
 * Asks the server for the latest passenger-app version and offers an update when it is newer than
 * the installed one. From IndexActivity the check is silent: no progress dialog and no "already
 * latest" toast. From SettingActivity it shows both. doRequest stores the reply in versionInfo on
 * the worker thread. onPostExecute compares versionOrder with the installed version code and opens
 * an update dialog whose confirm button starts the download through VersionUpdateClickListener. On
 * code 999 the two callers are logged out in different ways.
 */
package cn.welleren.customer.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.AndroidHttpClient;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.MessageInfo;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.module.center.SettingActivity;
import cn.welleren.customer.util.BindFlagStore;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.NetworkUtil;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查异步任务类
 */
public final class VersionCheckTask extends NetworkTask {

	private String errorMessage;					// 错误信息
	/**
	 * Also decides whether onPreExecute shows the progress dialog.
	 */
	private boolean showToast;					// 是否显示信息
	private IndexActivity indexActivity;		// 主界面
	private SettingActivity settingActivity;	// 设置界面
	/**
	 * Package-private so VersionUpdateClickListener can read the download URL; it stays null when
	 * the server sends no version.
	 */
	MessageInfo versionInfo;						// 版本信息
	private ProgressDialog progressDialog;		// 对话框
	Context context;							// 上下文

	/**
	 * 构造方法
	 *
	 * @param activity
	 *            上下文
	 */
	public VersionCheckTask(IndexActivity activity) {
		super();
		this.indexActivity = activity;
		context = activity;
		showToast = false;
	}

	/**
	 * 构造方法
	 *
	 * @param activity
	 *            上下文
	 */
	public VersionCheckTask(SettingActivity activity) {
		super();
		this.settingActivity = activity;
		context = activity;
		showToast = true;
	}

	/**
	 * 实现NetworkTask的请求方法
	 *
	 * @param strings
	 *            参数
	 * @return 是否成功
	 */
	@Override
	protected final Integer doRequest(String... strings) {
		StringBuffer url = new StringBuffer();
		String timestamp = String.valueOf(System.currentTimeMillis());
		String randomCode = SignUtil.randomCode();
		url.append(AppSession.getInstance().getBaseUrl())
				.append("/getAppVersion?versionType=PASSENGER_APP&deviceType=3&");
		url.append("account=").append("admin");
		url.append("&pword=").append("PASSWORD_HASH_PLACEHOLDER");
		url.append("&timestamp=").append(timestamp);
		url.append("&nonce=").append(randomCode);
		url.append("&signature=").append(
				SignUtil.signature("SIGN_KEY_PLACEHOLDER", timestamp, randomCode));
		url.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		AndroidHttpClient client = AndroidHttpClient.newInstance("ridehail");
		HttpGet httpGet = new HttpGet(url.toString());
		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
			String body = EntityUtils.toString(httpEntity, "utf-8");
			if (StringUtils.isNotEmpty(body)) {
				JSONObject jsonObject = new JSONObject(body);
				if (jsonObject.getInt("code") == 200) {
					// Reading result as a string first makes a JSON null come back as the text
					// "null". That case is treated as "no version info", so versionInfo stays null
					// and onPostExecute reports the app as up to date.
					String jsonMsg = jsonObject.getString("result");
					if (StringUtils.isNotEmpty(jsonMsg)
							&& !jsonMsg.trim().equals("null")) {
						JSONObject jsonResult = jsonObject
								.getJSONObject("result");
						if (jsonResult != null) {
							String jsonStr = jsonResult.toString();
							MessageInfo vo = new MessageInfo();
							// versionOrder is required; if it is missing, getInt throws and the
							// request ends with -1. The value is the version number compared with
							// the installed code.
							vo.type = jsonResult.getInt("versionOrder");
							// title, content and url are optional and stay unset when their keys
							// are absent.
							if (jsonStr.contains("versionCode")) {
								vo.title = jsonResult
										.getString("versionCode");
							}
							if (jsonStr.contains("updateDesc")) {
								vo.content = jsonResult.getString("updateDesc");
							}
							if (jsonStr.contains("updateUrl")) {
								vo.url = jsonResult.getString("updateUrl");
							}
							versionInfo = vo;
						}
					}
					// Code 200 returns 1 whether or not versionInfo was set.
					return 1;
				} else {
					if (jsonObject.getInt("code") == 999) {
						return 3;
					}
					errorMessage = jsonObject.getString("msg");
					return -1;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		} finally {
			client.close();
		}
		// Reached when the body is empty.
		return -1;
	}

	/**
	 * 请求结束后执行的方法
	 *
	 * @param result
	 *            结果值
	 */
	@Override
	protected final void onPostExecute(Object result) {
		Integer resultValue = (Integer) result;
		super.onPostExecute(resultValue);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (resultValue == 1) {
			if (null != versionInfo) {
				// With the server at 12 and the installed code at 11, the update dialog opens.
				// Equal values give the "latest" toast when showToast is set, and a lower server
				// value shows nothing.
				if (versionInfo.type >NetworkUtil.getVersionCode(AppSession.getInstance().getContext())) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							context);
					dialog.setTitle("提示");
					dialog.setMessage(versionInfo.content);
					// A null listener makes the button just close the dialog.
					dialog.setNegativeButton("取消", null);
					dialog.setPositiveButton("确定",
							new VersionUpdateClickListener(this));
					dialog.setCancelable(false);
					dialog.create().show();
				} else if(versionInfo.type == NetworkUtil.getVersionCode(AppSession.getInstance().getContext())) {
					if (showToast) {
						ToastUtil.showToast(context, "当前已是最新版本");
					}
				}
			} else {
				if (showToast) {
					ToastUtil.showToast(context, "当前已是最新版本");
				}
			}
		} else if(resultValue == 3) {
			// From the main screen the logout is done here: toast, clear the bind flag and stored
			// personal info, open the login screen, then finish this activity.
			if(indexActivity!=null) {
				IndexActivity activity = indexActivity;
				ToastUtil.showToast(activity, "您的设备已经在其他地方登录,请重新登录");
				BindFlagStore.setBound(activity,false);
				AppSession.getInstance().putObject(null, "PERSONAL_INFO_MODLE");
				activity.startActivity(new Intent(activity, LoginNewActivity.class));
				activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				activity.finish();
			}
			if(settingActivity!=null) {
				LoginRedirect.logoutOnOtherDevice(settingActivity);
			}
		}
		else {
			if (StringUtils.isEmpty(errorMessage)) {
				errorMessage = context.getResources().getString(
						R.string.error_msg);
			}
			ToastUtil.showToast(context, errorMessage);
		}
	}

	/**
	 * 请求开始前执行的方法
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Only the SettingActivity path creates the dialog, which is why onPostExecute checks
		// progressDialog for null.
		if (showToast) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在获取版本信息...");
			progressDialog.setOnCancelListener(new VersionCancelListener(this));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
