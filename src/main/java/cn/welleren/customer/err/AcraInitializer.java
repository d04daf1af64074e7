/*
 * Reads the boolean "acra.enable" from the default shared preferences and, when it is true or
 * cannot be read, installs CrashHandler as the process-wide crash handler. It also listens for
 * later changes to that key: it reinstalls the handler when the key turns true and restores the
 * previous handler when it turns false. Every path reads the static appContext, which only
 * getInstance(Context) sets, so that overload must run before initAcra. The report file comes from
 * LogFileUtil.
 */
package cn.welleren.customer.err;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.welleren.customer.util.LogFileUtil;

import java.io.File;

public final class AcraInitializer implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static AcraInitializer instance = null;
	
	/**
	 * Kept apart from instance, so getInstance() and getInstance(Context) return two different
	 * objects.
	 */
	private static AcraInitializer instanceWithContext = null;

	private static Context appContext;

	public final void initAcra() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Registering this object lets onSharedPreferenceChanged react to later toggles of the
		// same key.
		prefs.registerOnSharedPreferenceChangeListener(this);

		boolean enableAcra = true;
		// A missing key defaults to true, and a value stored under another type makes getBoolean
		// throw, which also falls back to enabled.
		try {
			enableAcra = prefs.getBoolean("acra.enable", true);
		} catch (Exception e) {
			enableAcra = true;
		}

		if (enableAcra) {
			enableAcra();
		} else {
			Log.d("ACRA", "ACRA is disabled for " + appContext.getPackageName() + ".");
		}
	}

	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
		if ("acra.enable".equals(key)) {
			boolean enableAcra = true;
			try {
				enableAcra = prefs.getBoolean(key, true);
			} catch (Exception e) {
				enableAcra = true;
			}
			if (enableAcra) {
				enableAcra();
			} else {
				CrashHandler.getInstance().restoreDefaultHandler();
			}
		}
	}

	private static void enableAcra() {
		Log.d("ACRA", "ACRA is enabled for " + appContext.getPackageName() + ",intializing...");
		CrashHandler.getInstance().init(appContext);
	}

	private AcraInitializer() {
	}
	
	private AcraInitializer(Context c) {
		appContext = c;
	}

	public static Bundle newBundle() {
		return new Bundle();
	}

	public static void disableReporting() {
	}

	public static void enableReporting() {
	}
	
	public static AcraInitializer getInstance() {
		if (instance == null) {
			instance = new AcraInitializer();
		}
		return instance;
	}
	
	public static AcraInitializer getInstance(Context c) {
		if (instanceWithContext == null) {
			instanceWithContext = new AcraInitializer(c);
		}
		// appContext is replaced on every call, even when the singleton already exists, so the
		// most recent context is the one used.
		appContext = c;
		return instanceWithContext;
	}
	
	public static File getReportFile() {
		return LogFileUtil.createLogFile();
	}
}
