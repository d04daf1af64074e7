/*
 * Reads and clears the signed-in user, a UserInfo kept in AppSession under "PERSONAL_INFO_MODLE".
 * Both logoutOnOtherDevice overloads run the same steps, for a Fragment's host activity or for a
 * BaseActivity: toast, mark unbound, drop the user, open LoginNewActivity, then finish the current
 * screen. The getters return defaults when no user is stored.
 */
package cn.welleren.customer.util;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.center.LoginNewActivity;

public final class LoginRedirect {

	public static void logoutOnOtherDevice(
			Fragment fragment) {
		ToastUtil.showToast(fragment.getActivity(),
				"您的设备已经在其他地方登录,请重新登录");
		BindFlagStore.setBound(fragment.getActivity(), false);
		// Storing null makes loadPersonalInfo return null, so isLoggedIn turns false.
		AppSession.getInstance().putObject(null,
				"PERSONAL_INFO_MODLE");
		Intent intent = new Intent(fragment.getActivity(),
				LoginNewActivity.class);
		fragment.getActivity().startActivity(intent);
		// overridePendingTransition must follow startActivity to apply to this switch.
		fragment.getActivity().overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		fragment.getActivity().finish();
	}

	public static void logoutOnOtherDevice(BaseActivity context) {
		ToastUtil.showToast(context, "您的设备已经在其他地方登录,请重新登录");
		BindFlagStore.setBound(context, false);
		AppSession.getInstance().putObject(null,
				"PERSONAL_INFO_MODLE");
		Intent intent = new Intent(context, LoginNewActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		context.finish();
	}

	public static void updateInfo(String money) {
		UserInfo personalInfo = loadPersonalInfo();
		// With no stored user the amount is discarded, not saved.
		if (personalInfo != null) {
			personalInfo.money = money;
			AppSession.getInstance().putObject(personalInfo,
					"PERSONAL_INFO_MODLE");
		}
	}

	public static boolean isLoggedIn() {
		UserInfo personalInfo = loadPersonalInfo();
		// A stored user counts only when StringUtils.isEmpty is false for its userId.
		return personalInfo != null
				&& !StringUtils.isEmpty(personalInfo.userId);
	}

	public static String getUserId() {
		String userId = null;
		UserInfo personalInfo = loadPersonalInfo();
		if (personalInfo != null) {
			userId = personalInfo.userId;
		}
		return userId;
	}

	public static String getMoney() {
		// "0" is used only when no user is stored; a stored user's money is returned as is, even
		// if null.
		String money = "0";
		UserInfo userInfo = loadPersonalInfo();
		if (userInfo != null) {
			money = userInfo.money;
		}
		return money;
	}

	public static UserInfo getPersonalInfo() {
		return loadPersonalInfo();
	}

	public static String getDeviceNo() {
		String deviceNo = "";
		UserInfo userInfo = loadPersonalInfo();
		if (userInfo != null) {
			deviceNo = userInfo.deviceNo;
		}
		return deviceNo;
	}

	private static UserInfo loadPersonalInfo() {
		Object object = AppSession.getInstance().getObject(
				"PERSONAL_INFO_MODLE");
		if (object != null) {
			return (UserInfo) object;
		}
		return null;
	}
}
