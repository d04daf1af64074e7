/*
 * Wraps one shared location client: getInstance builds it once and records the caller's Handler,
 * start shows a progress dialog and begins locating, and LocationReceiver stops the client and
 * posts the first fix to that Handler. The dialog travels inside the result.
 */
package cn.welleren.customer.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import cn.welleren.customer.app.AppSession;

import com.baidu.location.GeofenceClient;

public final class LocationHelper {

	private static LocationHelper instance = null;

	private com.baidu.location.LocationClientOption.LocationMode locationMode;

	private String coorType;

	/**
	 * Read only when the instance is built, so later changes don't reach the client; it is the
	 * millisecond interval given to setScanSpan.
	 */
	public static int scanSpan = 1000;

	public com.baidu.location.LocationClient client;

	public LocationReceiver listener;

	public GeofenceClient geofenceClient;

	Handler handler;

	ProgressDialog progressDialog;

	/**
	 * Reset by start and set by LocationReceiver after the first fix, so at most one message goes
	 * out per start.
	 */
	boolean locationReceived = false;

	private boolean showDialog = true;

	private LocationHelper() {
		locationMode = com.baidu.location.LocationClientOption.LocationMode.Hight_Accuracy;
		coorType = "bd09ll";
		client = new com.baidu.location.LocationClient(AppSession
				.getInstance().getContext());
		listener = new LocationReceiver(this);
		client.registerLocationListener(listener);
		geofenceClient = new GeofenceClient(AppSession.getInstance()
				.getContext());
		com.baidu.location.LocationClientOption option = new com.baidu.location.LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(locationMode);
		option.setCoorType(coorType);
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		client.setLocOption(option);
	}

	public static synchronized LocationHelper getInstance(
			Handler handler) {
		if (instance == null) {
			instance = new LocationHelper();
		}
		// Each call replaces the handler, so results go to the most recent caller's Handler.
		instance.handler = handler;
		return instance;
	}

	public final void stop() {
		if (client != null) {
			client.stop();
		}
	}

	public final void start(Activity activity) {
		locationReceived = false;
		if (showDialog) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在获取当前位置信息...");
			progressDialog.setOnCancelListener(new CancelDialogListener(this,
					activity));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		client.start();
	}

}
