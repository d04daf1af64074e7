/*
 * Keeps the bound state as the text "ok" or "not" under "bind_flag" in the default shared
 * preferences, and reads string meta-data from the app manifest.
 */
package cn.welleren.customer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 设置是否绑定
 * 
 */
public final class BindFlagStore {

	public static String bindFlag = "";

	/**
	 * Returns null for null arguments, an unknown package, no meta-data bundle, or a key that is
	 * absent or not a string.
	 */
	public static String getMetaData(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = null;
			if (null != applicationInfo) {
				metaData = applicationInfo.metaData;
			}
			if (null != metaData) {
				return metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	public static void setBound(Context context, boolean bound) {
		String ok;
		if (bound)
			ok = "ok";
		else
			ok = "not";
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString("bind_flag", ok);
		// commit writes synchronously, so an isBound call right after sees the new value.
		editor.commit();
	}

	public static boolean isBound(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String bindFlag = preferences.getString("bind_flag", "");
		// A missing key reads as "", so a fresh install reports not bound; the match ignores case.
		return "ok".equalsIgnoreCase(bindFlag);
	}

}
